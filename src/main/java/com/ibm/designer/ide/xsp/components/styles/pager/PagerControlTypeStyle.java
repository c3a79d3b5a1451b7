/*
 * Supplies three lazily created child styles for a pager control: a caption text style, an image
 * style and a separator image style. Each getter builds its anonymous style once, initialises it
 * with this style's owner and caches it in a field, and dispose releases whichever of them were
 * built before the base style. update refreshes this style, then the caption and image styles. The
 * caption style recomputes its text from the element's value and type attributes on each attribute
 * update.
 */
package com.ibm.designer.ide.xsp.components.styles.pager;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ImagesUtil;
import com.ibm.designer.ide.xsp.components.styles.StyleImageHelper;
import com.ibm.designer.ide.xsp.components.styles.StyleUtils;
import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleIMG;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

public class PagerControlTypeStyle extends HTMLStyleImpl {
	
	// styles
	private HTMLStyleIMG imageStyle;
	private HTMLStyleIMG imageSeparatorStyle;
	private XMLStyle pagerTypeStyle;
	
	
	/**
	 * Disposes the nested styles as well
	 */
	public void dispose() {
		if( imageStyle != null )
			imageStyle.dispose();
		
		if( imageSeparatorStyle != null )
			imageSeparatorStyle.dispose();
		
		if( pagerTypeStyle != null)
			pagerTypeStyle.dispose();
		
		super.dispose();
	}
	
	
	/**
	 * The caption style
	 */
	 public XMLStyle getTextStyle() {
		    
	    if (pagerTypeStyle == null) {
	    	// The anonymous subclass keeps the last computed caption in title so that doUpdateAttr
	    	// can report only real changes.
	    	pagerTypeStyle = new HTMLStyleImpl() {
		    	
		    	private String title;
		    	protected void doIgnoreStyle() {
		    		super.doIgnoreStyle();
		    		StyleUtils.ignoreInsideCompositeStyles( cssStyle );
		    			 
		    	}
		    	
		        protected int doUpdateAttr(boolean force) {
		        	
		            int updateNeeded = super.doUpdateAttr(force);
		            Element e = getDomElement();
		    		// caption from the value attribute, or the type attribute when no value is set
		    		String pagerStyleValue = FormModelUtil.getAttribute( e, "value" );
		    		String pagerTypeValue = FormModelUtil.getAttribute( e, "type" );
		    	    
		    		String caption = "";
		    		// Caption choice, for example: value absent and type "next" gives "next";
		    		// value "Go" gives "Go" whatever type holds; value present but empty gives an
		    		// empty caption with no fallback to type, since the first branch needs value
		    		// to be null.
		    		if ( pagerStyleValue == null && pagerTypeValue!=null && !pagerTypeValue.equals("") ){
		    			caption = pagerTypeValue;
		    		} 
		    		else if ( pagerStyleValue!=null && !pagerStyleValue.equals("") ){
		    			caption = pagerStyleValue;
		    			
		    		} 
		    	   
		    		if (!StringUtil.equals(caption, title)) {
		    			// the caption has to be updated
		    			title = caption;
		    			// ORs 1 into the flags returned by the superclass, so a caption change is
		    			// reported together with whatever the base update found.
		    			updateNeeded |= 1;
		    		}
		    		return updateNeeded;
		            }
		    	  /** {@inheritDoc} */

		    	    protected String getTextFromElement(int textId) {
		    	        // Forces an attribute update first so that title reflects the element's
		    	        // current attributes before it is returned for text id 110; other ids fall
		    	        // through to the superclass.
		    	        doUpdateAttr(true);
		    	        switch (textId) {
		    	        case 110:
		    	            return title;
		    	        }
		    	        return super.getTextFromElement(textId);
		    	    }
		     };
		        pagerTypeStyle.init(getStyleOwner());
		    }
		    return pagerTypeStyle;
	 
	 }
	 
	 
	/**
	 * Get Pager separator image style
	 */
    public XMLStyle getSeparatorImageStyle() {
    	
		// create style
		if (imageSeparatorStyle == null) {
			
			imageSeparatorStyle = new HTMLStyleIMG() {
				//Pager separator image		
				protected void doIgnoreStyle() {
					super.doIgnoreStyle();
					StyleUtils.ignoreInsideCompositeStyles( cssStyle );
				}

				/**
				 * Get the separator image
				 */
				  protected Image getImageFromElement(int imageId) {
						  switch (imageId){
						  case 0: 
							  // Only image id 0 resolves, to the fixed separator image; every
							  // other id yields null.
							  return ImagesUtil.getPagerSeparatorImg();
						  }
						  return null;
						 }
			}; 
			
			imageSeparatorStyle.init(getStyleOwner());
		}
		return imageSeparatorStyle;
	}
    
   /**
	* Get the image style
    */
    
    public XMLStyle getImageStyle() {
    	// create style
		if (imageStyle == null) {
			
			imageStyle = new HTMLStyleIMG() {
				protected void doIgnoreStyle() {
					super.doIgnoreStyle();
					StyleUtils.ignoreInsideCompositeStyles( cssStyle );
					Length marginLenght = new Length();
					// pixel lengths for style properties 23 and 28
					cssStyle.setLength(23, StyleUtils.getPixelLength(4));
					cssStyle.setLength(28,  StyleUtils.getPixelLength(0));
				}

				/**
				 * Get the image from the image attribute, or the separator image when none is set
				 */
				  protected Image getImageFromElement(int imageId) {
					  Image image = null;
					  switch (imageId) {
					  case 0:
						  try{
							  Element element = getDomElement();
							  String imageAttr = FormModelUtil.getAttribute(element, "image");
					
							  // A non-empty image attribute is resolved through a StyleImageHelper
							  // bound to that attribute; an absent or empty one falls back to the
							  // separator image, so id 0 still shows a picture when no image is
							  // configured.
							  if(imageAttr!=null && !imageAttr.equals("")){
								  StyleImageHelper helper = new StyleImageHelper("image");
								  helper.update(element, true);
								  image = helper.getImage(getDomElement(), getStyleOwner(), getObjectFactory());
							  }
							  else
								  image=ImagesUtil.getPagerSeparatorImg();
						  }
						  catch(NullPointerException npe){ /* ignore */ }
					  }
					  // Stays null for any id other than 0, or when resolving the image throws a
					  // NullPointerException.
					  return image;
			 	}
			}; 
			
			imageStyle.init(getStyleOwner());
		}
		return imageStyle;
	}
    
    	/**
    	 * Update the styles 
    	 */
    
    	public void update(boolean force) {
    		super.update(force);   
    	
    		// the caption style
    		getTextStyle().update(force);
    		getImageStyle().update(force);
    		
    		
    	}
    	
    	public Element getPagerElement() {
    		return getDomElement();
    	}
    	
    	 

	
}
