// Stand-in for the panel toolkit's CSS helpers: an inline style whose properties are read and set one by one.
package com.ibm.commons.css;

public class CSSStyleTagWrapper {
	private final CSSStyleDeclarationString decl;

	public CSSStyleTagWrapper() {
		this(null);
	}

	public CSSStyleTagWrapper(String style) {
		decl = new CSSStyleDeclarationString(style);
	}

	public String getStyleValue() {
		return decl.toString();
	}

	public boolean setAttribute(String name, String value) {
		boolean changed = !decl.getPropertyValue(name).equals(value == null ? "" : value); //$NON-NLS-1$
		decl.setProperty(name, value);
		return changed;
	}

	public String getAttribute(String name) {
		return decl.getPropertyValue(name);
	}
}
