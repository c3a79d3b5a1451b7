// Stand-in for the page designer's page tools: the path serializer of a data source's schema tree in EL, which gives a
// field of the tree the field's name (the binding's text after its data source).
package com.ibm.designer.domino.xsp.api.published;

import com.ibm.commons.xsd.SchemaTreeContent;

public class ELPathSerializer implements com.ibm.commons.swt.controls.CTreeCombo.IPathSerializer {
	/** The data source the paths are in, and whether it is a view (or data table) of rows. */
	public ELPathSerializer(String dataSource, boolean rows) {}

	public String getValue(Object element) {
		return element instanceof SchemaTreeContent.Node ? ((SchemaTreeContent.Node) element).getDisplayName() : null;
	}
}
