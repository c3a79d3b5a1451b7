// Stand-in for the page designer's page tools: ImagesUtil, the designer's own images (blank placeholders, one per name).
package com.ibm.designer.domino.xsp.utils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ImagesUtil {
	private static final Map<String, Image> IMAGES = new HashMap<String, Image>();

	private static Image get(String name) {
		return IMAGES.computeIfAbsent(name, n -> new Image(Display.getDefault(), 16, 16));
	}

	public static Image getUpImg() {
		return get("UpImg"); //$NON-NLS-1$
	}

	public static Image getDownImg() {
		return get("DownImg"); //$NON-NLS-1$
	}

	public static Image getLeftImg() {
		return get("LeftImg"); //$NON-NLS-1$
	}

	public static Image getUpArrowImgDisabled() {
		return get("UpArrowImgDisabled"); //$NON-NLS-1$
	}

	public static Image getDownArrowImgDisabled() {
		return get("DownArrowImgDisabled"); //$NON-NLS-1$
	}

	public static Image getUpArrowImg() {
		return get("UpArrowImg"); //$NON-NLS-1$
	}

	public static Image getDownArrowImg() {
		return get("DownArrowImg"); //$NON-NLS-1$
	}

	public static Image getDeleteImgDisabled() {
		return get("DeleteImgDisabled"); //$NON-NLS-1$
	}

	public static Image getDeleteImg() {
		return get("DeleteImg"); //$NON-NLS-1$
	}

	public static Image getSamplePagerFirstImage() {
		return get("SamplePagerFirstImage"); //$NON-NLS-1$
	}

	public static Image getSamplePagerLastImage() {
		return get("SamplePagerLastImage"); //$NON-NLS-1$
	}

	public static Image getSamplePagerPreviousImage() {
		return get("SamplePagerPreviousImage"); //$NON-NLS-1$
	}

	public static Image getSamplePagerNextImage() {
		return get("SamplePagerNextImage"); //$NON-NLS-1$
	}

	public static Image getPagerSeparatorImg() {
		return get("PagerSeparatorImg"); //$NON-NLS-1$
	}

	public static Image getScriptBlockImage() {
		return get("ScriptBlockImage"); //$NON-NLS-1$
	}

	public static Image getHiddenInputImage() {
		return get("HiddenInputImage"); //$NON-NLS-1$
	}

	public static Image getRichTextImage() {
		return get("RichTextImage"); //$NON-NLS-1$
	}

	public static Image getDownImgDisabled() {
		return get("DownImgDisabled"); //$NON-NLS-1$
	}

	public static Image getUpImgDisabled() {
		return get("UpImgDisabled"); //$NON-NLS-1$
	}

	public static Image getRightImg() {
		return get("RightImg"); //$NON-NLS-1$
	}

	public static Image getAddArrowImgDisabled() {
		return get("AddArrowImgDisabled"); //$NON-NLS-1$
	}

	public static Image getCreateArrowImgDisabled() {
		return get("CreateArrowImgDisabled"); //$NON-NLS-1$
	}

	public static Image getAddArrowImg() {
		return get("AddArrowImg"); //$NON-NLS-1$
	}

	public static Image getCreateArrowImg() {
		return get("CreateArrowImg"); //$NON-NLS-1$
	}
}
