/*
 * Builds the outer pager control figure, with one transparent PagerControlContainerFigure created
 * up front as its only child and content pane. setStyle passes the outer-div style down to it, and
 * updateVisualStyle refreshes it after the figure's own style.
 */
package com.ibm.designer.ide.xsp.components.figures.pager.pagerControl;

import com.ibm.designer.ide.xsp.components.styles.pager.PagerControlCompositeStyle;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

import org.eclipse.draw2d.IFigure;

/**
 * This is the top-level figure that wraps a PagerControlContainerFigure,
 * which also serves as its content pane.
 */
public class PagerControlCompositeFigure extends ElementFigure {

	private PagerControlContainerFigure pagerOuterDiv;
	
	public PagerControlCompositeFigure() {
		setOpaque(false);
		
		pagerOuterDiv = new PagerControlContainerFigure();
		pagerOuterDiv.setOpaque(false);
		add(pagerOuterDiv,null,-1);
	}
	
	@Override
	public void setStyle(Style style) {
		super.setStyle(style);

		// Only a PagerControlCompositeStyle carries the inner style; any other style leaves the
		// inner figure's earlier style in place.
		if (style instanceof PagerControlCompositeStyle){
			PagerControlCompositeStyle pagerStyle = (PagerControlCompositeStyle)style;
			pagerOuterDiv.setStyle(pagerStyle.getPagerControlOuterDivStyle());
		}
	}
	
	public IFigure getContentPane() {
		return pagerOuterDiv;
	}
	
	/**
	 * Returns the same figure as getContentPane.
	 */
	public IFigure getOuterDiv() {
		return pagerOuterDiv;
	}
	
	@Override
	public void updateVisualStyle() {
		super.updateVisualStyle();
		if(pagerOuterDiv!=null){
			pagerOuterDiv.updateVisualStyle();
		}
	}	

}
