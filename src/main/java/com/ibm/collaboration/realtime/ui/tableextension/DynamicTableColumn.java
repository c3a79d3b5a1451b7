/*
 * Immutable description of one added column; all five values are fixed in the constructor and
 * returned unchanged by the getters, without any range or null checks.
 */
package com.ibm.collaboration.realtime.ui.tableextension;

/**
 * A column a table extension adds: its id, header, position, style and width.
 */
public class DynamicTableColumn {
	private final String _id;
	private final String _label;
	private final int _index;
	private final int _style;
	private final int _width;

	public DynamicTableColumn(String id, String label, int index, int style, int width) {
		_id = id;
		_label = label;
		_index = index;
		_style = style;
		_width = width;
	}

	public String getId() {
		return _id;
	}

	public String getLabel() {
		return _label;
	}

	public int getIndex() {
		return _index;
	}

	public int getStyle() {
		return _style;
	}

	public int getWidth() {
		return _width;
	}
}
