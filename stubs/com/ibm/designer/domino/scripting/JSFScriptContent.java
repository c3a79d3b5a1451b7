// Stand-in for the page designer's script editor and published-object model: JSFScriptContent, a value expression
// ("#{...}" computed dynamically, "${...}" on page load) read into the parts its callers name and built again from
// them: "mode" (valuebinding or computed), "language" (JavaScript or XPath by their prefix, else EL), "document" (an
// EL binding's data source) and "text" (the rest: an EL binding's field, "name" or "['name']", or the script).
package com.ibm.designer.domino.scripting;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.commons.swt.util.ComputedValueUtils;

public class JSFScriptContent implements com.ibm.designer.domino.scripting.IScriptContent {
	private static final String EL = "com.ibm.designer.domino.scripting.el"; //$NON-NLS-1$
	/** The languages written with a prefix, and their prefixes. */
	private static final String[][] PREFIXED = { { "com.ibm.designer.domino.scripting.javascript", "javascript:" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "com.ibm.workplace.designer.ide.xpath.editor", "xpath:" } }; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * An EL binding of a data source's field: the data source, then ".name" or "['name']" (or nothing), the last part
	 * maybe still being typed (a trailing "." or an open "[", whose spaces are kept).
	 */
	private static final Pattern BINDING = Pattern.compile("\\s*([A-Za-z_$][\\w$]*)((?:\\.[\\w$]+|\\[[^\\]]*])*(?:\\.|\\[[^\\]]*)?)\\s*"); //$NON-NLS-1$
	private final Map<String, String> parts = new HashMap<String, String>();

	public JSFScriptContent() {}

	/** Reads an expression; a text that is no expression is its own text. */
	public JSFScriptContent(String expression) {
		String e = expression == null ? "" : expression.trim(); //$NON-NLS-1$
		if (!ComputedValueUtils.isStringComputed(e)) {
			if (e.length() > 0) parts.put("text", e); //$NON-NLS-1$
			return;
		}
		parts.put("mode", e.startsWith("#") ? "valuebinding" : "computed"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		String body = e.substring(2, e.length() - 1);
		for (String[] language : PREFIXED) {
			if (body.startsWith(language[1])) {
				parts.put("language", language[0]); //$NON-NLS-1$
				parts.put("text", body.substring(language[1].length())); //$NON-NLS-1$
				return;
			}
		}
		parts.put("language", EL); //$NON-NLS-1$
		Matcher m = BINDING.matcher(body);
		if (m.matches()) {
			parts.put("document", m.group(1)); //$NON-NLS-1$
			parts.put("text", m.group(2).startsWith(".") ? m.group(2).substring(1) : m.group(2)); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			parts.put("text", body); //$NON-NLS-1$
		}
	}

	public String getPart(String name) {
		return parts.get(name);
	}

	public Object setPart(String name, String value) {
		return parts.put(name, value);
	}

	/**
	 * The expression of the parts: no mode is a plain text, and no text nor data source no expression; a prefixed
	 * language's text follows its prefix; an EL (or not yet known) language's binding is the data source and its field.
	 */
	public String getJSFExpression() {
		String mode = parts.get("mode"), language = parts.get("language"), document = parts.get("document"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String text = parts.get("text") == null ? "" : parts.get("text"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (mode == null || text.length() == 0 && (document == null || document.length() == 0)) return text;
		String body = null;
		for (String[] l : PREFIXED) {
			if (l[0].equals(language)) body = l[1] + text;
		}
		if (body == null) body = document == null || document.length() == 0 ? text : text.length() == 0 ? document : document + (text.startsWith("[") ? "" : ".") + text; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return ("computed".equals(mode) ? "${" : "#{") + body + "}"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	public java.lang.Object setModeFixed(boolean a0) {return null;}

	public String getExpression() {
		return getJSFExpression();
	}

	/** An EL expression that is more than a data source's field. */
	public boolean isComplexElExpression() {
		return EL.equals(parts.get("language")) && parts.get("document") == null; //$NON-NLS-1$ //$NON-NLS-2$
	}
	public java.lang.Object setAcceptedLanguages(java.lang.String[] a0) {return null;}

	/** An EL binding in one of the scopes (viewScope, sessionScope, ...). */
	public boolean isELScopeExpression() {
		return EL.equals(parts.get("language")) && ComputedValueUtils.isELScope(parts.get("document")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	public boolean isELComponentExpression() {return false;}
	public boolean isModeFixed() {return false;}
}
