// Stand-in for the commons JSON library (com.ibm.commons.util.io.json): parses JSON into Java maps and lists.
package com.ibm.commons.util.io.json;

import java.util.ArrayList;
import java.util.List;

import com.ibm.commons.util.io.json.parser.TokenMgrError;

/**
 * Reads JSON text into the objects of a factory: objects, lists, strings, Doubles, Booleans and
 * null.
 */
public class JsonParser {
	private final JsonJavaFactory factory;
	private final String s;
	private int i;

	private JsonParser(JsonJavaFactory factory, String s) {
		this.factory = factory;
		this.s = s;
	}

	public static Object fromJson(JsonJavaFactory factory, String text) throws JsonException {
		JsonParser p = new JsonParser(factory, text);
		Object v = p.value();
		p.ws();
		if (p.i != text.length())
			throw new JsonException("text after the value at " + p.i);
		return v;
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private char next() throws JsonException {
		ws();
		if (i >= s.length())
			throw new JsonException("unexpected end");
		return s.charAt(i);
	}

	private void expect(char c) throws JsonException {
		if (next() != c)
			throw new JsonException("'" + c + "' expected at " + i);
		i++;
	}

	private Object value() throws JsonException {
		char c = next();
		if (c == '{') {
			JsonJavaObject o = factory.createObject();
			i++;
			if (next() == '}') { i++; return o; }
			do {
				String k = string();
				expect(':');
				o.put(k, value());
			} while (comma());
			expect('}');
			return o;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			i++;
			if (next() == ']') { i++; return l; }
			do {
				l.add(value());
			} while (comma());
			expect(']');
			return l;
		}
		if (c == '"')
			return string();
		for (String w : new String[] { "true", "false", "null" })
			if (s.startsWith(w, i)) {
				i += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
			i++;
		if (start == i)
			throw new TokenMgrError("unexpected character '" + c + "' at " + i);
		try {
			return Double.valueOf(s.substring(start, i));
		} catch (NumberFormatException e) {
			throw new JsonException("bad number at " + start);
		}
	}

	private boolean comma() throws JsonException {
		if (next() == ',') { i++; return true; }
		return false;
	}

	private String string() throws JsonException {
		expect('"');
		StringBuilder b = new StringBuilder();
		while (i < s.length()) {
			char c = s.charAt(i++);
			if (c == '"')
				return b.toString();
			if (c != '\\') { b.append(c); continue; }
			if (i >= s.length())
				break;
			char e = s.charAt(i++);
			switch (e) {
			case 'n': b.append('\n'); break;
			case 't': b.append('\t'); break;
			case 'r': b.append('\r'); break;
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'u':
				if (i + 4 > s.length())
					throw new JsonException("bad escape at " + i);
				b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
				i += 4;
				break;
			default: b.append(e);
			}
		}
		throw new JsonException("unterminated string");
	}
}
