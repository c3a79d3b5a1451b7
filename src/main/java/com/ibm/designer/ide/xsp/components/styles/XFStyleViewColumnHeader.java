/*
 * Draws a view column header whose text is the value attribute and whose sort icon follows the
 * sortable attribute. Each attribute update compares sortable with the cached copy. On a change,
 * it disposes the old icon, creates a new one for ascending, descending or true (ignoring case),
 * and sets bit 1 of the returned flags. Any other value leaves no icon, so image type 901 then
 * returns null.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class XFStyleViewColumnHeader extends XFStyleAbstractViewColumn {

	public final static int PROP_SORTABLE = 901;

	private static final String SORT_IMG_PATH = "icons/sortable.gif";
	private static final String SORT_ASC_IMG_PATH = "icons/sortAscending.gif";
	private static final String SORT_DESC_IMG_PATH = "icons/sortDescending.gif";

	private Image currentSortImg;
	/**
	 * Last seen sortable attribute, compared on each update to decide whether the icon must be
	 * rebuilt.
	 */
	private String sortable;

	@Override
	protected int doUpdateAttr(boolean forceUpdate) {
		int result = super.doUpdateAttr(forceUpdate);
		String sortupdate = FormModelUtil.getAttribute(getDomElement(), "sortable");
		if (!StringUtil.equals(sortupdate, sortable)) {
			sortable = sortupdate;
			updateSortableImg();
			result |= 1;
		}
		return result;
	}

	@Override
	public void dispose() {
		super.dispose();
		cleanSortImg();
	}

	/**
	 * Disposes only an image not yet disposed, and nulls the field in every case, so
	 * getImageFromElement never returns a freed image.
	 */
	private void cleanSortImg(){
		if(currentSortImg != null && !currentSortImg.isDisposed()){
			currentSortImg.dispose();
		}
		currentSortImg = null;
	}

	private void updateSortableImg() {
		// The previous icon is freed before a new one is made, so at most one sort image is held
		// at a time.
		cleanSortImg();
		ImageDescriptor id = null;
		if ("ascending".equalsIgnoreCase(sortable)) {
			id = ComponentsPlugin.getImageDescriptor(SORT_ASC_IMG_PATH);
			currentSortImg = id.createImage();
		} else if ("descending".equalsIgnoreCase(sortable)) {
			id = ComponentsPlugin.getImageDescriptor(SORT_DESC_IMG_PATH);
			currentSortImg = id.createImage();
		} else if(Boolean.toString(true).equalsIgnoreCase(sortable)){
			id = ComponentsPlugin.getImageDescriptor(SORT_IMG_PATH);
			currentSortImg = id.createImage();
		}
	}

	@Override
	protected String getCheckboxAttr() {
		return "showCheckbox";
	}

	@Override
	protected String getImageAttr() {
		return "iconSrc";
	}

	@Override
	protected String getTextAttr() {
		return "value";
	}

	@Override
	public Image getImageFromElement(int type) {
		switch (type) {
		case PROP_SORTABLE:
			return currentSortImg;
		}
		return super.getImageFromElement(type);
	}
	
}
