/*
 * Provides the editor toolbar's table button: a click inserts a new XPages core table at the
 * current selection, and its drop-down lists an insert entry plus table commands. update() stores
 * the project and viewer, and updateSelection() stores the selected DOM node; the anonymous menu
 * creator and runMainAction both read these fields. The drop-down is rebuilt each time it opens.
 * It is filled by the base class's toolbar menu when the selection sits within a table, and by the
 * registered core table control properties otherwise. Insertion is done by a TableDropAction
 * configured in createTableDropAction.
 */
package com.ibm.designer.ide.xsp.components.properties.toolbar;

import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.editor.XSPEditorToolBarBaseAction;
import com.ibm.designer.domino.xsp.editor.properties.api.ControlProperties;
import com.ibm.designer.domino.xsp.properties.XFacesControlPropertiesRegistry;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.palette.TableDropAction;
import com.ibm.etools.xve.editor.viewer.XVEGraphicalViewerImpl;

import java.util.List;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.w3c.dom.Node;

public class TableToolBarDropDownAction extends XSPEditorToolBarBaseAction{
	/**
	 * Set only by update(). While the viewer is null, the menu has no insert entry and passes null
	 * edit parts and a null command stack, and runMainAction does nothing.
	 */
	private IDominoDesignerProject _designerProject = null;
	private EditPartViewer _viewer = null;
	/**
	 * Nearest enclosing table, row and cell of the selection, recomputed by updateSelection().
	 * Each is null when no ancestor has that local name.
	 */
	private Node _tableNode = null;
	private Node _rowNode = null;
	private Node _cellNode = null;
	
	// The currently selected node.
	private Node _currentNode = null;

	/**
	 * Keeps one MenuManager across openings but empties and refills it each time, so the menu
	 * reflects the latest selection and viewer.
	 */
	private IMenuCreator _menuCreator = new IMenuCreator(){
		private MenuManager _dropDownMenuMgr = null;
		
		private void createDropDownMenuMgr(){
			if( null == _dropDownMenuMgr ){
				_dropDownMenuMgr = new MenuManager();
			}
			
			// The selection and the command stack are only read when a viewer has been set
			// through update().
			List selectedEditParts = null == _viewer ? null : _viewer.getSelectedEditParts();
			
			CommandStack commandStack = null == _viewer ? null : _viewer.getEditDomain().getCommandStack();

			// Clears the previous opening's items; otherwise entries would accumulate on every
			// opening.
			_dropDownMenuMgr.removeAll();
			
			// Table DropAction
			if( null != _currentNode && null != _viewer && 
				_viewer instanceof XVEGraphicalViewerImpl && _viewer.getEditDomain() instanceof DefaultEditDomain ){
				// Uses the same guard as runMainAction, because createTableDropAction dereferences
				// the node and casts the viewer.
				TableDropAction tableDropAction = createTableDropAction();
				tableDropAction.setText(ResourceHandler.getString("TableToolBarDropDownAction.InsertTable")); 
				tableDropAction.setEditorPart(((DefaultEditDomain)_viewer.getEditDomain()).getEditorPart());
				_dropDownMenuMgr.add(tableDropAction);
			}
			
			// If the current node is a child of a table... find the table
			int count = 0;
			Node currentNode = _currentNode;
			// Tests the selection and its ancestors, climbing at most three levels. For example,
			// from content inside a cell, node -> td -> tr -> table takes three steps, and the
			// node reached last is tested by the isTag check after the loop.
			while( count < 3 ){
				if( null == currentNode ){
					break;
				}
			
				if( FormModelUtil.isTag( currentNode, "table", FormModelUtil.getNamespaceUri() ) ){
					break;
				}
				
				currentNode = currentNode.getParentNode();
				count++;
			}
			
			// Inside a table, the base class fills the menu for the selected node; otherwise the
			// core table control's properties supply the entries, still given the current node.
			if( FormModelUtil.isTag( currentNode, "table", FormModelUtil.getNamespaceUri() ) ){
				TableToolBarDropDownAction.super.fillToolbarMenu( _currentNode, selectedEditParts, null, _dropDownMenuMgr, commandStack, _designerProject);
			}
			else{
				ControlProperties cp = 
					XFacesControlPropertiesRegistry.getInstance().getControlProperties(
						new XPagesKey("http://www.ibm.com/xsp/core", "table") );

				// With no properties registered for the key, only the insert entry (if any)
				// remains.
				if( null != cp ){
					cp.fillMenu( _currentNode, selectedEditParts, null, _dropDownMenuMgr, commandStack, _designerProject);
				}
			}
		}

		public Menu getMenu(Control parent) {
			createDropDownMenuMgr();
			return _dropDownMenuMgr.createContextMenu(parent);
		}

		// Builds a standalone menu from the manager's items. Separators are held back until a
		// later item is filled, so a run of separators yields at most one and trailing ones are
		// dropped: [insert, sep, sep] gives just the insert item.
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
				
				// Action items get a fresh wrapper around the same action, so the item held by the
				// manager is not filled into this second menu.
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

	public TableToolBarDropDownAction() {
		super( ResourceHandler.getString("TableToolBarDropDownAction.Table"), 0); //$NON-NLS-1$
		setImageDescriptor( ComponentsPlugin.getImageDescriptor("icons/toolbar/tb_16_createtable_n.png"));
		setToolTipText( ResourceHandler.getString("TableToolBarDropDownAction.Createanewtablecomponentormodifya")); //$NON-NLS-1$
		setMenuCreator(_menuCreator);
	}

	/**
	 * Records the selection and resolves the enclosing table, row and cell by local name alone,
	 * ignoring namespace. Each walk stops at a match, or becomes null on reaching the document
	 * node or a node without a parent. The action is enabled for any node passed in.
	 */
	public void updateSelection( Node node ) {
		_currentNode = node;
		
		// Locate the table || tr || td node in the element tree. 
		_tableNode = node;
		while( null != _tableNode && 
			   Node.DOCUMENT_NODE != _tableNode.getNodeType() && 
			  !"table".equals(_tableNode.getLocalName()) ){
			_tableNode = _tableNode.getParentNode();
			if( null != _tableNode && Node.DOCUMENT_NODE == _tableNode.getNodeType() ){
				_tableNode = null;
			}
		}
		
        _rowNode = node;
		while( null != _rowNode && 
			   Node.DOCUMENT_NODE != _rowNode.getNodeType() && 
			  !"tr".equals(_rowNode.getLocalName()) ){
			_rowNode = _rowNode.getParentNode();
			if( null != _rowNode && Node.DOCUMENT_NODE == _rowNode.getNodeType() ){
				_rowNode = null;
			}
		}

		_cellNode = node;
		while( null != _cellNode && 
			   Node.DOCUMENT_NODE != _cellNode.getNodeType() && 
			  !"td".equals(_cellNode.getLocalName()) ){
			_cellNode = _cellNode.getParentNode();
			if( null != _cellNode && Node.DOCUMENT_NODE == _cellNode.getNodeType() ){
				_cellNode = null;
			}
		}
		
		setEnabled(true);
	}
	
	public void update(IDominoDesignerProject project, EditPartViewer viewer) {
		_designerProject = project;
		_viewer = viewer;
	}

	/**
	 * Handles a direct toolbar click by inserting a table without the menu text. It does nothing
	 * unless a node is selected and the viewer and edit domain have the types needed by the casts
	 * here and in createTableDropAction.
	 */
	protected void runMainAction() {
		if( null != _currentNode && 
			null != _viewer && 
			_viewer instanceof XVEGraphicalViewerImpl && 
			_viewer.getEditDomain() instanceof DefaultEditDomain ){
			
			// Create a simple table drop action
			TableDropAction tableDropAction = createTableDropAction();
			tableDropAction.setEditorPart(((DefaultEditDomain)_viewer.getEditDomain()).getEditorPart());
			tableDropAction.run();
		}
	}

	/**
	 * Requires non-null _currentNode and _viewer, with the viewer an XVEGraphicalViewerImpl and
	 * the project a DesignerProject. The table goes into the selected node's document, and its
	 * edit runs through the viewer's command stack.
	 */
	private TableDropAction createTableDropAction(){
		TableDropAction tableDropAction = new TableDropAction();
		tableDropAction.setTagName("table");
		tableDropAction.setUri("http://www.ibm.com/xsp/core");
		tableDropAction.setDocument(_currentNode.getOwnerDocument());
		tableDropAction.setCommandStack(_viewer.getEditDomain().getCommandStack());		
		tableDropAction.setAdapter(((XVEGraphicalViewerImpl)_viewer).getSelectionMediator());
		tableDropAction.setDesignerProject((DesignerProject)_designerProject);
		tableDropAction.setControl(_viewer.getControl());
		
		return tableDropAction;
	}
}
