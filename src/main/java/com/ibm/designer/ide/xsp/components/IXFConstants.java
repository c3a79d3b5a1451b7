/*
 * Collects the tag and attribute names for XPages controls, grouped by control: edit box, button,
 * combo box, link, button image, file upload, date/time picker and view. Classes can take them in
 * by implementing the interface, as ViewControl does.
 */
package com.ibm.designer.ide.xsp.components;

public interface IXFConstants {

	public static final String STYLE_CLASS_ATTR = "styleClass"; //$NON-NLS-1$

	// Editbox specific
	public static final String EDIT_BOX_TAG = "inputText"; //$NON-NLS-1$

	/**
	 * Password input uses its own tag rather than an attribute on inputText.
	 */
	public static final String INPUT_SECRET_TAG = "inputSecret"; //$NON-NLS-1$

	public static final String VALUE_ATTR = "value"; //$NON-NLS-1$
	
	/**
	 * The control's name is held in the id attribute.
	 */
	public static final String NAME_ATTR = "id"; //$NON-NLS-1$

	/**
	 * Visibility is held in the rendered attribute.
	 */
	public static final String VISIBLE_ATTR = "rendered"; //$NON-NLS-1$

	/**
	 * The enabled setting is stored through the disabled attribute, where true turns the control
	 * off.
	 */
	public static final String ENABLED_ATTR = "disabled"; //$NON-NLS-1$

	public static final String READONLY_ATTR = "readonly"; //$NON-NLS-1$

	public static final String TABORDER_ATTR = "tabindex"; //$NON-NLS-1$

	public static final String ACCELERATOR_ATTR = "accesskey"; //$NON-NLS-1$

	public static final String ALT_ATTR = "alt"; //$NON-NLS-1$

	// Button specific
	public static final String TEXT_ATTR = "text"; //$NON-NLS-1$

	// Combo Box
	public static final String THIS_VALUE_TAG = "this.value"; //$NON-NLS-1$

	/**
	 * Each select item carries a value and a label, stored in these two attributes.
	 */
	public static final String ITEM_VALUE_ATTR = "itemValue"; //$NON-NLS-1$

	public static final String ITEM_LABEL_ATTR = "itemLabel"; //$NON-NLS-1$

	public static final String SELECT_ITEM_TAG = "selectItem"; //$NON-NLS-1$

	public static final String SELECT_ITEMS_TAG = "selectItems"; //$NON-NLS-1$

	// Link
	public static final String URL_ATTR = "url"; //$NON-NLS-1$

	// Button image
	public static final String IMG_ATTR = "iconNormal"; //$NON-NLS-1$

	public static final String IMG_DISABLED_ATTR = "iconDisabled"; //$NON-NLS-1$

	public static final String IMG_MOUSE_OVER_ATTR = "iconMoused"; //$NON-NLS-1$

	public static final String IMG_DEPRESSED_ATTR = "iconDepressed"; //$NON-NLS-1$

	// Blob
	public static final String DISPLAY_TYPE_ATTR = "displayType"; //$NON-NLS-1$

	public static final String DISPLAY_SIZE_ATTR = "displaySize"; //$NON-NLS-1$

	public static final String DISPLAY_LAST_MOD_ATTR = "displayLastModified"; //$NON-NLS-1$

	public static final String DISPLAY_CREATED_ATTR = "displayCreated"; //$NON-NLS-1$

	public static final String USE_UPLOADED_NAME_ATTR = "useUploadname"; //$NON-NLS-1$

	// DateTime Picker

	public static final String DATE_TIME_PICKER_TYPE_ATTR = "type"; //$NON-NLS-1$

	/**
	 * time and both are the values given here for the picker's type attribute.
	 */
	public static final String DATE_TIME_PICKER_TIME_VALUE = "time"; //$NON-NLS-1$

	public static final String DATE_TIME_PICKER_BOTH_VALUE = "both"; //$NON-NLS-1$
	// View
	public static final String VIEW_CONTROL_QUERY_NAME_ATTR = "viewQueryName"; //$NON-NLS-1$

	public static final String VIEW_PANEL_TAG = "viewPanel"; //$NON-NLS-1$

	/**
	 * This has the same value as TABLE_TAG in ITableConstants. A class that implements both
	 * interfaces cannot use the simple name without an ambiguity error.
	 */
	public static final String TABLE_TAG = "table";
	
	public static final String XFACES_URI = "http://www.ibm.com/xsp/core";
	
	/**
	 * Holds the text direction.
	 */
	public static final String BIDI_ATTR = "dir"; //$NON-NLS-1$
	public static final String PAGE_NAME_ATTR = "pageName"; //$NON-NLS-1$

}
