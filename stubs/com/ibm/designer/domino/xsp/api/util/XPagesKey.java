// Stand-in for the page designer's control key: a namespace URI and tag name that name a kind of page control.
package com.ibm.designer.domino.xsp.api.util;

public class XPagesKey {
	private String namespaceUri;
	private String tagName;

	public XPagesKey(String namespaceUri, String tagName) {
		this.namespaceUri = namespaceUri;
		this.tagName = tagName;
	}

	public XPagesKey(org.w3c.dom.Element e) {
		this(e.getNamespaceURI(), e.getLocalName());
	}

	public XPagesKey() {}

	public XPagesKey(Object namespaceUri, Object tagName) {
		this((String) namespaceUri, (String) tagName);
	}

	public String getNamespaceUri() {
		return namespaceUri;
	}

	public String getTagName() {
		return tagName;
	}

	public boolean equals(Object o) {
		return o instanceof XPagesKey && java.util.Objects.equals(namespaceUri, ((XPagesKey) o).namespaceUri)
				&& java.util.Objects.equals(tagName, ((XPagesKey) o).tagName);
	}

	public int hashCode() {
		return java.util.Objects.hash(namespaceUri, tagName);
	}
}
