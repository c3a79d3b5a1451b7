/*
 * Repeat figure holding an opaque leading icon and an opaque content area that serves as the
 * content pane. A repeat style gives each of them its own style.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.styles.XFStyleRepeat;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

public class RepeatFigure extends ElementFigure {
	private ElementFigure leadingLinkIcon = new ElementFigure();
	private ElementFigure contentFigure;
	
	public RepeatFigure(){
		this.leadingLinkIcon.setOpaque(true);
	    // The icon goes at index 0 and the content area at index 1, so the icon always comes
	    // first.
	    add(leadingLinkIcon, null, 0);
	    
		contentFigure = new ElementFigure();
		contentFigure.setOpaque(true);
		add(contentFigure, null, 1);

	}
	public void setStyle(Style newStyle) {
		super.setStyle(newStyle);
		// Any non-null style must be an XFStyleRepeat, or the cast throws; null leaves the
		// children as they were.
		if (newStyle != null){
			XFStyleRepeat style = (XFStyleRepeat) newStyle;
			this.leadingLinkIcon.setStyle(style.getLeadingImageStyle());
			contentFigure.setStyle(style.getContainerStyle());
		}
	}
	public ElementFigure getContentPane()
	{
		return contentFigure;
	}

}
