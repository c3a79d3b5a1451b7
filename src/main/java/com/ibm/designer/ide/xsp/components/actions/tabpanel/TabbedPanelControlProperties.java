/*
 * Fills the design editor's context menu for a node that is either a tabbedPanel or a tabPanel in
 * the form namespace. For a tabbedPanel, it finds the active tab by walking up from the first
 * selected edit part to the enclosing TabbedPanelEditPart. For a tabPanel, the node itself is the
 * active tab and its parent is the container. These two nodes feed the select-container,
 * select-active-tab, remove, insert and append actions.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.actions.DefaultAction;
import com.ibm.designer.domino.xsp.properties.DefaultControlProperties;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.actions.DeleteXSPNodeAction;
import com.ibm.designer.ide.xsp.components.actions.SetXSPSelectionAction;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabbedPanelEditPart;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Node;

public class TabbedPanelControlProperties extends DefaultControlProperties {
	public void fillMenu(Node node, List selected, Shell shell, IMenuManager manager, CommandStack stack, IDominoDesignerProject designerProject) {
		// Either node can stay null, for example for a node that is neither tag, and the actions
		// are still added with null targets.
		boolean tabbedPanel = false;
		boolean tabPanel = false;
		Node tabPanelNode = null;
		Node tabPanelContentsNode = null;
		if (node != null) {
			if (FormModelUtil.isTag(node, "tabbedPanel", FormModelUtil.getNamespaceUri())) { //$NON-NLS-1$
				tabbedPanel = true;
				tabPanelNode = node;
				// Get the active tab contents
				EditPart ep = (EditPart)selected.get(0);
				while(ep != null) {
					if(ep instanceof TabbedPanelEditPart) {
						tabPanelContentsNode = ((TabbedPanelEditPart)ep).getActiveTabNode();
						break;
					}
					ep = ep.getParent();
				}
			} else if (FormModelUtil.isTag(node, "tabPanel", FormModelUtil.getNamespaceUri())) { //$NON-NLS-1$
				tabPanel = true;
				tabPanelContentsNode = node;
				tabPanelNode = tabPanelContentsNode.getParentNode();
			}
		}

		manager.add(new Separator());
		DefaultAction a = new SetXSPSelectionAction(ResourceHandler.getString("TabbedPanelControlProperties.SelectTabbedPanelContainer"), stack, tabPanelNode); //$NON-NLS-1$
		a.setDesignerProject(designerProject);
		manager.add(a);
		// The container is already the selected node in this case, so selecting it is disabled.
		if (tabbedPanel)
			a.setEnabled(false);

		a = new SetXSPSelectionAction(ResourceHandler.getString("TabbedPanelControlProperties.SelectActiveTabContents"), stack, tabPanelContentsNode, true); //$NON-NLS-1$
		a.setDesignerProject(designerProject);
		manager.add(a);
		if (tabPanel)
			a.setEnabled(false);

		manager.add(new Separator());
		a = new DeleteXSPNodeAction(ResourceHandler.getString("TabbedPanelControlProperties.RemoveActiveTab"), stack, tabPanelContentsNode, tabPanelNode); //$NON-NLS-1$
		a.setDesignerProject(designerProject);
		manager.add(a);
		manager.add(new Separator());
		// designerProject must be non-null here. Insert passes the active tab as its reference
		// node, while Append passes null.
		a = new InsertTabAction(ResourceHandler.getString("TabbedPanelControlProperties.InsertTab"), stack, tabPanelNode, tabPanelContentsNode, designerProject.getFacesRegistry()); //$NON-NLS-1$
		a.setDesignerProject(designerProject);
		manager.add(a);
		a = new InsertTabAction(ResourceHandler.getString("TabbedPanelControlProperties.AppendTab"), stack, tabPanelNode, null, designerProject.getFacesRegistry()); //$NON-NLS-1$
		a.setDesignerProject(designerProject);
		manager.add(a);
	}
}
