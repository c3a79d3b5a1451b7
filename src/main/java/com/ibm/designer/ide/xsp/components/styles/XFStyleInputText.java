/*
 * Styles an edit box in the visual editor. doUpdateStyle sets a full width and picks a background
 * icon from a converter child of the element. doUpdateAttr turns the size attribute into a
 * positive count, and getTextFromElement turns the inherited text into the page editor's display
 * value. Any change of size reports COMPUTED_CHANGES so the box is laid out again.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ValueUtil;
import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.XMLStyle;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XFStyleInputText extends XFStyleInputHelper {

	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
	}

	protected int doUpdateStyle(boolean isReRender) {
		int changed = super.doUpdateStyle(isReRender);

		Element ownerNode = null;
		ownerNode = getDomElement();
		
		if (ownerNode != null) {
			
			// Applied on every style update after the inherited step, so these values override
			// what the superclass set.
			cssStyle.setLength(21, new Length("100%", 0));
	        cssStyle.setType(130, 4);

			// Pick the background image according to the attached converter
			cssStyle.setUri(12,"visualization\\text.png");
			NodeList nodelist = ownerNode.getElementsByTagNameNS("http://www.ibm.com/xsp/core",
					"convertDateTime");
			if ((nodelist != null) && (nodelist.getLength() > 0)) {
				// Only the first convertDateTime is consulted. A type of "date" or "time" picks
				// its own icon, and any other value picks the combined date-time icon.
				Element element = (Element) nodelist.item(0);
				String attr = DOMUtil.getAttributeValue(element, "type");

				if (StringUtil.equals("date", attr))
					cssStyle.setUri(12,
							"visualization\\dateOnly.png");
				else if (StringUtil.equals("time", attr))
					cssStyle.setUri(12,
							"visualization\\timeOnly.png");
				else {
					cssStyle.setUri(12,
							"visualization\\datetime.png");
				}
			}
			else {
				nodelist = ownerNode.getElementsByTagNameNS("http://www.ibm.com/xsp/core",
				"convertNumber");
				if ((nodelist != null) && (nodelist.getLength() > 0))
					cssStyle.setUri(12,
							"visualization\\number.png");
				else
				{
					nodelist = ownerNode.getElementsByTagNameNS("http://www.ibm.com/xsp/core",
					"convertMask");
					if ((nodelist != null) && (nodelist.getLength() > 0))
						cssStyle.setUri(12,
								"visualization\\mask.png");
				}
			}
		}
		
		return changed;
	}
	
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.etools.xve.renderer.style.html.internal.HTMLStyleInput#getRootStyle()
	 */
	public XMLStyle getRootStyle() {
		return super.getRootStyle();
	}
	
	
	/* (non-Javadoc)
	 * @see com.ibm.etools.xve.renderer.style.types.StyleObject#getParentStyle()
	 */
	public XMLStyle getParentStyle() {
		return super.getParentStyle();
	}


	protected int doUpdateAttr(boolean isReRender) {
		int changed = super.doUpdateAttr(isReRender);
		
		// For example, size="20" gives 20, while "0", "-3", "abc" or an empty attribute all give
		// getDefaultSize().
		int oldSize = size;
		String rawValue = FormModelUtil.getAttribute(
				(Element) getDomElement(), "size"); //$NON-NLS-1$
		if (StringUtil.isNotEmpty(rawValue)) {
			try {
				size = Integer.parseInt(rawValue);
				// Non-positive sizes fall back to the default
				if (size <= 0) {
					size = getDefaultSize();
				}
			} catch (NumberFormatException nfe) {
				// Unparsable sizes fall back to the default
				size = getDefaultSize();
			}
		} else {
			size = getDefaultSize();
		}
		// Only a real change reports COMPUTED_CHANGES, merged with the inherited bits.
		if (oldSize != size)
			changed |= StyleUtils.COMPUTED_CHANGES;
		
		return changed;
	}

	protected int getTypeFromElement(Element ownerNode) {
		return 1;
	}
	
	
	protected String getTextFromElement(Element ownerNode){
			String value = super.getTextFromElement(ownerNode);
			return ValueUtil.createPageEditorDisplayValue(getDomElement(), value, true);
	}
	
	
}
