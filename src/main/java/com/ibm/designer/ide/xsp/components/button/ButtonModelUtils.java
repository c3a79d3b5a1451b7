/*
 * Reads a button's icon and value attributes; a button counts as having an image whenever its icon
 * attribute is non-empty.
 */
package com.ibm.designer.ide.xsp.components.button;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import org.w3c.dom.Element;

public class ButtonModelUtils {
	
	public static boolean hasImage(Element node) {
		return StringUtil.isNotEmpty(getImageUrl(node));
	}
	
	public static String getImageUrl(Element node) {
		return FormModelUtil.getAttribute(node, "icon");
	}
	public static String getLabel(Element node) {
		return FormModelUtil.getAttribute(node, "value");
	}
}
