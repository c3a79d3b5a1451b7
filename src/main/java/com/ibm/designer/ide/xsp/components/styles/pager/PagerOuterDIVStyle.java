/*
 * Styles the outer DIV of a pager and hands out four lazily created image styles for its first,
 * last, previous and next buttons. Each image getter builds an anonymous HTMLStyleIMG once,
 * initialises it with this style's owner and caches it; its image for id 0 is a fixed sample
 * picture. doIgnoreStyle adds a default border unless the element's style attribute sets one, and
 * dispose releases every image style built so far before the base style.
 */
package com.ibm.designer.ide.xsp.components.styles.pager;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ImagesUtil;
import com.ibm.designer.ide.xsp.components.styles.StyleUtils;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleIMG;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

public class PagerOuterDIVStyle extends HTMLStyleDIV {
    
	// styles
    private HTMLStyleIMG firstImageStyle;
    private HTMLStyleIMG lastImageStyle;
    private HTMLStyleIMG nextImageStyle;
    private HTMLStyleIMG previousImageStyle;
    
    /**
	 * Disposes the nested styles as well
	 */
	public void dispose() {
		if( firstImageStyle != null )
			firstImageStyle.dispose();
		if( lastImageStyle != null )
			lastImageStyle.dispose();
		if( nextImageStyle != null )
			nextImageStyle.dispose();
		if( previousImageStyle != null )
			previousImageStyle.dispose();
		
		super.dispose();
	}
    /**
	 * The styles to be ignored
	 */
    protected void doIgnoreStyle() {
		super.doIgnoreStyle();
		
		String styleAttribute=FormModelUtil.getAttribute(getDomElement(), "style");
		if(styleAttribute != null){
			// Lower-casing makes the check case-insensitive, so "Border-Style: solid" also counts
			// as an explicit border style.
			styleAttribute = styleAttribute.toLowerCase();
			
			// apply a default border unless the style attribute specifies one
			if(styleAttribute.indexOf("border-style")==-1)
				StyleUtils.setBorderStyle(cssStyle,8);
			// Each property is checked on its own: a style of "border-style: dashed" keeps that
			// style but still gets the one-pixel default width.
			if(styleAttribute.indexOf("border-width")==-1)
				StyleUtils.setBorderWidth(cssStyle, StyleUtils.ONE_PIXEL);
		}
		else{
			// With no style attribute at all, both defaults apply.
			StyleUtils.setBorderStyle(cssStyle,8);
			StyleUtils.setBorderWidth(cssStyle, StyleUtils.ONE_PIXEL);
		}
	}
	
	
	public Element getPagerElement() {
		return getDomElement();
	}
	

    
    /**
     * Get the first image style
     */
    public XMLStyle getFirstImageStyle() {
    	if (firstImageStyle == null) {
    		firstImageStyle = new HTMLStyleIMG() {
	
	    		protected void doIgnoreStyle() {
	    			super.doIgnoreStyle();
				}
	    		 /**
    	         * Get the image
    	         */
    	        protected Image getImageFromElement(int imageId)
    	        {
    	            switch (imageId)
    	            {
    	                case 0:
    	                	Image img =  ImagesUtil.getSamplePagerFirstImage();
    	                	// If the sample image is null, control falls through to the final
    	                	// return null; any id other than 0 also gives null.
    	                	if(img != null)
    	                		return img;
    	            }
    	            return null;
    	        }
	    	}; 
	    	// Shares this style's owner; the other three image styles are initialised the same
	    	// way.
	    	firstImageStyle.init(getStyleOwner());
    	}
    	
    	return firstImageStyle;
    }
    
    /**
     * Get the last image style
     */
	public XMLStyle getLastImageStyle() {
    	if (lastImageStyle == null) {
    		lastImageStyle = new HTMLStyleIMG() {
    			protected void doIgnoreStyle() {
    				super.doIgnoreStyle();
    			}
    			
    			 /**
    	         * Get the image
    	         */
    	        protected Image getImageFromElement(int imageId)
    	        {
    	            switch (imageId)
    	            {
    	                case 0:
    	                	// Same id-0 rule as the first image style, using the sample last
    	                	// image.
    	                	Image img = ImagesUtil.getSamplePagerLastImage();
    	                	if(img != null)
    	                		return img;
    	            }
    	            return null;
    	        }
	    	}; 
	    	lastImageStyle.init(getStyleOwner());
    	}
    	return lastImageStyle;
	}
	
	/**
     * Get the previous image style
     */
    public XMLStyle getPreviousImageStyle() {

    	if (previousImageStyle == null) {
    		previousImageStyle = new HTMLStyleIMG() {
    			protected void doIgnoreStyle() {
    				super.doIgnoreStyle();
    			}
    			 /**
    	         * Get the image
    	         */
    	        protected Image getImageFromElement(int imageId)
    	        {
    	            switch (imageId)
    	            {
    	                case 0:
    	                	// Same id-0 rule as the first image style, using the sample previous
    	                	// image.
    	                	Image img = ImagesUtil.getSamplePagerPreviousImage();
    	                	if(img != null)
    	                		return img;
    	            }
    	            return null;
    	        }
	    	}; 
	    	previousImageStyle.init(getStyleOwner());
    	}
    	return previousImageStyle;
    }
    
    
    /**
     * Get the next image style
     */
    public XMLStyle getNextImageStyle() {

    	if (nextImageStyle == null) {
    		nextImageStyle = new HTMLStyleIMG() {
    			protected void doIgnoreStyle() {
    				super.doIgnoreStyle();
    			}
    			
    			 /**
    	         * Get the image
    	         */
    	        protected Image getImageFromElement(int imageId)
    	        {
    	            switch (imageId)
    	            {
    	                case 0:
    	                	// Same id-0 rule as the first image style, using the sample next
    	                	// image.
    	                	Image img = ImagesUtil.getSamplePagerNextImage();
    	                	if(img != null)
    	                		return img;
    	            }
    	            return null;
    	        }
    	        
	    	}; 
	    	nextImageStyle.init(getStyleOwner());
    	}
    	return nextImageStyle;
    }
    
    /**
     * Only delegates to the superclass; unlike the other pager styles it does not update any
     * nested image style.
     */
    public void update(boolean force) {
		super.update(force);
	}
	
}
