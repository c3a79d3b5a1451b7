/*
 * Dialog body built from three opaque children added in order: a header composite, a middle
 * container that serves as the content pane, and a footer composite. A dialog container style
 * passes its header, container and footer styles to them.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.styles.DialogContainerStyle;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

import org.eclipse.draw2d.IFigure;

public class DialogContainerFigure extends ElementFigure 
{
	/**
	 * Declared as ElementFigure but holds a header composite, so its setStyle call below runs that
	 * figure's own override.
	 */
	private ElementFigure header = new DialogHeaderCompositeFigure();
	private ElementFigure footer;
	private ElementFigure container;
	
	public DialogContainerFigure() 
	{
		// 첫번째 Header 영역
		header.setOpaque(true);
	 	add(header, null, -1);		
	 	
	 	// Container 영역
		container = new ElementFigure();
		container.setOpaque(true);
		add(container, null, -1);
		
		// Footer 영역
		footer = new DialogFooterCompositeFigure();
		footer.setOpaque(true);
		add(footer, null, -1);		
	}
	
	public IFigure getContentPane()
	{
		// The middle area is what DialogEditPart returns as its content pane, so child figures
		// land between header and footer.
		return container;
	}

	public void setStyle(Style newStyle) 
 	{
		super.setStyle(newStyle);
		// Any other style type leaves all three children's styles unchanged.
		if (newStyle instanceof DialogContainerStyle)
		{
			DialogContainerStyle style = (DialogContainerStyle)newStyle;
		
			header.setStyle(style.getHeaderStyle());
			container.setStyle(style.getContainerStyle());
			footer.setStyle(style.getFooterStyle());
		}
	}
	
}
