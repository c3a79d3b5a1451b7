package com.ibm.designer.ide.xsp.components.styles.pager;

import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;

import org.w3c.dom.Element;

/**
 * Composite style for the pager element, holding a lazily created outer DIV style.
 */
public class PagerCompositeStyle extends HTMLStyleDIV {

	// styles
	private PagerOuterDIVStyle	outerDivStyle;
	
	/**
	 * Get the Pager outer DIV style
	 */
    public XMLStyle getPagerOuterDivStyle() {

    	// Created on first request and kept for the life of this style, so every later call
    	// returns the same instance bound to this style's owner.
    	if (outerDivStyle == null) {
    		outerDivStyle = new PagerOuterDIVStyle();
    		outerDivStyle.init(getStyleOwner());
    	}
    	return outerDivStyle;
	}
	    
	/**
	 * The styles to be ignored
	 */
	public void doIgnoreStyle() {
		super.doIgnoreStyle();
	}
	
	    
	/**
	 * Update the style
	 */
	public void update(boolean force) {
		// The outer DIV style is updated after this style, using the same force flag.
		super.update(force);
		
		// update the PagerOuterDivStyle style
		getPagerOuterDivStyle().update(force);
	}
	    
	    
	public Element getPagerElement() {
		return getDomElement();
	}
	    
	/**
	 * Disposes the resources.
	 */
	public void dispose() {
		if (outerDivStyle != null) {
			outerDivStyle.dispose();
			outerDivStyle = null;
		}
		super.dispose();
		
	}
	    
	
}
