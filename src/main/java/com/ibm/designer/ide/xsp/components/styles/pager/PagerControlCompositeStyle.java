/*
 * Wraps a single lazily built PagerControlTypeStyle under this style; update refreshes this style
 * and then that nested one, and dispose releases the nested one before the base style.
 */
package com.ibm.designer.ide.xsp.components.styles.pager;

import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;

public class PagerControlCompositeStyle extends HTMLStyleImpl {
	
	// styles
	private PagerControlTypeStyle pagerControlOuterDivStyle;
	
	/**
	 * Disposes the resources.
	 */
	public void dispose() {
		if (pagerControlOuterDivStyle != null) {
			pagerControlOuterDivStyle.dispose();
			// Clearing the field lets a later getter call build a fresh nested style instead of
			// handing back a disposed one.
			pagerControlOuterDivStyle = null;
		}
		super.dispose();
    }

	/**
	 * Return styles
	 */
	 public XMLStyle getPagerControlOuterDivStyle() {

		// create style
		if (pagerControlOuterDivStyle == null) {
			pagerControlOuterDivStyle = new PagerControlTypeStyle();
			// The nested style is initialised with this style's own owner.
			pagerControlOuterDivStyle.init(getStyleOwner());
		}

		return pagerControlOuterDivStyle;
	  }
	    
	 /**
		 * The styles to be ignored
		 */
	public void doIgnoreStyle() { 
		super.doIgnoreStyle();
	}
		    
	/**
	 * Update the styles 
	 */
	public void update(boolean force) {
		super.update(force);   
		
		// update the control style     
		getPagerControlOuterDivStyle().update(force);
	}
	 

}
