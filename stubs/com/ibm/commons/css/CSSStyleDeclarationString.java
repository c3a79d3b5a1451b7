// Stand-in for the panel toolkit's CSS helpers: an inline style declaration ("a: b; c: d"), parsed with batik's SAC parser.
package com.ibm.commons.css;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.batik.css.parser.DefaultDocumentHandler;
import org.apache.batik.css.parser.Parser;
import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;

public class CSSStyleDeclarationString {
	private final Map<String, String> properties = new LinkedHashMap<String, String>();

	public CSSStyleDeclarationString() {}

	public CSSStyleDeclarationString(String style) {
		if (style == null || style.trim().length() == 0) return;
		Parser parser = new Parser();
		parser.setDocumentHandler(new DefaultDocumentHandler() {
			public void property(String name, LexicalUnit value, boolean important) {
				properties.put(name.toLowerCase(), toText(value));
			}
		});
		try {
			parser.parseStyleDeclaration(new InputSource(new StringReader(style)));
		} catch (CSSException | java.io.IOException e) {
			// an unparsable rest of the style is dropped, as a browser does
		}
	}

	/** The text of a SAC value chain, e.g. "1px solid #ff0000" ("/" with no blanks around it: "img/bg"). */
	static String toText(LexicalUnit lu) {
		StringBuilder sb = new StringBuilder();
		for (; lu != null; lu = lu.getNextLexicalUnit()) {
			if (sb.length() > 0 && lu.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA && lu.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_SLASH
					&& lu.getPreviousLexicalUnit().getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_SLASH) sb.append(' ');
			switch (lu.getLexicalUnitType()) {
			case LexicalUnit.SAC_INTEGER: sb.append(lu.getIntegerValue()); break;
			case LexicalUnit.SAC_OPERATOR_COMMA: sb.append(','); break;
			case LexicalUnit.SAC_OPERATOR_SLASH: sb.append('/'); break;
			case LexicalUnit.SAC_STRING_VALUE: sb.append('"').append(lu.getStringValue()).append('"'); break;
			case LexicalUnit.SAC_URI: sb.append("url(").append(lu.getStringValue()).append(')'); break;
			case LexicalUnit.SAC_IDENT: sb.append(lu.getStringValue()); break;
			case LexicalUnit.SAC_INHERIT: sb.append("inherit"); break; //$NON-NLS-1$
			case LexicalUnit.SAC_ATTR: sb.append("attr(").append(lu.getStringValue()).append(')'); break; //$NON-NLS-1$
			case LexicalUnit.SAC_RGBCOLOR: case LexicalUnit.SAC_FUNCTION: case LexicalUnit.SAC_RECT_FUNCTION:
				sb.append(lu.getFunctionName()).append('(').append(toText(lu.getParameters()).replace(" ", "")).append(')'); break;
			case LexicalUnit.SAC_REAL: sb.append(number(lu.getFloatValue())); break;
			default: sb.append(number(lu.getFloatValue())).append(lu.getDimensionUnitText()); // a length, angle, time, frequency or percentage
			}
		}
		return sb.toString();
	}

	static String number(float f) {
		return f == (int) f ? Integer.toString((int) f) : Float.toString(f);
	}

	public int getLength() {
		return properties.size();
	}

	public String item(int index) {
		List<String> names = new ArrayList<String>(properties.keySet());
		return index < names.size() ? names.get(index) : ""; //$NON-NLS-1$
	}

	public String getPropertyValue(String name) {
		String v = properties.get(name);
		return v == null ? "" : v; //$NON-NLS-1$
	}

	public void setCSSValue(String name, CSSPrimitiveValueString value) {
		properties.put(name, value.getCssText());
	}

	void setProperty(String name, String value) {
		if (value == null || value.length() == 0) properties.remove(name); else properties.put(name, value);
	}

	Map<String, String> getProperties() {
		return properties;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : properties.entrySet()) {
			if (sb.length() > 0) sb.append(' ');
			sb.append(e.getKey()).append(": ").append(e.getValue()).append(';'); //$NON-NLS-1$
		}
		return sb.toString();
	}
}
