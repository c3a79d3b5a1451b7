// Stands in for the JSON library's array: a list of values (String, Number, Boolean, null, JSONObject, JSONArray).
package com.ibm.json.java;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * The library's array rejects non-JSON elements in add; this stub accepts any, writing unknown
 * ones as quoted toString text.
 */
@SuppressWarnings("rawtypes")
public class JSONArray extends ArrayList implements JSONArtifact {

	private static final long serialVersionUID = 1L;

	public JSONArray() {
	}

	public JSONArray(int initialCapacity) {
		super(initialCapacity);
	}

	public static JSONArray parse(String text) throws IOException {
		Object o = new JSONParser(text).parseValue();
		if (!(o instanceof JSONArray)) {
			throw new IOException("not a JSON array: " + text);
		}
		return (JSONArray) o;
	}

	public static JSONArray parse(Reader reader) throws IOException {
		return parse(JSONParser.read(reader));
	}

	public String serialize() throws IOException {
		StringWriter w = new StringWriter();
		serialize(w);
		return w.toString();
	}

	public void serialize(Writer writer) throws IOException {
		writer.write('[');
		for (int i = 0; i < size(); i++) {
			if (i > 0) {
				writer.write(',');
			}
			JSONParser.writeValue(writer, get(i));
		}
		writer.write(']');
	}

	public String toString() {
		try {
			return serialize();
		} catch (IOException e) {
			return super.toString();
		}
	}
}
