/*
 * Picks the draw2d figure for a tabbed-panel edit part by checking its type in turn, and returns a
 * plain ElementFigure for any part that matches none of the four checks.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.figures.FigureFactory;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;

@SuppressWarnings("nls")
public class TabbedPanelFigureFactory implements FigureFactory{

	@Override
	public IFigure createFigure(EditPart part) {
		if (part instanceof TabbedPanelEditPart){
			return new TabbedPanelFigure();
		}if (part instanceof TabControlTabEditPart){
			return new TabControlTabFigure();
		}
		if (part instanceof TabbedPanelContentAreaEditPart){
			// The index is read only once, here, so the figure starts on whichever tab is active
			// when it is built.
			return new TabbedPanelContentAreaFigure(((TabbedPanelContentAreaEditPart)part).getActiveTabindex());
		}
		if (part instanceof TabbedPanelHeaderEditPart){
			return new TabbedPanelHeaderAreaFigure();
		}
		return new ElementFigure();
	}

}
