/*
 * Properties and context menu for a view panel and the elements inside it. fillMenu finds the
 * enclosing viewPanel element and replaces the standard Delete menu entry with a delete action
 * that narrows the selection to whole view columns. It then adds select-view, insert-column and
 * append-column actions, all disabled when no view panel encloses the node. The custom delete
 * first collects viewColumn nodes from the viewer selection, mapping a selected viewColumnHeader
 * to its parent column. It pushes those nodes into the editor's selection mediator and only then
 * calls the inherited delete.
 */
package com.ibm.designer.ide.xsp.components.properties;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.actions.XSPDeleteAction;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.editor.XFacesContextMenuProvider;
import com.ibm.designer.domino.xsp.editor.XSPEditorToolBarBaseAction;
import com.ibm.designer.domino.xsp.properties.NonStyledResizableControlProperties;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.actions.InsertViewColumnAction;
import com.ibm.designer.ide.xsp.components.actions.SetXSPSelectionAction;
import com.ibm.designer.ide.xsp.components.properties.toolbar.ViewToolBarDropDownAction;
import com.ibm.etools.xve.selection.XMLNodeList;
import com.ibm.etools.xve.selection.XMLNodeSelectionMediator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ViewPanelProperties extends NonStyledResizableControlProperties {
    @Override
	public XSPEditorToolBarBaseAction getToolBarContribution() {
		return new ViewToolBarDropDownAction();
	}

    @Override
    public boolean usesStyleTagForHeightAndWidth() {
        return true;
    }

    public void fillMenu(Node node, List editParts, Shell shell, IMenuManager menu, CommandStack cStack, IDominoDesignerProject project) {
        menu.add(new Separator());
        Node viewPanelElem = node;
        // Walks up the parents until a viewPanel tag in the form namespace matches. A null node or
        // the document node yields null, and that null disables the actions below.
        while (!FormModelUtil.isTag(viewPanelElem, "viewPanel", FormModelUtil.getNamespaceUri())) {
            if (viewPanelElem == null || viewPanelElem.getNodeType()==Node.DOCUMENT_NODE) {
                viewPanelElem = null;
                break;
            }

            viewPanelElem = viewPanelElem.getParentNode();
        }

        // Remove the Delete action, only view column should be deleted
        IContributionItem item;
        // The standard delete entry is removed whatever the menu type. The replacement is added
        // only for an XFacesContextMenuProvider, so other menus end up with no delete entry from
        // this method.
        item = menu.find(ActionFactory.DELETE.getId());
        if (item != null) {
            menu.remove(item);
        }
        IEditorPart editor = EditorUtils.getActiveEditor();
        XSPDeleteAction deleteAction = new XSPDeleteAction(editor) {
        	// Columns gathered by run through addNode, which skips nodes already present.
        	private ArrayList<Node> nodesToDelete=new ArrayList<Node>();
        	
        	@Override
        	public void run(){
        		GraphicalViewer viewer=getViewer();
        		if(viewer!=null){
        			List selectedEditParts=viewer.getSelectedEditParts();
        			EditPart editPart=null;
        			// Entries that are not EditParts, or whose model maps to no node, are skipped.
        			for(int x=0; x<selectedEditParts.size(); x++){
        				Object obj=selectedEditParts.get(x);
        				if(obj instanceof EditPart){
        					editPart=(EditPart)obj;
        				}else{
        					editPart=null;
        				}
        				if(editPart!=null){
        					Object model=editPart.getModel();
        					Node node=null;
        					if(model!=null){
        						node=(Node)EditorUtils.getNodeForModel(model);
        					}
        					if(node!=null){
        						// A selected header stands for its column only when its direct
        						// parent is a viewColumn. Headers nested deeper contribute
        						// nothing.
        						if (StringUtil.equals(node.getLocalName(), "viewColumnHeader")) {
        		                    Node aParent=node.getParentNode();
        		                    if(aParent!=null){
		        		                if(StringUtil.equals(aParent.getLocalName(), "viewColumn")){
		        		                	addNode(aParent);
		        		                }
        		                    }
        		                }
        						// Selected nodes that are neither columns nor headers add nothing
        						// to the list.
        						if (StringUtil.equals(node.getLocalName(), "viewColumn")) {
        		                    addNode(node);
        		                }
        					}
        				}
        			}
	                // The collected columns go into the editor's selection mediator before the
	                // inherited run is called.
	                XMLNodeSelectionMediator mediator=getMediator();
	                if(mediator!=null){
	                	XMLNodeList nodelist=new XMLNodeList();
	                	for(int x=0; x<nodesToDelete.size(); x++){
	                		Node aNode=nodesToDelete.get(x);
	                		if(aNode!=null){
	                			nodelist.appendNode(aNode);
	                		}
	                	}
	                    // With no collected column, the mediator's current node list is left
	                    // unchanged.
	                    if(nodelist.getLength() > 0){
	                    	mediator.setNodeList(nodelist);
	                    }
	                }
        		}
        		// Runs even when there is no viewer, in which case the selection is left as it
        		// was.
        		super.run();
        	};
        	
        	// Linear duplicate check using equals; null nodes are ignored.
        	private void addNode(Node node){
        		if(node!=null){
        			boolean exists=false;
        			for(int x=0; x<nodesToDelete.size(); x++){
        				Node aNode=nodesToDelete.get(x);
        				if(node.equals(aNode)){
        					exists=true;
        				}
        			}
        			if(!exists){
        				nodesToDelete.add(node);
        			}
        		}
        	}
        	
        	// Fetches the active editor again and asks it for a selection mediator adapter. The
        	// result is null when there is no active editor or it offers none.
        	private XMLNodeSelectionMediator getMediator(){
        		IEditorPart editor = EditorUtils.getActiveEditor();
        		if(editor!=null){
        			Object obj=editor.getAdapter(XMLNodeSelectionMediator.class);
        			if(obj!=null && obj instanceof XMLNodeSelectionMediator){
        				XMLNodeSelectionMediator mediator=(XMLNodeSelectionMediator)obj;
        				if(mediator!=null){
        					return mediator;
        				}
        			}
        		}
        		return null;
        	}
        };
        if (menu instanceof XFacesContextMenuProvider) {
            deleteAction.setEnabled(viewPanelElem != null);
            menu.add(deleteAction);
            menu.add(new Separator());
        }

        SetXSPSelectionAction selectAction = new SetXSPSelectionAction(ResourceHandler.getString("ViewPanelProperties.SelectView"), cStack, viewPanelElem); //$NON-NLS-1$
        selectAction.setEnabled(viewPanelElem != null);
        selectAction.setDesignerProject(project);
        menu.add(selectAction);

        menu.add(new Separator());
        // Chooses the insert reference column. A viewColumn is used as is, and a viewColumnHeader
        // is replaced by its nearest viewColumn ancestor, or stays the header if none exists. Any
        // other node falls back to the panel's first viewColumn child, which is null when the
        // panel has no columns.
        if (!FormModelUtil.isTag(node, "viewColumn", FormModelUtil.getNamespaceUri()) && viewPanelElem != null) {
            if (FormModelUtil.isTag(node, "viewColumnHeader", FormModelUtil.getNamespaceUri())) {
                if (node != null) {
                    Node parent = node.getParentNode();
                    while (parent != null) {
                        if (FormModelUtil.isTag(parent, "viewColumn", FormModelUtil.getNamespaceUri())) {
                            node = parent;
                            break;
                        }
                        parent = parent.getParentNode();
                    }
                }
            } else {
                NodeList columns = DOMUtil.getChildElementsByTagNameNS((Element) viewPanelElem, FormModelUtil.getNamespaceUri(), "viewColumn");
                node = columns.item(0);
            }
        }
        InsertViewColumnAction insertAction = new InsertViewColumnAction(ResourceHandler.getString("ViewPanelProperties.InsertColumn"), cStack, (Element) viewPanelElem, (Element) node); //$NON-NLS-1$
        insertAction.setEnabled(viewPanelElem != null);
        insertAction.setDesignerProject(project);
        menu.add(insertAction);

        // Passes null as the reference column, unlike the insert action above.
        InsertViewColumnAction appendAction = new InsertViewColumnAction(ResourceHandler.getString("ViewPanelProperties.AppendColumn"), cStack, (Element) viewPanelElem, null); //$NON-NLS-1$ 
        appendAction.setEnabled(viewPanelElem != null);
        appendAction.setDesignerProject(project);
        menu.add(appendAction);
    }

    /**
     * View panels report no height; the column subclasses inherit this because they do not
     * override it.
     */
    public boolean hasHeight() {
        return false;
    }
}
