// Stands in for the JSON library's reader and writer of JSON text.
package com.ibm.json.java;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

@SuppressWarnings("unchecked")
class JSONParser {

	private final String s;
	private int i;

	JSONParser(String s) {
		this.s = s == null ? "" : s;
	}

	static String read(Reader r) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		for (int n; (n = r.read(buf)) > 0;) {
			sb.append(buf, 0, n);
		}
		return sb.toString();
	}

	Object parseValue() throws IOException {
		Object v = value();
		skip();
		if (i < s.length()) {
			throw error("trailing text");
		}
		return v;
	}

	private IOException error(String what) {
		return new IOException(what + " at " + i + ": " + s);
	}

	private void skip() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private char next() throws IOException {
		skip();
		if (i >= s.length()) {
			throw error("unexpected end");
		}
		return s.charAt(i);
	}

	private Object value() throws IOException {
		char c = next();
		if (c == '{') {
			i++;
			JSONObject o = new JSONObject();
			if (next() == '}') {
				i++;
				return o;
			}
			while (true) {
				if (next() != '"') {
					throw error("name expected");
				}
				String name = string();
				if (next() != ':') {
					throw error("':' expected");
				}
				i++;
				o.put(name, value());
				c = next();
				i++;
				if (c == '}') {
					return o;
				}
				if (c != ',') {
					throw error("',' expected");
				}
			}
		}
		if (c == '[') {
			i++;
			JSONArray a = new JSONArray();
			if (next() == ']') {
				i++;
				return a;
			}
			while (true) {
				a.add(value());
				c = next();
				i++;
				if (c == ']') {
					return a;
				}
				if (c != ',') {
					throw error("',' expected");
				}
			}
		}
		if (c == '"') {
			return string();
		}
		for (String word : new String[] { "true", "false", "null" }) {
			if (s.startsWith(word, i)) {
				i += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
			i++;
		}
		String num = s.substring(start, i);
		try {
			if (num.indexOf('.') < 0 && num.indexOf('e') < 0 && num.indexOf('E') < 0) {
				return Long.valueOf(num);
			}
			return Double.valueOf(num);
		} catch (NumberFormatException e) {
			throw error("value expected");
		}
	}

	private String string() throws IOException {
		StringBuilder sb = new StringBuilder();
		i++;
		while (i < s.length()) {
			char c = s.charAt(i++);
			if (c == '"') {
				return sb.toString();
			}
			if (c == '\\') {
				if (i >= s.length()) {
					break;
				}
				char e = s.charAt(i++);
				switch (e) {
				case 'n': sb.append('\n'); break;
				case 't': sb.append('\t'); break;
				case 'r': sb.append('\r'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u':
					sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
					i += 4;
					break;
				default: sb.append(e);
				}
			} else {
				sb.append(c);
			}
		}
		throw error("unterminated string");
	}

	static void writeValue(Writer w, Object v) throws IOException {
		if (v == null) {
			w.write("null");
		} else if (v instanceof JSONArtifact) {
			((JSONArtifact) v).serialize(w);
		} else if (v instanceof Map) {
			new JSONObject((Map<?, ?>) v).serialize(w);
		} else if (v instanceof Number || v instanceof Boolean) {
			w.write(v.toString());
		} else {
			String str = v.toString();
			w.write('"');
			for (int k = 0; k < str.length(); k++) {
				char c = str.charAt(k);
				switch (c) {
				case '"': w.write("\\\""); break;
				case '\\': w.write("\\\\"); break;
				case '\n': w.write("\\n"); break;
				case '\r': w.write("\\r"); break;
				case '\t': w.write("\\t"); break;
				default:
					if (c < 0x20) {
						w.write(String.format("\\u%04x", (int) c));
					} else {
						w.write(c);
					}
				}
			}
			w.write('"');
		}
	}
}
