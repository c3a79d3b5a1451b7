/*
 * Dialog figure built from an opaque dialog container followed by an opaque clear left figure. Its
 * content pane is the container's middle area, and a dialog composite style passes its container
 * and clear left styles to those two children.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.styles.DialogCompositeStyle;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

import org.eclipse.draw2d.IFigure;

public class DialogCompositeFigure extends ElementFigure 
{
	private DialogContainerFigure container = new DialogContainerFigure();
	private ElementFigure clearLeftFigure;
	
	public DialogCompositeFigure() 
	{
		container.setOpaque(true);
		add(container, null, -1);
		
	    clearLeftFigure = new ElementFigure();
		clearLeftFigure.setOpaque(true);
		add(clearLeftFigure, null, -1);

	}
	
	/**
	 * Hands out the container's content pane, so content goes into the container's middle area
	 * rather than straight into this figure.
	 */
	public IFigure getContentPane()
	{
		return container.getContentPane();
	}
	
	public void setStyle(Style newStyle) 
	{
		super.setStyle(newStyle);
		// Any other style type leaves both children's styles unchanged.
		if (newStyle instanceof DialogCompositeStyle)
		{
			DialogCompositeStyle style = (DialogCompositeStyle)newStyle;
			container.setStyle(style.getContainerStyle());
			clearLeftFigure.setStyle(style.getClearLeftStyle());
		}
	}
}
