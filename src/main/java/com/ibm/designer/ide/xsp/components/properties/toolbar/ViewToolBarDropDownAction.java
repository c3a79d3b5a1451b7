/*
 * Provides the editor toolbar's view button: a click inserts a core viewPanel control, and its
 * drop-down offers an insert entry followed by view-panel commands. update() stores the project
 * and viewer, and updateSelection() stores the selected node; the anonymous menu creator and
 * runMainAction read these fields. Until both calls happen, the menu lacks the insert entry and a
 * click does nothing. The menu is rebuilt on each opening, using the base class's toolbar menu
 * when the selection lies within a viewPanel and the registered viewPanel control properties
 * otherwise.
 */
package com.ibm.designer.ide.xsp.components.properties.toolbar;

import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.editor.XSPEditorToolBarBaseAction;
import com.ibm.designer.domino.xsp.editor.properties.api.ControlProperties;
import com.ibm.designer.domino.xsp.properties.XFacesControlPropertiesRegistry;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.palette.ViewControlDropAction;
import com.ibm.etools.xve.editor.viewer.XVEGraphicalViewerImpl;

import java.util.List;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.w3c.dom.Node;

public class ViewToolBarDropDownAction extends XSPEditorToolBarBaseAction{
	private IDominoDesignerProject _designerProject = null;
	private EditPartViewer _viewer = null;
	private Node _currentNode = null;

	/**
	 * Keeps one MenuManager across openings, emptied and refilled each time from the current
	 * fields.
	 */
	private IMenuCreator _menuCreator = new IMenuCreator(){
		private MenuManager _dropDownMenuMgr = null;
		
		private void createDropDownMenuMgr(){
			if( null == _dropDownMenuMgr ){
				_dropDownMenuMgr = new MenuManager();
			}
			
			_dropDownMenuMgr.removeAll();
			
			// The command stack is only read when a viewer has been set through update().
			CommandStack commandStack = null == _viewer ? null : _viewer.getEditDomain().getCommandStack();
			
			// ViewControl DropAction
			if( null != _currentNode && null != _viewer && 
				_viewer instanceof XVEGraphicalViewerImpl && _viewer.getEditDomain() instanceof DefaultEditDomain ){
				
				// Uses the same guard as runMainAction, because createDropViewAction dereferences
				// the node and casts the viewer.
				ViewControlDropAction viewControlDropAction = createDropViewAction();
				viewControlDropAction.setText(ResourceHandler.getString("ViewToolBarDropDownAction.InsertViewControl")); 
				viewControlDropAction.
					setEditorPart(((DefaultEditDomain)_viewer.getEditDomain()).getEditorPart());
				
				// Disable the action if nothing can be inserted in the viewer.
				viewControlDropAction.setEnabled( EditorUtils.canInsert(_viewer));
				
				_dropDownMenuMgr.add(viewControlDropAction);
				
				// This separator appears in getMenu(Menu) only if some entry is added after it.
				_dropDownMenuMgr.add(new Separator());
			}
			List selectedEditParts = null;
			if( null != _viewer ){
				selectedEditParts = _viewer.getSelectedEditParts();
			}
			
			// Unlike the table search, this walk has no depth limit. It climbs to the root and
			// leaves node null when no viewPanel ancestor exists.
			Node node = _currentNode;
			while( null != node ){
				if( FormModelUtil.isTag(node, "viewPanel", FormModelUtil.getNamespaceUri()) ){
					break;
				}
				node = node.getParentNode();
			}
			
			// Within a viewPanel, the base class fills the menu; otherwise the core viewPanel
			// control's properties supply the entries for the current node.
			if( FormModelUtil.isTag(node, "viewPanel", FormModelUtil.getNamespaceUri()) ){
				ViewToolBarDropDownAction.super.fillToolbarMenu( _currentNode, selectedEditParts, null, _dropDownMenuMgr, commandStack, _designerProject);
			}

			else{
				// Load the ViewPanel control properties
				ControlProperties cp = XFacesControlPropertiesRegistry.getInstance().getControlProperties(
						new XPagesKey("http://www.ibm.com/xsp/core", "viewPanel") );
				// With no properties registered for the key, only the insert entry and its
				// separator remain.
				if( null != cp ){
					cp.fillMenu( _currentNode, selectedEditParts, null, _dropDownMenuMgr, commandStack, _designerProject);
				}
			}
		}

		public Menu getMenu(Control parent) {
			createDropDownMenuMgr();
			return _dropDownMenuMgr.createContextMenu(parent);
		}

		// Separators are deferred until a following item is filled, so runs collapse to one and
		// trailing separators, such as the one after the insert entry when nothing follows, are
		// dropped.
		public Menu getMenu(Menu parent) {
			createDropDownMenuMgr();
			
			Menu menu = new Menu(parent);
			IContributionItem []items = _dropDownMenuMgr.getItems();
			IContributionItem separator = null;
			for( int i = 0; i < items.length; i++ ){
				IContributionItem item = items[i];
				IContributionItem toFill = item;
				
				if( item.isSeparator() ){
					separator = item;
					continue;
				}
				
				// Wraps the same action in a new item, so the manager's own item is not filled
				// into this menu.
				if( toFill instanceof ActionContributionItem ){
					toFill = new ActionContributionItem(((ActionContributionItem)item).getAction());
				}
			
				
				if( null != separator ){
					separator.fill(menu,-1);
					separator = null;
				}

				toFill.fill(menu, -1);
			}
			
			return menu;
		}

		// Nulling the manager makes the next opening create a new one.
		public void dispose() {
			if( null != _dropDownMenuMgr ){
				_dropDownMenuMgr.dispose();
				_dropDownMenuMgr = null;
			}
		}
	};

	public ViewToolBarDropDownAction() {
		super( ResourceHandler.getString("ViewToolBarDropDownAction.View"), 0); //$NON-NLS-1$
		setImageDescriptor( ComponentsPlugin.getImageDescriptor("icons/toolbar/tb_16_view_n.png"));
		setToolTipText( ResourceHandler.getString("ViewToolBarDropDownAction.Createanewviewcontrolormodifyanex")); //$NON-NLS-1$
		setMenuCreator(_menuCreator);
	}
	
	/**
	 * Only records the node; the action's enabled state is not changed here.
	 */
	public void updateSelection(Node node) {
		_currentNode = node;
	}
			
	public void update(IDominoDesignerProject project, EditPartViewer viewer) {
		_viewer = viewer;
		_designerProject = project;
	}

	/**
	 * Handles a direct toolbar click by inserting a viewPanel. Unlike the menu entry, it is not
	 * gated by EditorUtils.canInsert.
	 */
	protected void runMainAction() {
		if( null != _currentNode && 
			null != _viewer && 
			_viewer instanceof XVEGraphicalViewerImpl && 
			_viewer.getEditDomain() instanceof DefaultEditDomain ){
			
			ViewControlDropAction viewControlDropAction = createDropViewAction();
			viewControlDropAction.
				setEditorPart(((DefaultEditDomain)_viewer.getEditDomain()).getEditorPart());
			viewControlDropAction.run();

		}
	}
	
	/**
	 * Requires non-null _currentNode and _viewer, with the viewer an XVEGraphicalViewerImpl and
	 * the project a DesignerProject. The control goes into the selected node's document, and its
	 * edit runs through the viewer's command stack.
	 */
	private ViewControlDropAction createDropViewAction()
	{
		ViewControlDropAction viewControlDropAction = new ViewControlDropAction();
		viewControlDropAction.setTagName("viewPanel");
		viewControlDropAction.setUri("http://www.ibm.com/xsp/core");
		viewControlDropAction.setDocument(_currentNode.getOwnerDocument());
		viewControlDropAction.setCommandStack(_viewer.getEditDomain().getCommandStack());
		viewControlDropAction.setDesignerProject((DesignerProject)_designerProject);
		viewControlDropAction.setAdapter(((XVEGraphicalViewerImpl)_viewer).getSelectionMediator());
		viewControlDropAction.setControl(_viewer.getControl());
		return viewControlDropAction;
	}
}
