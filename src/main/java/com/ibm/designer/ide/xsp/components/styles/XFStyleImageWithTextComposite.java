/*
 * Builds a composite of an image and text. The inner ControlStyle draws the image, which the outer
 * style creates through the createImage hook on first use and caches until dispose.
 * getControlStyle creates the inner style lazily and initializes it with the same style owner.
 * Text object 110 resolves through getText, which subclasses can override.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.domino.xsp.style.CompositeStyle;
import com.ibm.designer.domino.xsp.style.IXFStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleIMG;

import org.eclipse.swt.graphics.Image;

public class XFStyleImageWithTextComposite extends CompositeStyle {
	class ControlStyle extends HTMLStyleIMG implements IXFStyle{
		public String getDisabledAttr() {
			return null;
		}

		/**
		 * Only IMAGE_OBJECT yields an image, taken from the enclosing style. Other objects get
		 * null rather than the inherited lookup.
		 */
		protected Image getImageFromElement(int imageObject) {
			switch(imageObject) {
				case IMAGE_OBJECT:
					return XFStyleImageWithTextComposite.this.getImage();
				default:
					return null;
			}
		}
		
		public String getReadOnlyAttr() {
			return null;
		}



		public String getTextAttr() {
			return XFStyleImageWithTextComposite.this.getTextAttr();
		}

		public String getValueAttr() {
			return null;
		}
		
		/**
		 * Composite styles are ignored inside the control after the inherited step.
		 */
		protected void doIgnoreStyle() {
			super.doIgnoreStyle();
			StyleUtils.ignoreInsideCompositeStyles(cssStyle);
		}
	}

	private Image image = null;


	/**
	 * While this returns null, getImage tries creation again on every call.
	 */
	protected Image createImage() {
		// Subclasses implement
		return null;
	}
	
	public void dispose() {
		if(image != null && !image.isDisposed()) {
			image.dispose();
			image = null;
		}
		super.dispose();
	}
	
	public IXFStyle getControlStyle() {
		if(controlStyle == null) {
			controlStyle = new ControlStyle();
			controlStyle.init(getStyleOwner());
		}
		return (IXFStyle)controlStyle;
	}
	public Image getImage() {
		if(image == null)
			image = createImage();
		return image;
	}
	public String getTextAttr() {
		return null;
	}

	/**
	 * Goes to the superclass directly. Calling getTextFromElement here would loop back into
	 * getText.
	 */
	public String getText(){
		return super.getTextFromElement(110);
	}

	protected String getTextFromElement(int textObject) {
		if 			(textObject == 110) 			return getText();
					else											return super.getTextFromElement(textObject);
	}

	private ControlStyle controlStyle;


}
