/*
 * Styles one radio button inside a radio button group in the page editor. doIgnoreStyle adds a
 * default 75-pixel length for property 30, but only when the backing model's inline style sets
 * neither width nor padding-right. doUpdateAttr caches the label and disabled state from the DOM
 * element and returns hint bits for whatever changed. getTextFromElement serves the cached label
 * for property 110.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.css.CSSUtils;
import com.ibm.designer.domino.xsp.components.fakeelements.FakeRadioButtonElement;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ValueUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RadioButtonGroupRadioButtonStyle extends RadioCompositeStyle {

	/**
	 * Label used instead of itemLabel when the element is a selectItems tag.
	 */
	private static final String COMPUTED_LABEL = ResourceHandler.getString("RadioButtonGroupRadioButtonStyle.ComputedItems"); //$NON-NLS-1$
	
	/**
	 * Last values read by doUpdateAttr; change detection compares against them.
	 */
	private String _text;
	private boolean _disabled;

    
    // ---- General Style ----

      @Override
    protected void doIgnoreStyle(){
    	super.doIgnoreStyle();
    	
		// Only fake radio button elements expose a model node; other elements keep the superclass
		// style unchanged.
		Element element = getDomElement();
		if( element instanceof FakeRadioButtonElement ){
			Node refNode = ((FakeRadioButtonElement)element).getModel();
			if( refNode!=null && refNode instanceof Element){
				if( !elementHasWidthOverrides((Element)refNode) ){
					cssStyle.setLength(30, StyleUtils.getPixelLength(75));
				}
			}
		}
    }

	/**
	 * True when the style attribute names padding-right or width; for example "padding-right:4px"
	 * gives true and an empty style gives false.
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
	    // A missing element returns 0 and leaves both cached fields unchanged.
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
		// Null-safe comparison: any move between null and non-null, or between two different
		// strings, sets bit 1.
		if( oldText==null ){
			if( _text!=null )
				hint |= 1 ;
		}
		else if( !oldText.equals(_text) ){
			hint |= 1 ;
		}

    	boolean oldDisabled = _disabled ;
    	// The attribute name comes from the radio control style built lazily in the parent class;
    	// its presence alone makes the button disabled.
    	_disabled = getDomElement()!=null && getDomElement().getAttributeNode( getControlStyle().getDisabledAttr() )!=null ; 
    	if( oldDisabled!=_disabled ){
    		// 3 covers bit 1 as well as bit 2, so a disabled change reports at least what a label
    		// change does.
    		hint |= 3 ;
    	}
		
		return hint ;
	}

    // ---- Image/Text ----

      @Override
	protected String getTextFromElement( int propID ){
		switch( propID ){
		// Property 110 returns the cached label formatted for display; other ids are resolved by
		// the superclass.
		case 110: return ValueUtil.createPageEditorDisplayValue( getDomElement(), _text, false ) ;
		}
		return super.getTextFromElement(propID) ;
	}
  

}
