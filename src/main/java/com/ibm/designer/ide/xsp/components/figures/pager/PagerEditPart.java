package com.ibm.designer.ide.xsp.components.figures.pager;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.viewpanel.EditPartNodeWrapper;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.w3c.dom.Element;

/**
 * Pager edit part built with the value 1; it wraps the pager node itself and is not a container.
 */
public class PagerEditPart extends EditPartNodeWrapper {

	public PagerEditPart() {
		super(1);
	}

	protected boolean isContainer() {
		return false;
	}

	// Overriden to have the PagerEditPart editpart (wrapper) "wrap" around the
	// node model for the actual pager component
	@SuppressWarnings("unchecked")
	protected List getModelNodes() {
		// The only model node is the pager node looked up for this part's model.
		List list = Collections.singletonList(EditorUtils.getNodeForModel(getModel()));
		return list;
	}

	// Removes the child's figure directly from the pager composite figure.
	protected void removeChildVisual(EditPart childEditPart) {
		IFigure elementFigure = ((GraphicalEditPart) childEditPart)
				.getFigure();
		// Assumes the figure is a pager composite; the child's figure is removed only if it sits
		// directly in it.
		PagerCompositeFigure contentFigure = (PagerCompositeFigure) getFigure();
		List figures = contentFigure.getChildren();
		for (Iterator iter = figures.iterator(); iter.hasNext();) {
			IFigure actual = (IFigure) iter.next();
			if (actual == elementFigure) {
				contentFigure.remove(elementFigure);
			}

		}
	}

	// Children are only added visually when the pager has no layout set
	protected void addChildVisual(EditPart childEditPart, int index) {
		Element pagerNode = getElement();
		String layout = FormModelUtil.getAttribute(pagerNode,
				"layout");
		// When a layout is set, child figures are not added, since the container draws the layout
		// instead.
		if (layout == null || layout.equals("")) {
			super.addChildVisual(childEditPart, index);
		}

	}

	public IFigure getContentPane() {
		// given figure is the parent of the pager, is the pagerCompositeFigure
		IFigure compositeFigure = getFigure();
		// Delegates to the composite's outer container so children go inside it.
		if (compositeFigure instanceof PagerCompositeFigure) {
			return ((PagerCompositeFigure) compositeFigure).getContentPane();
		}
		return super.getContentPane();
	}

	public String getStyleClassAttrName() {
		// The pager is styled by its outer style class; it has no style attribute.
		return "outerStyleClass";
	}

	protected String getStyleAttrName() {
		return null;
	}

}
