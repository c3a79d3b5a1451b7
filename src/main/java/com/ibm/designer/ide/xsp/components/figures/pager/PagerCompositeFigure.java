package com.ibm.designer.ide.xsp.components.figures.pager;

import com.ibm.designer.ide.xsp.components.styles.pager.PagerCompositeStyle;
import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

import org.eclipse.draw2d.IFigure;

/**
 * Outer pager figure that wraps a single pager container, which also serves as its content pane.
 */
public class PagerCompositeFigure extends ElementFigure {
	

    private PagerContainerFigure pagerOuterDiv;

    public PagerCompositeFigure() {
        setOpaque(false);
        pagerOuterDiv = new PagerContainerFigure();
        pagerOuterDiv.setOpaque(false);
        add(pagerOuterDiv, null, -1);
    }


    public void setStyle(Style style) {
    	super.setStyle(style);
    	if (style instanceof PagerCompositeStyle) {
    		PagerCompositeStyle pagerCompositeStyle = (PagerCompositeStyle) style;
    		pagerOuterDiv.setStyle(pagerCompositeStyle.getPagerOuterDivStyle());
    	}
    }
    
    public IFigure getContentPane() {
        return pagerOuterDiv;
    }
    
    public IFigure getOuterDiv() {
    	return pagerOuterDiv;
    }

    public void updateVisualStyle() {
    	//We need the update the PagerContainerFigure for every change, so that we can update the pager text
    	//based on the change in the layout property. 
    	super.updateVisualStyle();
    	if (pagerOuterDiv != null) {
    		// The container rebuilds its layout figures itself, keeping its children when no layout is set.
    		pagerOuterDiv.updateVisualStyle();
    	}
    }

}
