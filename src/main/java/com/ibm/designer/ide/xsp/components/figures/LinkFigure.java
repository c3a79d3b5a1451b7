/*
 * Link figure made of three opaque children added in order: a leading icon, a content area that
 * serves as the content pane, and a text figure. A link style gives the icon and the content area
 * their styles. Each visual update takes the disabled flag and the link text from that style.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.styles.XFStyleLink;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.figures.TextFigure;
import com.ibm.etools.xve.renderer.style.Style;

public class LinkFigure extends ElementFigure {
	private TextFigure text;
	private ElementFigure leadingLinkIcon = new ElementFigure();
	private ElementFigure contentFigure;
	
	public LinkFigure() {
		this.leadingLinkIcon.setOpaque(true);
	    add(leadingLinkIcon, null, -1);
	    
		contentFigure = new ElementFigure();
		contentFigure.setOpaque(true);
		add(contentFigure, null, -1);
	    
		text = new TextFigure();
		text.setOpaque(true);
		add(text, null, -1);
	}
	
	public void updateVisualStyle(){
		// A null style is skipped here; a style that is
		// not an XFStyleLink fails at the cast.
		XFStyleLink style = (XFStyleLink) getStyle();
		if (style!=null) {
			setDisabled(style.getUIType(191)==1);
			text.setText(style.getTextPropValue());
		}
		super.updateVisualStyle();
	}
	
	public void setStyle(Style newStyle) {
		super.setStyle(newStyle);
		// Any non-null style must be an XFStyleLink, or the cast throws ClassCastException; a null
		// style leaves the children's styles unchanged.
		if (newStyle != null){
			XFStyleLink style = (XFStyleLink) newStyle;
			this.leadingLinkIcon.setStyle(style.getLeadingImageStyle());
			contentFigure.setStyle(style.getContainerStyle());
		}
	}

	/**
	 * Narrows the return type to ElementFigure; LinkEditPart uses this content area as its content
	 * pane.
	 */
	public ElementFigure getContentPane()
	{
		return contentFigure;
	}
}
