package com.ibm.designer.ide.xsp.components;

/**
 *  Constants for the Table
 */
public interface ITableConstants {

	/**
	 * HTML table tag and attribute names, matched literally when reading table markup.
	 */
	public static final String TABLE_TAG = "table"; //$NON-NLS-1$
	public static final String TABLE_ROW_TAG = "tr"; //$NON-NLS-1$
	public static final String TABLE_CELL_TAG = "td"; //$NON-NLS-1$
	public static final String BORDER_ATTR = "border"; //$NON-NLS-1$
	public static final String COL_SPAN_ATTR ="colspan"; //$NON-NLS-1$
	public static final String ROW_SPAN_ATTR ="rowspan"; //$NON-NLS-1$
}
