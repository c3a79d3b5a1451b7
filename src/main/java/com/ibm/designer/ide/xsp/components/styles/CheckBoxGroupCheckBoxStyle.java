/*
 * Styles one checkbox inside a checkbox group in the page editor. doIgnoreStyle adds a default
 * 75-pixel length for property 30, but only when the backing model element's inline style sets
 * neither width nor padding-right. doUpdateAttr reads the label text and the disabled state from
 * the DOM element, caches both in fields, and returns a hint whose bits report what changed.
 * getTextFromElement then serves the cached label for property 110, so doUpdateAttr must run
 * before the label is read.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.css.CSSUtils;
import com.ibm.designer.domino.xsp.components.fakeelements.FakeCheckBoxElement;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ValueUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CheckBoxGroupCheckBoxStyle extends CheckboxCompositeStyle {

	/**
	 * Label used in place of itemLabel when the element is a selectItems tag.
	 */
	private static final String COMPUTED_LABEL = ResourceHandler.getString("CheckBoxGroupCheckBoxStyle.ComputedItems"); //$NON-NLS-1$
	
	/**
	 * Cached results of doUpdateAttr; each call compares against these to decide which hint bits
	 * to set.
	 */
	private String _text;
	private boolean _disabled;

    
    // ---- General Style ----

      @Override
    protected void doIgnoreStyle(){
    	super.doIgnoreStyle();
    	
		// Only fake checkbox elements carry a model node whose inline style can be inspected;
		// other elements keep the superclass style unchanged.
		Element element = getDomElement();
		if( element instanceof FakeCheckBoxElement ){
			Node refNode = ((FakeCheckBoxElement)element).getModel();
			if( refNode!=null && refNode instanceof Element){
				if( !elementHasWidthOverrides((Element)refNode) ){
					cssStyle.setLength(30, StyleUtils.getPixelLength(75));
				}
			}
		}
    }

	/**
	 * Returns true if the inline style attribute names padding-right or width under any value; for
	 * example "width:10px" gives true and "color:red" gives false.
	 */
	private static boolean elementHasWidthOverrides(Element element) {
		if (element != null) {
			String style = FormModelUtil.getAttribute(element, "style"); //$NON-NLS-1$
			Map styleMap = CSSUtils.getCSSProperties(style);
			boolean containsPaddingRight = styleMap.containsKey("padding-right"); //$NON-NLS-1$
			boolean containsWidth = styleMap.containsKey("width"); //$NON-NLS-1$
			if (containsPaddingRight || containsWidth) {
				return true;
			}
		}
		return false;		
	}
    
    // ---- Attributes ----
    
	protected int doUpdateAttr( boolean triggersUpdateInChildren ){
    	
		int hint = 0 ;
		
	    Element domElement = getDomElement() ;
	    // With no element, the cached text and disabled flag keep their old values and a hint of 0
	    // is returned.
	    if( domElement==null )
	    	return hint ;
	    
    	hint |= doUpdateBidi( domElement ) ;
		
		String oldText = _text ;
		if( FormModelUtil.isTag(domElement, "selectItems", FormModelUtil.getNamespaceUri()) ){
			_text = COMPUTED_LABEL ;
		}
		else{
			_text = FormModelUtil.getAttribute( domElement, "itemLabel" );			
		}
		// Null-safe change test: null to null sets nothing, null to "Yes" sets bit 1, and "Yes" to
		// null also sets it because equals(null) is false.
		if( oldText==null ){
			if( _text!=null )
				hint |= 1 ;
		}
		else if( !oldText.equals(_text) ){
			hint |= 1 ;
		}

    	boolean oldDisabled = _disabled ;
    	// Counts as disabled whenever the attribute named by the checkbox control style is
    	// present, whatever its value, even an empty one.
    	_disabled = getDomElement()!=null && getDomElement().getAttributeNode( getControlStyle().getDisabledAttr() )!=null ; 
    	if( oldDisabled!=_disabled ){
    		// 3 sets both bit 1 and bit 2, so a disabled toggle reports at least what a label
    		// change reports.
    		hint |= 3 ;
    	}
		
		return hint ;
	}

    // ---- Image/Text ----

      @Override
	protected String getTextFromElement( int propID ){
		switch( propID ){
		// Property 110 returns the cached label after display formatting for the page editor; all
		// other ids go to the superclass.
		case 110: return ValueUtil.createPageEditorDisplayValue( getDomElement(), _text, false ) ;
		}
		return super.getTextFromElement(propID) ;
	}
  

}
