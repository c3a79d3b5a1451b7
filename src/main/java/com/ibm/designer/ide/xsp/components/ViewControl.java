/*
 * Gathers the names used by the view panel control and its columns, column headers, pager, title
 * and computed totals, including tags, attributes, facet names and allowed values. Because it
 * implements IXFConstants, the shared control constants can also be reached through it, for
 * example ViewControl.VIEW_PANEL_TAG.
 */
package com.ibm.designer.ide.xsp.components;

/**
 *  Constants for the ViewControl
 */
public class ViewControl implements IXFConstants {

	public static final String COLUMN = "viewColumn"; //$NON-NLS-1$

	/**
	 * COLUMN_HEADER further down holds the same name, so either constant names the header element.
	 */
	public static final String COLUMN_HEADER_TAG = "viewColumnHeader"; //$NON-NLS-1$

	public static final String VIEW_PAGER_TAG = "viewPager"; //$NON-NLS-1$

	public static final String VIEW_TITLE_TAG = "viewTitle"; //$NON-NLS-1$

	public static final String VIEW_COMPUTED_VALUES_TAG = "viewComputedValues"; //$NON-NLS-1$	

	public static final String VIEW_PANEL_SUMMARY_ATTR = "summary"; //$NON-NLS-1$

	public static final String VIEW_PANEL_SHOW_COLUMN_HEADERS_ATTR = "showColumnHeader"; //$NON-NLS-1$

	/**
	 * These are lower case, unlike the other attribute names here, matching the HTML table
	 * attributes.
	 */
	public static final String VIEW_PANEL_CELL_PADDING_ATTR = "cellpadding"; //$NON-NLS-1$

	public static final String VIEW_PANEL_CELL_SPACING_ATTR = "cellspacing"; //$NON-NLS-1$

	/**
	 * Style and style class attributes come in pairs for the view, data table, header and footer.
	 * rowClasses is the row counterpart and has no style partner.
	 */
	public static final String STYLE_VIEW = "viewStyle";

	public static final String STYLE_CLASS_VIEW = "viewStyleClass";

	public static final String STYLE_CLASS_ROW = "rowClasses";

	public static final String STYLE_DATA_TABLE = "dataTableStyle";

	public static final String STYLE_CLASS_DATA_TABLE = "dataTableStyleClass";

	public static final String STYLE_HEADER = "headerStyle";

	public static final String STYLE_CLASS_HEADER = "headerStyleClass";

	public static final String STYLE_FOOTER = "footerStyle";

	public static final String STYLE_CLASS_FOOTER = "footerStyleClass";

	public static final String COLUMN_CATEGORIZE_ATTR = "categorize"; //$NON-NLS-1$

	public static final String COLUMN_IMG_ALT_TEXT_ATTR = "iconAlt"; //$NON-NLS-1$

	/**
	 * Whether a column shows a check box is held in showCheckbox.
	 */
	public static final String COLUMN_HAS_CHECKBOX_ATTR = "showCheckbox"; //$NON-NLS-1$

	public static final String COLUMN_HEADER = "viewColumnHeader"; //$NON-NLS-1$

	public static final String COLUMN_DISPLAY_AS_ATTR = "displayAs"; //$NON-NLS-1$

	/**
	 * This attribute controls whether the column's links open the document read only.
	 */
	public static final String COLUMN_OPEN_LINKS_READ_ONLY_ATTR = "openDocAsReadonly"; //$NON-NLS-1$

	public static final String COLUMN_EXPAND_IMG_SRC_ATTR = "expandedImage"; //$NON-NLS-1$

	public static final String COLUMN_COLLAPSE_IMG_SRC_ATTR = "collapsedImage"; //$NON-NLS-1$

	public static final String COLUMN_IMG_SRC_ATTR = "iconSrc"; //$NON-NLS-1$

	public static final String COLUMN_CONTENT_ATTR = "contentType";

	/**
	 * link, text, hidden and person are the column display values defined here.
	 */
	public static final String COLUMN_DISPLAY_AS_LINK = "link";

	public static final String COLUMN_DISPLAY_AS_TEXT = "text";

	public static final String COLUMN_DISPLAY_AS_HIDDEN = "hidden";

	public static final String COLUMN_DISPLAY_AS_PERSON = "person";

	/**
	 * Header text is held in the value attribute, the same name as VALUE_ATTR.
	 */
	public static final String COLUMN_HEADER_TEXT_ATTR = "value"; //$NON-NLS-1$

	public static final String COLUMN_HEADER_SORTABLE_ATTR = "sortable"; //$NON-NLS-1$

	/**
	 * ascending and descending are the sort values defined for a header.
	 */
	public static final String SORTABLE_ASC = "ascending"; //$NON-NLS-1$

	public static final String SORTABLE_DESC = "descending"; //$NON-NLS-1$

	/**
	 * Each show flag for sum, count, average, minimum and maximum has a matching label attribute
	 * below, and showLabels switches the labels as a whole.
	 */
	public static final String VIEW_COLUMN_SHOW_SUM_ATTR = "showSum";

	public static final String VIEW_COLUMN_SHOW_COUNT_ATTR = "showCount";

	public static final String VIEW_COLUMN_SHOW_AVG_ATTR = "showAverage";

	public static final String VIEW_COLUMN_SHOW_MIN_ATTR = "showMinimum";

	public static final String VIEW_COLUMN_SHOW_MAX_ATTR = "showMaximum";

	public static final String AVG_LABEL_ATTR = "averageLabel";

	public static final String COUNT_LABEL_ATTR = "countLabel";

	public static final String MAXIMUM_LABEL_ATTR = "maximumLabel";

	public static final String MINIMUM_LABEL_ATTR = "minimumLabel";

	public static final String SUM_LABEL_ATTR = "sumLabel";

	public static final String SHOW_LABELS_ATTR = "showLabels";

	/**
	 * These are property paths that start with "this.", like THIS_VALUE_TAG, rather than plain
	 * attribute names.
	 */
	public static final String FACET = "this.facets";

	public static final String HEADER = "this.header";

	public static final String FOOTER = "this.footer";

	public static final String COLUMNNAME = "columnName";

	public static final String PANEL_POSITION_ATTR = "panelPosition";

	/**
	 * headerPager and footerPager name pager facets by place, while panelPosition expresses the
	 * same placement through an attribute.
	 */
	public static final String LOCATION_TOP = "headerPager"; // Old facet
																// support

	public static final String LOCATION_BOTTOM = "footerPager"; // Old facet
																// support

	public static final String TITLE_FACET = "viewTitle";

	/**
	 * The computed values facet is named computedValueColumn, apart from the viewComputedValues
	 * tag.
	 */
	public static final String COMPUTED_VALUES_FACET = "computedValueColumn";

	/**
	 * top, bottom, right and left are the values defined for panelPosition.
	 */
	public static final String PANEL_POSITION_BOTTOM = "bottom";

	public static final String PANEL_POSITION_TOP = "top";

	public static final String PANEL_POSITION_RIGHT = "right";

	public static final String PANEL_POSITION_LEFT = "left";
}
