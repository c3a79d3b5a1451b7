/*
 * Edit part for a tab control whose model children are cut down, in place, to element nodes named
 * tabPanel. Each refresh also calls the TabControlFigure's refresh, which makes the first tab
 * active again.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.designer.domino.xsp.editpart.FormElementEditPart;
import com.ibm.etools.xve.editpart.NodeWrapper;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.w3c.dom.Node;

public class TabEditPart extends FormElementEditPart
{
	/**
	 * Holds the list returned by the last getModelChildren call.
	 */
	private List modelChildren;
	
	public TabEditPart()
	{
		super();
	}
	@Override
	public void refresh() {
		super.refresh();
		IFigure figure = getFigure();
		if (figure instanceof TabControlFigure) {
			TabControlFigure tabControlFigure = (TabControlFigure) figure;
			tabControlFigure.refresh();
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	protected List getModelChildren(){
		modelChildren = super.getModelChildren();
		if (modelChildren != null){
			int modelChildrenSize = modelChildren.size();
			int i = 0;
			// The counter moves on only for kept entries, since remove shifts the rest left; a
			// list of [text, tabPanel, tabPanel] ends as just the two tabPanel entries.
			while (i < modelChildrenSize) {
				Object model = modelChildren.get(i);
				Node node = null;
				if (model instanceof NodeWrapper){
					node = ((NodeWrapper)model).getNode();
				}else if (model instanceof Node){
					node = (Node) model;
				}
				if(node == null || node.getNodeType() != Node.ELEMENT_NODE || !(node.getLocalName().equals("tabPanel"))) { //$NON-NLS-1$
					modelChildren.remove(i);
					modelChildrenSize--;
				}else{
					i++;
				}
			}
		}

		return modelChildren;
	}
}
