/*
 * Header and footer table base that reads its CSS style and class from the HTML-specific section
 * of its element. The attribute names come from getStyleAttrName and getStyleClassAttrName, which
 * subclasses supply.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.commons.css.CSSUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import org.w3c.dom.Element;

public class ViewHeaderFooterTableEditPart extends TableEditPart {

	public ViewHeaderFooterTableEditPart() {
		super();
	}

	protected String getStyleAttributeText() {
		// When the element has no HTML-specific section, both the style and the class come back as
		// null.
		Element anEleNode = FormModelUtil.getHTMLSpecificSection(getElement());
		if(anEleNode != null) {
			String style = null;
			style = FormModelUtil.getAttribute(anEleNode, getStyleAttrName());
			// Only a non-empty style is passed through CSSUtils.getCleanCSSString; an empty value
			// is returned unchanged.
			if(StringUtil.isNotEmpty(style)) {
				style = CSSUtils.getCleanCSSString(style);
			}
			return style;
		} else {
			return null;
		}
		
	}
	
	
	public String getStyleClass() {
		Element anEleNode = FormModelUtil.getHTMLSpecificSection(getElement());
		if(anEleNode != null) {
			return FormModelUtil.getAttribute(anEleNode, getStyleClassAttrName());
		} else {
			return null;
		}
	}

}
