/*
 * Selection handler for the tabbed-panel edit parts that decides where clicks land. Only the panel
 * itself accepts node selection, and only a tab's content area accepts a caret.
 * getEditPartForNodeSelection redirects header and content-area clicks to their parent, and maps a
 * clicked tab to the content-area part that shares its DOM node, so picking a tab selects its
 * page.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.tools.XSPCustomSelectionHandler;
import com.ibm.etools.xve.selection.handlers.ElementSelectionHandler;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.w3c.dom.Node;

@SuppressWarnings("nls")
public class TabbedPanelSelectionHandler extends ElementSelectionHandler implements XSPCustomSelectionHandler{
	public TabbedPanelSelectionHandler(GraphicalEditPart ep) {
		super(ep);
	}
	
	@Override
	public boolean canSelectChild() {
		return true;
	}
	
	@Override
	public boolean isInto() {
		return true;
	}
	@Override
	public boolean acceptNodeSelection() {
		//hier muessen selektiert werden darf kein Caret entstehen.
		if(getGraphicalEditPart() instanceof TabbedPanelEditPart) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean acceptCaret() {
		if(getGraphicalEditPart() instanceof TabControlContentAreaEditPart ) {
			return true;
		}
		return false;
	}
	@Override
	public boolean queryNodeSelection(Point target) {
		return super.queryNodeSelection(target);
	}
	/**
	 * Works from this handler's own edit part and does not consult the target argument; orphaned
	 * parts and tab content areas yield null, so they get no node selection.
	 */
	@Override
	public EditPart getEditPartForNodeSelection(EditPart target) {
		// find the editpart
		EditPart editpart = getGraphicalEditPart();
		if(EditorUtils.isOrphan(editpart)){
			return null;
		}
		if(editpart instanceof TabControlContentAreaEditPart) {
			return null;
		}
		if(editpart instanceof TabbedPanelHeaderEditPart) {
			return editpart.getParent();
		}
		if(editpart instanceof TabbedPanelContentAreaEditPart) {
			return editpart.getParent();
		}
		if(editpart instanceof TabControlTabEditPart) {
			TabControlTabEditPart tabEditPart = (TabControlTabEditPart)editpart;
			// The tab sits in the header, whose parent is the tabbed panel; that panel's children
			// are expected to be the header followed by the content area, so any count other than
			// two falls back to the tab itself.
			List contentAreaEditParts =  editpart.getParent().getParent().getChildren(); //the tabbedpanel
			if (contentAreaEditParts.size() != 2){
				return editpart;
			}else{
				Object object = contentAreaEditParts.get(1);
				if (object instanceof TabbedPanelContentAreaEditPart){
					List contentAreaEditParts2 =  ((TabbedPanelContentAreaEditPart)object).getChildren();
					for (int i =0; i < contentAreaEditParts2.size(); i++) {
						Object object2 = contentAreaEditParts2.get(i);
						if (object2 instanceof TabControlContentAreaEditPart){
							TabControlContentAreaEditPart contentAreaEditPart = (TabControlContentAreaEditPart)object2;
							// Tab and page are matched by the identical node instance, not by
							// equality.
							if (contentAreaEditPart.getNode() == tabEditPart.getNode()){
								return contentAreaEditPart;
							}
						}
					}
					return editpart;
				}else{
					return editpart;
				}
			}
		}
		return null;
	}
	@Override
	protected boolean isVisible(EditPart editPart) {
		Node node = EditorUtils.getNodeForEditPart(editPart);
		if (node != null){
			if (node.getNodeType() == Node.TEXT_NODE){
				String content = node.getNodeValue();
				if (StringUtil.isEmpty(content)){
					return false;
				}
			}
		}
		return true;
	}
}
