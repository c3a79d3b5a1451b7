/*
 * Reuses data table behaviour but reports no width and forbids dragging.
 */
package com.ibm.designer.ide.xsp.components.properties;

public class DataTableColumnProperties extends DataTableProperties {
	public DataTableColumnProperties() {

	}

	public boolean hasWidth() {
		return false;
	}

	public boolean isDragAllowed() {
		return false;
	}

}
