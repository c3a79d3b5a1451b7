/*
 * Edit part for the tabbed-panel header that narrows and counts its children and forwards
 * active-tab queries to an enclosing TabbedPanelEditPart. Model children are filtered in place
 * down to element nodes named tabbedPanel, while getNumChildren counts tabPanel elements directly
 * in the DOM of the edited element. The part reports itself as not a container, and the active-tab
 * accessors return -1 or null when the parent is of another type.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.viewpanel.EditPartNodeWrapper;
import com.ibm.etools.xve.editpart.NodeWrapper;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TabbedPanelHeaderEditPart extends EditPartNodeWrapper {
	@Override
	public void setSelected(int value) {
		super.setSelected(value);
	}
	@SuppressWarnings("unchecked")
	@Override
	protected List getModelChildren(){
		List<Object> modelChildren = super.getModelChildren();
		if (modelChildren != null){
			int modelChildrenSize = modelChildren.size();
			// The index advances only when an entry is kept, because removal shifts later entries
			// left; for [text, tabbedPanel, comment] the loop ends with just the tabbedPanel
			// entry.
			for (int i = 0; i < modelChildrenSize; ) {
				Object model = modelChildren.get(i);
				Node node = null;
				if (model instanceof NodeWrapper){
					node = ((NodeWrapper)model).getNode();
				}else if (model instanceof Node){
					node = (Node) model;
				}
				
				if(node == null || node.getNodeType() != Node.ELEMENT_NODE || !(node.getLocalName().equals("tabbedPanel"))) { //$NON-NLS-1$
					modelChildren.remove(i);
					modelChildrenSize--;
				}else{
					i++;
				}
			}
			return modelChildren;
		}
		return modelChildren;
	}
	@Override
	public int getNumChildren() {
		int count=0;
		// Counts against the DOM element rather than the filtered model children, matching the
		// tabPanel name in the form namespace.
		Node editNode= getElement();
		NodeList children=editNode.getChildNodes();
		for (int i=0; i<children.getLength(); i++){
			Node item=children.item(i);
			if (item!=null && FormModelUtil.isTag(item, "tabPanel", FormModelUtil.getNamespaceUri())){
				count++;
			}
		}
		return count;
	}
	@Override
	protected boolean isContainer(){
		return false;
	}
	
	public int getActiveTabindex(){
		EditPart parent = getParent();
		if (parent != null){
			if (parent instanceof TabbedPanelEditPart){
				return ((TabbedPanelEditPart)parent).getActiveTabindex();
			}
		}
		return -1;
	}
	public Node getActiveTabNode(){
		EditPart parent = getParent();
		if (parent != null){
			if (parent instanceof TabbedPanelEditPart){
				return ((TabbedPanelEditPart)parent).getActiveTabNode();
			}
		}
		return null;
	}
	
}
