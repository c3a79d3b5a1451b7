// Stands in for the JSON library's object: a map of names to values (String, Number, Boolean, null, JSONObject, JSONArray).
package com.ibm.json.java;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The library's object is a HashMap that rejects non-String names and non-JSON values in put; this
 * stub accepts both and keeps insertion order.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class JSONObject extends LinkedHashMap implements JSONArtifact {

	private static final long serialVersionUID = 1L;

	public JSONObject() {
	}

	public JSONObject(Map m) {
		super(m);
	}

	public static JSONObject parse(String text) throws IOException {
		Object o = new JSONParser(text).parseValue();
		if (!(o instanceof JSONObject)) {
			throw new IOException("not a JSON object: " + text);
		}
		return (JSONObject) o;
	}

	public static JSONObject parse(Reader reader) throws IOException {
		return parse(JSONParser.read(reader));
	}

	public String serialize() throws IOException {
		StringWriter w = new StringWriter();
		serialize(w);
		return w.toString();
	}

	public void serialize(Writer writer) throws IOException {
		writer.write('{');
		boolean first = true;
		for (Object o : entrySet()) {
			Map.Entry e = (Map.Entry) o;
			if (!first) {
				writer.write(',');
			}
			first = false;
			JSONParser.writeValue(writer, String.valueOf(e.getKey()));
			writer.write(':');
			JSONParser.writeValue(writer, e.getValue());
		}
		writer.write('}');
	}

	public String toString() {
		try {
			return serialize();
		} catch (IOException e) {
			return super.toString();
		}
	}
}
