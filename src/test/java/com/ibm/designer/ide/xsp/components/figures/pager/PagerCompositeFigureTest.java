package com.ibm.designer.ide.xsp.components.figures.pager;

import static org.junit.Assert.assertSame;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;

/** A pager on the canvas with no layout set draws the controls put in it. */
public class PagerCompositeFigureTest {

	/** Redrawn after a change, as the editor redraws a pager whose properties change, it keeps its controls in it. */
	@Test
	public void aPagerWithNoLayoutKeepsItsControlsWhenRedrawn() throws Exception {
		HostDesigner host = new HostDesigner();
		Element pager = host.control("pager");
		Element text = host.page().createElementNS(HostDesigner.XP, "xp:text");
		pager.appendChild(text);
		GraphicalViewer canvas = host.canvas();
		GraphicalEditPart pagerPart = (GraphicalEditPart) canvas.getEditPartRegistry().get(pager);
		GraphicalEditPart childPart = (GraphicalEditPart) ((GraphicalEditPart) canvas.getEditPartRegistry().get(text)).getParent();
		IFigure contentPane = ((PagerCompositeFigure) pagerPart.getFigure()).getContentPane();
		assertSame(contentPane, childPart.getFigure().getParent());

		pagerPart.refresh();

		assertSame(contentPane, childPart.getFigure().getParent());
	}
}
