// Stand-in for the page designer's page tools: the path serializer of a data source's schema tree in XPath, which gives
// a field of the tree its path from the root ("/name"), from anywhere ("//name") or from the current path ("name").
package com.ibm.designer.domino.xsp.api.published;

import com.ibm.commons.xsd.SchemaTreeContent;

public class XPathSerializer implements com.ibm.commons.swt.controls.CTreeCombo.IPathSerializer {
	private final int prefix;

	/** 0 for paths from the root, 1 from anywhere, 2 from the data source's current path. */
	public XPathSerializer(int prefix) {
		this.prefix = prefix;
	}

	public String getValue(Object element) {
		if (!(element instanceof SchemaTreeContent.Node)) return null;
		return (prefix == 0 ? "/" : prefix == 1 ? "//" : "") + ((SchemaTreeContent.Node) element).getDisplayName(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
