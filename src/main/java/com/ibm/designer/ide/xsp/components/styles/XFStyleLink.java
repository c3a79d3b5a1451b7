/*
 * Styles a link. doUpdateAttr reads its text attribute, notes whether it is computed, and reports
 * COMPUTED_CHANGES when the text differs. getTextPropValue gives the text for the page editor. Two
 * helper styles are made lazily with the same style owner: a leading image style carrying the
 * small registry icon for the element's key, and a plain container style. Bookmark rendering is
 * turned off on each attribute update.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.util.XSPIconRegistry;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ValueUtil;
import com.ibm.designer.domino.xsp.utils.XFacesKeyUtil;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleA;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

public class XFStyleLink extends HTMLStyleA {

	private String valueText;
	private boolean computedField; // true when the text attribute is computed
	
	private SimpleImageStyle leadingMarkerImage;
	private HTMLStyleImpl styleContainer;
	
	
	protected int doUpdateAttr(boolean isReRender) {
		int changed = super.doUpdateAttr(isReRender);
		
		bookmark = false;
		
		Element ownerNode = getDomElement();
		if (ownerNode == null) {
			return changed;
		}

		changed |= doUpdateBidi(ownerNode);
		
		// Captured before valueText is reloaded, so the comparison below sees the previous text.
		String oldValue = getTextPropValue();
				
		valueText = FormModelUtil.getAttribute(ownerNode, "text"); //$NON-NLS-1$
		
		
		
		if (ComputedValueUtils.isStringComputed(valueText)) {
			computedField = true;
		}else {
			computedField = false;
		}
		
		if (!StringUtil.equals(valueText, oldValue))
			changed |= StyleUtils.COMPUTED_CHANGES;
				
		return changed;
	}
	
	public String getTextPropValue() {
		return ValueUtil.createPageEditorDisplayValue(getDomElement(),
				valueText, false);
	}
	
	
	protected boolean isComputedField(){
		return computedField;
	}
	
	
	public XMLStyle getLeadingImageStyle() {
		if (leadingMarkerImage == null) {
			// The icon is fetched only when this style is first built; later calls return the same
			// style.
			leadingMarkerImage = new SimpleImageStyle(getLinkMarkerImage());
			leadingMarkerImage.init(getStyleOwner());
		}
		return leadingMarkerImage;
	}
	
	public HTMLStyleImpl getContainerStyle(){
		if ( styleContainer == null){
			styleContainer = new HTMLStyleImpl();
			styleContainer.init(getStyleOwner());
		}
		
		return styleContainer;
	}
	
	public Image getLinkMarkerImage() {
	
		Element ownerNode = getDomElement();
		Image image = null;
		// Null is returned when there is no element or no key for it.
		if (ownerNode != null){
			XPagesKey xfKey = XFacesKeyUtil.getKeyForNode(ownerNode);
			if (xfKey != null) {
				XSPIconRegistry reg = XSPIconRegistry.getInstance();
				image =  reg.getSmallIcon(xfKey,false,null);
			}	
		}
		return image;
	}
}
