/*
 * Base style for a view-column table cell, whose subclasses name the attributes that hold its
 * image, checkbox flag and text. doUpdateAttr reads those attributes and lets a StyleImageHelper
 * track the image. It also works out from the column's rendered attribute whether the column is
 * shown. The flags it caches drive getCellText, hasCheckbox, the image for property 0 and a
 * default colour for property 12 when the column is not rendered.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ValueUtil;
import com.ibm.designer.ide.xsp.components.viewpanel.ViewModelUtils;
import com.ibm.etools.xve.renderer.style.ColorPool;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleTABLECELL;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

public abstract class XFStyleAbstractViewColumn extends HTMLStyleTABLECELL {
	
    private boolean hasCheckbox;
    /**
     * This is built during construction, so getImageAttr runs before any subclass field is
     * initialised and must not depend on one.
     */
    private StyleImageHelper helper = new StyleImageHelper(getImageAttr());
    private String text;
    private boolean invisible;
	
    public boolean hasCheckbox() {
        return hasCheckbox;
    }
    
    public String getCellText() {
    	return ValueUtil.createPageEditorDisplayValue(getDomElement(), text, false);
    }
	
    @Override
    protected Color getColorFromElement(int property) {
    	if(property == 12 && invisible) {
    		// Hidden columns get default colour 5 of the pool for property 12 instead of the
    		// element's own colour.
    		return ColorPool.getInstance().getDefaultColor(5);
    	}
    	return super.getColorFromElement(property);
    }
    
    abstract protected String getImageAttr();
    abstract protected String getCheckboxAttr();
    abstract protected String getTextAttr();
 
	@Override
	protected int doUpdateAttr(boolean clientWillRequestDisplayTree) {
        int changeType = 0;
        changeType |= super.doUpdateAttr(clientWillRequestDisplayTree);
		Element element = getDomElement();
        boolean fixedHasCheckbox = StringUtil.isTrueValue(FormModelUtil.getAttribute(element, getCheckboxAttr()));
        if (fixedHasCheckbox != hasCheckbox) {
            changeType |= 1;
            hasCheckbox = fixedHasCheckbox;
        }
        String fixedText = FormModelUtil.getAttribute(element, getTextAttr());
        if(!StringUtil.equals(fixedText, text)) {
            changeType |= 1;
            text = fixedText;
        }
        changeType |= helper.update(element, clientWillRequestDisplayTree);
        Element refreshElement = element;
        // Cells other than viewColumn read rendered from their parent node, which is cast to an
        // Element and treated as the column.
        if(!StringUtil.equals(element.getLocalName(), "viewColumn")) {
        	element = (Element)element.getParentNode();
        }
        // A detached non-column element has no parent, so the checkbox, text and image changes are
        // returned without a visibility check.
        if(element == null) {
        	return changeType;
        }
        boolean fixedInvisible = false;
        boolean isComputed = ComputedValueUtils.isStringComputed(FormModelUtil.getAttribute(element, "rendered"));
        if(isComputed) {
            // the evaluated value isn't known, so a computed value is shown like an invisible column
        	fixedInvisible = true;
        } else {
        	String s = FormModelUtil.getAttribute(element, "rendered");
        	// An absent or true value keeps the column visible; a false value such as "false"
        	// hides it.
        	if(StringUtil.isFalseValue(s)) {
        		fixedInvisible = true;
        	}
        }
        if(fixedInvisible != invisible) {
            invisible = fixedInvisible;
            // The header refresh happens only when this style is on the viewColumn element itself;
            // child cells skip it.
            if(refreshElement.equals(element)) {
            	// viewColumn tag case: refresh the header as well
            	EditPart editPart = ViewModelUtils.getHeaderForColumn(((EditPart)getStyleOwner()).getViewer(), element);
            	if(editPart != null) {
            		editPart.refresh();
            	}
            }
            changeType |= 1;
        }
        return changeType;
	}
	
    @Override
    public Image getImageFromElement(int property) {
        switch(property) {
        case 0:
            if(helper.hasImage()) {
                return helper.getImage(getDomElement(), getStyleOwner(), getObjectFactory());
            }
            break;
        }
        return (super.getImageFromElement(property));
    }
    
    public boolean isLink() {
        return false;
    }
	
}
