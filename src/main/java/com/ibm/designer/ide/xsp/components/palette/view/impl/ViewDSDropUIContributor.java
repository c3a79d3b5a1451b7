/*
 * Drives the Domino view part of a view drop dialog: the top area shows the data source's property
 * panels and the bottom area lists the chosen view's columns in a check-box tree. Walking the top
 * area's panels finds two data nodes: one with a viewName member, the dominoView data source, and
 * one with a viewStyleClass member, the view panel. This object listens for changes on every panel
 * it meets. When databaseName or viewName changes, onValueChanged rebuilds the tree: it clears the
 * panel's columns, reads the view's columns from Domino and adds each one back, and ticking items
 * adds or removes single columns. Only fillTopArea's walk sets the viewName node, and the tree
 * stays empty without it, so fillTopArea must run before fillBottomArea.
 */
package com.ibm.designer.ide.xsp.components.palette.view.impl;

import com.ibm.commons.iloader.node.DataChangeListener;
import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ICollection;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomTree;
import com.ibm.commons.swt.controls.custom.CustomTreeColumn;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.xsp.api.panels.complex.ComplexPanelComposite;
import com.ibm.designer.domino.xsp.dominoutils.DominoImportException;
import com.ibm.designer.domino.xsp.dominoutils.DominoUtil;
import com.ibm.designer.domino.xsp.internal.loaders.XFacesDOMLoader;
import com.ibm.designer.domino.xsp.internal.panels.attrview.AVUtils;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.palette.view.ViewPanelUtil;
import com.ibm.designer.ide.xsp.components.palette.view.api.IViewDataSourceContributor;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Registered as a DataChangeListener on the panels' notifiers so that edits to the database or
 * view name rebuild the column tree.
 */
public class ViewDSDropUIContributor extends AbstractViewDropUIContributor implements DataChangeListener {

    /**
     * Every notifier this object registered with, kept so dispose can unregister from all of them.
     */
    private ArrayList<DataChangeNotifier> _notifiers = new ArrayList<DataChangeNotifier>();
    private Image                         _viewColumnIcon = ComponentsPlugin.getImage("icons/viewColumn.gif");//$NON-NLS-1$
    /**
     * Node whose class has a viewName member, i.e. the dominoView data source; its data provider
     * is replaced when a source is added or removed.
     */
    private DataNode                      _viewDataDataNode = null;
    /**
     * Node whose class has a viewStyleClass member, i.e. the view panel that receives the columns
     * and owns the "data" member.
     */
    private DataNode                      _viewDataNode = null;
    private Image                         _viewIcon = ComponentsPlugin.getImage("icons/view16.gif");       //$NON-NLS-1$
    private CustomTree                    _viewOutline = null;

    //
    // Creates a DominoView data source instance.
    //
    void addDataSource() {
    	// Get ClassDef for the dominoView
    	XFacesDOMLoader loader = AVUtils.getXFacesDOMLoader(this.getDominoProject());
    	// The dominoView class definition in the XSP core namespace is the type of the new data
    	// source object.
    	IClassDef viewDataSourceClassDef = getClassDef(loader, "http://www.ibm.com/xsp/core", "dominoView"); //$NON-NLS-1$ //$NON-NLS-2$

    	// Add view instance
    	Object parentElement = this._viewDataNode.getCurrentObject();
		// The new object is created as a child of the view panel's current object and is then
		// stored in the panel's "data" attribute; a "data" member that is not an IAttribute leaves
		// the object unattached.
		try {
            Object dsObject = viewDataSourceClassDef.newInstance(parentElement);
            IMember member = this._viewDataNode.getMember("data"); //$NON-NLS-1$
            if (member instanceof IAttribute) {
                loader.setObject(parentElement, (IAttribute)member, dsObject, null);
            }
            
            // Set the datanode for the instance
            this._viewDataDataNode.setClassDef(viewDataSourceClassDef);
            // Binding the data source node to a single-object collection makes its property
            // editors read and write the new dominoView instance.
            SingleCollection dataCol= new SingleCollection(dsObject);
            _viewDataDataNode.setDataProvider(dataCol);
            // Listening to this node is what lets edits to databaseName or viewName reach
            // onValueChanged.
            if (_viewDataDataNode.getDataChangeNotifier()!=null)
            	_viewDataDataNode.getDataChangeNotifier().addDataChangeListener(this);
		} catch (NodeException e) {
           e.printStackTrace();
		}
    }

    
    @Override
    public void dispose() {
        super.dispose();
        // Stops listening to the data source node before the widgets and images below are
        // released.
        if(_viewDataDataNode!= null && _viewDataDataNode.getDataChangeNotifier()!=null)
        	_viewDataDataNode.getDataChangeNotifier().removeDataChangeListener(this);
        if (_viewIcon != null && !_viewIcon.isDisposed()) {
            _viewIcon.dispose();
        }
        _viewIcon = null;
        if (_viewColumnIcon != null && !_viewColumnIcon.isDisposed()) {
            _viewColumnIcon.dispose();
        }
        _viewColumnIcon = null;
        if (_viewOutline != null && !_viewOutline.isDisposed()) {
            _viewOutline.dispose();
        }
        _viewOutline = null;
        // Unregisters from every notifier that initDataBinding and iterateChildren collected,
        // skipping null entries.
        if(_notifiers!= null && !_notifiers.isEmpty()){
        	for(DataChangeNotifier dataChangeNotifier : _notifiers){
        		if(dataChangeNotifier!= null)
        			dataChangeNotifier.removeDataChangeListener(this);
        	}
        }
    }

    @Override
    public void fillBottomArea(final Composite area) {
        // Create the bottom area
        new Label(area, SWT.NONE).setText(ResourceHandler
            .getString("ViewDSDropUIContributor.ChooseDominoviewcolumnstodisplay")); //$NON-NLS-1$

        // Create the outline
        this._viewOutline = new CustomTree(area, SWT.CHECK | SWT.SINGLE | SWT.BORDER, "dominoViewColumns.id"); //$NON-NLS-1$
        // The tree has two columns, programmatic name and title, and each item carries a check
        // box.
        this._viewOutline.setHeaderVisible(true);

        this._viewOutline.addListener(SWT.Selection, new Listener() {

            public void handleEvent(final Event event) {
                // Reacts only to check-box toggles on live tree items; plain selection clicks are
                // ignored.
                if (event.detail == SWT.CHECK && event.item instanceof TreeItem && !event.item.isDisposed()) {
                    TreeItem item = (TreeItem)event.item;
                    boolean checked = item.getChecked();
                    TreeItem[] subItems = item.getItems();
                    // A leaf is a single column: it is added or removed at a position that depends
                    // on the check state of the items before it.
                    if (subItems == null || subItems.length == 0) {
                        TreeItem parent = item.getParentItem();
                        TreeItem[] siblings = null;
                        if (parent == null) {
                            siblings = ViewDSDropUIContributor.this._viewOutline.getItems();
                        }
                        else {
                            siblings = parent.getItems();
                        }
                        // Position among the checked siblings preceding this item
                        int index = 0;
                        if (siblings != null && siblings.length > 0) {
                            // For example, with siblings A (checked), B (unchecked) and C (just
                            // checked), the loop stops at C after counting A, so C is inserted at
                            // index 1.
                            for (int i = 0; i < siblings.length; i++) {
                                if (item.equals(siblings[i])) {
                                    break;
                                }
                                else {
                                    if (siblings[i].getChecked()) {
                                        index++;
                                    }
                                }
                            }
                        }
                        // The item's data holds the column title set in updateTree, and its text
                        // holds the programmatic name.
                        String name = (String)item.getData();
                        handleItem(item.getText(), name, index, checked);
                    }
                    else {
                        // Toggling the view's root item cascades the same state to every column,
                        // and each column uses its position among the children as its index.
                        for (int i = 0; i < subItems.length; i++) {
                            subItems[i].setChecked(checked);
                            String exp = (String)subItems[i].getData();
                            handleItem(subItems[i].getText(), exp, i, checked);                            
                        }
                    }

                }
            }

            // Checked items add a column to the view panel and unchecked items remove it; both go
            // through the inherited column helpers.
            private void handleItem(final String dName, final String exp, final int index, final boolean checked) {
                if (checked) {
                    addColumn(ViewDSDropUIContributor.this._viewDataNode, dName, exp, index);
                }
                else {
                    removeColumn(ViewDSDropUIContributor.this._viewDataNode, dName, exp);
                }

            }
        });
        // Each column is given a width of 50 in the unit chosen by setWidthUnit.
        CustomTreeColumn col = new CustomTreeColumn(_viewOutline, SWT.NONE, "domino.col.name");//$NON-NLS-1$
        col.setText(ResourceHandler.getString("ViewDSDropUIContributor.ProgrammaticName")); //$NON-NLS-1$
        col.setWidthUnit(2);
        col.setColWidth(50);

        CustomTreeColumn col1 = new CustomTreeColumn(_viewOutline, SWT.NONE, "domino.col.title");//$NON-NLS-1$
        col1.setText(ResourceHandler.getString("ViewDSDropUIContributor.Title")); //$NON-NLS-1$
        col1.setWidthUnit(2);
        col1.setColWidth(50);

        // Setup the tree layout
        GridData gd = SWTLayoutUtils.createGDFill();
        // Fixed height hint so the tree keeps a usable size inside the fill layout.
        gd.heightHint = 130;
        this._viewOutline.setLayoutData(gd);
        this._viewOutline.setLinesVisible(true);

        // Disposing the bottom area disposes this contributor, which releases the listeners, icons
        // and tree.
        area.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(final DisposeEvent e) {
                ViewDSDropUIContributor.this.dispose();
            }
        });

        // Set up databinding.
        initDataBinding(area);

        // Fills the tree right away from the database and view names already set on the data
        // source, if there are any.
        updateTree(this._viewOutline);

    }

    @Override
    public void fillTopArea(final Composite topArea) {
        // Render the design time properties
        final ComplexPanelComposite composite = new ComplexPanelComposite(topArea, SWT.NONE);
        // The complex panel is built from the panel data and the data source's namespace and tag
        // name; its children are the DCPanels that iterateChildren searches.
        composite.updatePanelData(getPanelData());
        composite.updatePanel(getDataSource().getDSNameSpaceURI(), getDataSource().getDSLocalTagName());

        Control[] children = composite.getChildren();
        if (children != null) {
            // The recursive walk finds the two data nodes and starts listening on each panel's
            // notifier.
            iterateChildren(children);
        }
        composite.setLayoutData(SWTLayoutUtils.createGDFill());
        composite.setLayout(SWTLayoutUtils.createLayoutNoMarginNoSpacing(1));
    }

    @Override
    public boolean init(final IViewDataSourceContributor dataSource) {
        return super.init(dataSource);
    }

    @Override
    protected void initDataBinding(final Composite parent) {
        // Looks up the data node bound to the bottom area's parent; it becomes the view panel node
        // only if its class has a viewStyleClass member.
        if (parent != null && !parent.isDisposed()) {
            DataNode dataNode = DCUtils.findDataNode(parent, false);
            if (dataNode != null) {
            	// Unlike iterateChildren, this assumes the found node always has a notifier.
            	dataNode.getDataChangeNotifier().addDataChangeListener(this);
            	if(_notifiers!= null)
            		_notifiers.add(dataNode.getDataChangeNotifier());
                if (dataNode.getMember("viewStyleClass") != null) { //$NON-NLS-1$
                    // Need this node.
                    this._viewDataNode = dataNode;
                }
            }
        }
    }
    
    /**
     * Walks the control tree depth-first, registering on each DCPanel's notifier and recording the
     * viewName and viewStyleClass nodes. Each break ends the scan of the current list of siblings,
     * so the matched panel's own children and later siblings are not visited, while enclosing
     * levels keep going.
     */
    private void iterateChildren(Control[] children) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof DCPanel) {
                    DataNode dataNode = DCUtils.findDataNode(children[i], false);
                    if (dataNode != null) {
                    	DataChangeNotifier dataChangeNotifier = dataNode.getDataChangeNotifier();
                    	if(dataChangeNotifier!= null) {
                    		dataChangeNotifier.addDataChangeListener(this);
                        	_notifiers.add(dataChangeNotifier);
                    	}
                    		
                        if (dataNode.getMember("viewName") != null) { //$NON-NLS-1$
                            this._viewDataDataNode = dataNode;
                            break;
                        }
                        // Need this node.
                        if (dataNode.getMember("viewStyleClass") != null) { //$NON-NLS-1$
                            this._viewDataNode = dataNode;
                            break;
                        }
                    }                    
                }
                if (children[i] instanceof Composite) {
                    iterateChildren(((Composite)children[i]).getChildren());                    
                }                
            }
        }
    }

	/**
	 * Only changes to databaseName or viewName rebuild the tree; all other property edits are
	 * ignored.
	 */
	public void onValueChanged(Object src, int rowIndex, IMember member, int eventType) {
        if(member!= null){
            String propName = member.getName();
            if (StringUtil.equals(propName, "databaseName") || StringUtil.equals(propName, "viewName")) { //$NON-NLS-1$ //$NON-NLS-2$
            	updateTree(_viewOutline);
            }
        }
	}

	/**
	 * Undoes the data source: detaches the matching child elements from the panel's DOM element,
	 * stops listening to the data source node, unbinds it and empties the tree.
	 */
	void removeDataSource() {
        
        if(_viewDataNode!= null) {       	
	        //<reg:dominoView data="#{groupStaff.dominoView}"/>
	        IObjectCollection datasource = this._viewDataNode.getDataProvider();
	        if (datasource != null) {
	            Object parent = datasource.getParentObject();
	            if (parent instanceof Element) {
	            	// Searches for elements named "this.data" in the XSP core namespace, matching
	            	// the child element form shown above.
	            	NodeList nodes = DOMUtil.getChildElementsByTagNameNS((Element)parent, "http://www.ibm.com/xsp/core", "this.data"); //$NON-NLS-1$ //$NON-NLS-2$
	            	if(nodes!= null && nodes.getLength()>0){
	                    int nLen = nodes.getLength();
	                    for (int i = 0; i < nLen; i++) {
	                        ((Element)this._viewDataNode.getDataProvider().getParentObject()).removeChild(nodes.item(0));
	                    }
	            	}
	           }
	        }
            
            // Unregistering before the provider is cleared means no change events arrive for a
            // node that has no object behind it.
            if(this._viewDataDataNode != null && _viewDataDataNode.getDataChangeNotifier()!=null)
            	_viewDataDataNode.getDataChangeNotifier().removeDataChangeListener(this);
            
            // null the dataProvider
            if(_viewDataDataNode!= null)
            	_viewDataDataNode.setDataProvider(null);
        }
        
        if(_viewOutline!= null && !_viewOutline.isDisposed())
        	_viewOutline.removeAll();
    }

    /**
     * Rebuilds the column tree: it clears the panel's columns, creates a data source if none is
     * bound, works out the server, database and view, and then adds one checked item and one panel
     * column for each view column.
     */
    protected void updateTree(final CustomTree outline) {
        // All existing columns are removed first because every column listed below is added again
        // as checked.
        ViewPanelUtil.removeAllColumns(_viewDataNode);
        
        if(this._viewDataNode!= null && this._viewDataDataNode!= null) {
            // A data source node with no provider is given a new dominoView object, for example
            // after removeDataSource.
            if(this._viewDataDataNode.getDataProvider() == null) {
        	
        		// Get ClassDef for the dominoView
        		XFacesDOMLoader loader = AVUtils.getXFacesDOMLoader(this.getDominoProject());
                if (loader != null) {
                	try {
            			IClassDef viewDataSourceClassDef = loader.loadClass("http://www.ibm.com/xsp/core", "dominoView");  //$NON-NLS-1$//$NON-NLS-2$
                    	// Add view instance
            			Object parent = this._viewDataNode.getCurrentObject();
                    	Object dsObj = viewDataSourceClassDef.newInstance(parent);

                    	// Add the dataNode to the DOM (adds the <this.data/>
                    	IObjectCollection collection = loader.getObjectCollection(parent, (ICollection)_viewDataNode.getMember("data")); //$NON-NLS-1$
                    	// Appends the new object at the end of the panel's "data" collection,
                    	// which adds it to the DOM.
                    	collection.add(collection.size(), dsObj, null);

                        if (dsObj != null) {
                        	// Set the datanode for the instance
                        	this._viewDataDataNode.setClassDef(viewDataSourceClassDef);
                            SingleCollection dataCol= new SingleCollection(dsObj);
                        	this._viewDataDataNode.setDataProvider(dataCol);
                        }
					} catch (NodeException e) {
						e.printStackTrace();
					}
        		}
            }
        }
        
        // Panel columns are still cleared and the data source is still created when there is no
        // live tree.
        if (outline == null || outline.isDisposed()) {
            return;
        }
        outline.removeAll();

        // Try to load the view metadata
        String db = null;
        
        // A missing databaseName member, or a failed read, leaves db null so the project's own
        // database is used.
        if(this._viewDataDataNode != null) {
        	IMember member = _viewDataDataNode.getMember("databaseName"); //$NON-NLS-1$
            if (member instanceof IAttribute) {
                try {
                    db = this._viewDataDataNode.getValue((IAttribute)member);
                } catch (NodeException ex) {
                    // ignore
                }
            }
        }
        
        
        DesignerProject prj = this.getDominoProject();
        // Falls back to the project's database; with neither a project nor a database name there
        // is nothing to list.
        if (StringUtil.isEmpty(db)) {
            if (prj == null) {
                return;
            }
            db = prj.getDatabaseName();
        }
        if (StringUtil.isEmpty(db)) {
            return;
        }
        // A project without a server name, or no project at all, means the local server.
        String serverName = prj != null ? prj.getServerName() : null;
        if (StringUtil.isEmpty(serverName)) {
            serverName = "Local";  //$NON-NLS-1$
        }
        // Check we've got a remote Domino server format of serv!!db.nsf
        if (db.contains("!!")) { //$NON-NLS-1$
            serverName = db.substring(0, db.indexOf("!!")); //$NON-NLS-1$
            db = db.substring(db.indexOf("!!") + 2); //$NON-NLS-1$
        }
        String viewName = null;
        
        if(this._viewDataDataNode!= null) {
        	IMember member = _viewDataDataNode.getMember("viewName"); //$NON-NLS-1$
            if (member instanceof IAttribute) {
                try {
                    viewName = this._viewDataDataNode.getValue((IAttribute)member);
                } catch (NodeException ex) {
                    // gobble.
                }
            }
        }
        
        // Without a view name no columns can be fetched, so the tree stays empty.
        if (StringUtil.isEmpty(viewName)) {
            return;
        }
        try {
            // The result holds programmatic column names in row 0 and column titles in row 1,
            // matched by index.
            String[][] viewCols = DominoUtil.getViewColumns(serverName, db, viewName);
            if (viewCols == null || viewCols.length <= 0) {
                return;
            }
            String[] columnNames = viewCols[0];
            String[] columnTitles = viewCols[1];
            // Place the view name at the root of the tree
            if (columnNames != null && columnNames.length > 0) {
                // The view name is the single root item, and every column is a checked child under
                // it.
                TreeItem viewItem = new TreeItem(outline, SWT.CHECK);
                viewItem.setText(viewName);
                viewItem.setImage(_viewIcon);
                for (int i = 0; i < columnNames.length; i++) {
                    // Add the column
                    TreeItem subItem = new TreeItem(viewItem, SWT.CHECK);
                    subItem.setText(0, columnNames[i]);
                    subItem.setText(1, columnTitles[i]);
                    subItem.setImage(_viewColumnIcon);
                    // Every column starts checked and is added to the panel at its own index, so
                    // the tree matches the panel's columns.
                    subItem.setChecked(true);
                    subItem.setData(columnTitles[i]);
                    addColumn(_viewDataNode, columnNames[i], columnTitles[i], i);
                }
                outline.expand(3);
                // The root is checked after all its columns, and setChecked here does not fire the
                // selection listener.
                viewItem.setChecked(true);
            }
        } catch (DominoImportException e) {
            e.printStackTrace();
        }
    }

}
