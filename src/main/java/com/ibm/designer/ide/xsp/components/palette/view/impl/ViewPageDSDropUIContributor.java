/*
 * Builds the drop dialog for a Domino view data source that already exists on the page, letting
 * the user pick which view columns the dropped view panel shows. fillTopArea reads viewName,
 * databaseName and var from the existing data element and shows server, application and view
 * read-only. fillBottomArea builds a checkable tree of the view's columns, binds to the panel's
 * data node and fills the tree through updateTree. Checking or unchecking tree items adds or
 * removes columns on that node, and removeDataSource and addDataSource clear or restore its value
 * binding and data children.
 */
package com.ibm.designer.ide.xsp.components.palette.view.impl;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.controls.custom.CustomTree;
import com.ibm.commons.swt.controls.custom.CustomTreeColumn;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.dominoutils.DominoImportException;
import com.ibm.designer.domino.xsp.dominoutils.DominoUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.palette.view.ViewPanelUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ViewPageDSDropUIContributor extends AbstractViewDropUIContributor {

	/**
	 * Tree of the view (root item) and its columns (child items), each checkable; column 0 holds
	 * the programmatic name, column 1 the title.
	 */
	private CustomTree	_viewOutline			= null;
	private Image		_viewIcon				= null;
	private Image		_viewColumnIcon			= null;
	/**
	 * Data node of the view panel being configured; set by initDataBinding and null when no
	 * suitable node is found, in which case column changes are not written anywhere.
	 */
	private DataNode	_viewDataNode			= null;
	private String		_viewName				= null;
	private String		_serverName				= null;
	private String		_dbName					= null;
	private String		_dbDisplayName			= null;
	private String		_var					= null;

	public ViewPageDSDropUIContributor() {
		_viewIcon = ComponentsPlugin.getImage("icons/view16.gif"); //$NON-NLS-1$
		_viewColumnIcon = ComponentsPlugin.getImage("icons/viewColumn.gif"); //$NON-NLS-1$
	}

	@Override
	public void fillBottomArea(Composite parent) {
		// The icons are fetched again here in case they were disposed after the constructor ran.
		if (_viewIcon == null || _viewIcon.isDisposed()) {
			_viewIcon = ComponentsPlugin.getImage("icons/view16.gif"); //$NON-NLS-1$
		}

		if (_viewColumnIcon == null || _viewColumnIcon.isDisposed()) {
			_viewColumnIcon = ComponentsPlugin.getImage("icons/viewColumn.gif"); //$NON-NLS-1$
		}
		Label lblViewColumns = new Label(parent, SWT.NONE);
		lblViewColumns.setText(ResourceHandler.getString("ViewPageDSDropUIContributor.ChooseDominoviewcolumnstodisplay")); //$NON-NLS-1$

		_viewOutline = new CustomTree(parent, SWT.SINGLE | SWT.BORDER | SWT.CHECK, "dominoViewColumns.id"); //$NON-NLS-1$
		_viewOutline.setHeaderVisible(true);

		_viewOutline.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Just care about check event.
				if (event.detail == SWT.CHECK) {
					if (event.item instanceof TreeItem && !event.item.isDisposed()) {
						TreeItem treeItem = (TreeItem) event.item;

						// The item's checked state has already changed when this event fires, so
						// it is the new state.
						boolean checked = treeItem.getChecked();
						TreeItem[] items = treeItem.getItems();
						int index = 0;
						// An item with children is the view root: its state is copied to each
						// column, and each column is added at its own position i or removed.
						if (items != null && items.length != 0) {
							// View level
							for (int i = 0; i < items.length; i++) {
								items[i].setChecked(checked);
								String value = (String) items[i].getData();
								handleItem(items[i].getText(), value, i, checked);

							}
							return;
						} else {
							// Column level
							TreeItem pTree = treeItem.getParentItem();
							TreeItem[] pItems = null;
							if (pTree == null) {
								pItems = _viewOutline.getItems();
							} else {
								pItems = pTree.getItems();
							}
							//The index of selected column
							if (pItems != null && pItems.length > 0) {
								for (int i = 0; i < pItems.length; i++) {
									if (treeItem.equals(pItems[i])) {
										break;
									}
									if (pItems[i].getChecked())
										index++;
								}
							}

							// The data holds the column title set in updateTree, while getText
							// returns the programmatic name from the first tree column.
							String value = (String) treeItem.getData();
							handleItem(treeItem.getText(), value, index, checked);
						}
					}
				}
			}

			// Adds or removes one column on the bound data node; label is the programmatic name
			// and value is the title.
			private void handleItem(String label, String value, int index, boolean isAdd) {
				if (isAdd) {
					addColumn(_viewDataNode, label, value, index);
				} else {
					removeColumn(_viewDataNode, label, value);
				}
			}

		});

		CustomTreeColumn titleCol = new CustomTreeColumn(_viewOutline, SWT.NONE, "domino.col.name"); //$NON-NLS-1$
		titleCol.setText(ResourceHandler.getString("ViewPageDSDropUIContributor.ProgrammaticName")); //$NON-NLS-1$
		titleCol.setWidthUnit(2);
		titleCol.setColWidth(50);

		CustomTreeColumn styleCol = new CustomTreeColumn(_viewOutline, SWT.NONE, "domino.col.title"); //$NON-NLS-1$
		styleCol.setText(ResourceHandler.getString("ViewPageDSDropUIContributor.Title")); //$NON-NLS-1$
		styleCol.setWidthUnit(2);
		styleCol.setColWidth(50);

		GridData gdata = SWTLayoutUtils.createGDFill();
		gdata.heightHint = 130;
		_viewOutline.setLayoutData(gdata);
		_viewOutline.setLinesVisible(true);

		// Disposing the parent also disposes this contributor and its tree.
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				dispose();
			}
		});
		// The data node must be found before updateTree, which writes the binding and columns into
		// it.
		initDataBinding(parent);
		updateTree(_viewOutline);
	}

	@Override
	public void fillTopArea(Composite parent) {
		Group existingDS = new Group(parent, SWT.NONE);
		existingDS.setText(ResourceHandler.getString("ViewPageDSDropUIContributor.ExistingDataSource"));
		existingDS.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(2));
		existingDS.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());

		if (getExistingData() != null) {
			_viewName = StringUtil.getNonNullString(DOMUtil.getAttributeValue(getExistingData(), "viewName")); //$NON-NLS-1$
			_dbName = DOMUtil.getAttributeValue(getExistingData(), "databaseName"); //$NON-NLS-1$
			_var = DOMUtil.getAttributeValue(getExistingData(), "var"); //$NON-NLS-1$
			_serverName = getDominoProject().getServerName();

			// A databaseName of the form "server!!db" carries its own server; "srv!!apps/a.nsf"
			// gives server "srv" and database "apps/a.nsf", but only when the split yields exactly
			// two parts.
			if (StringUtil.isNotEmpty(_dbName) && _dbName.indexOf("!!") != -1) { //$NON-NLS-1$
				String[] server_db = _dbName.split("!!"); //$NON-NLS-1$
				if (server_db != null && server_db.length > 0 && server_db.length == 2) {
					_serverName = server_db[0];
					_dbName = server_db[1];
				}
			}

			// With no database named, the project's current database is used and shown through the
			// "current" message format.
			if (StringUtil.isEmpty(_dbName)) {

				_dbDisplayName = StringUtil.format(ResourceHandler.getString("ViewPageDSDropUIContributor.0Current"),
						getDominoProject().getDatabaseName());
				_dbName = getDominoProject().getDatabaseName();
			} else {
				_dbDisplayName = _dbName;
			}
			// An empty server name is shown and queried as "Local".
			if (StringUtil.isEmpty(_serverName)) {
				_serverName = "Local"; //$NON-NLS-1$
			}
		}
		Label la = new Label(existingDS, SWT.WRAP);
		GridData labeldata = SWTLayoutUtils.createGDFillHorizontal();
		labeldata.horizontalSpan = 2;
		la.setText(StringUtil.format(ResourceHandler.getString("ViewPageDSDropUIContributor.0isadatasourcestoredonthepageYouc"), _var));
		la.setLayoutData(labeldata);

		Label ls = new Label(existingDS, SWT.NONE);
		GridData labeldata2 = new GridData();
		labeldata2.verticalIndent = 10;
		ls.setText(ResourceHandler.getString("ViewPageDSDropUIContributor.Server"));

		CustomText _serverNameText = new CustomText(existingDS, SWT.BORDER | SWT.READ_ONLY, "server.id");
		_serverNameText.setText(_serverName);
		_serverNameText.setEditable(false);
		labeldata2.widthHint = 200;
		labeldata2.verticalIndent = 10;
		_serverNameText.setLayoutData(labeldata2);

		Label databaseLabel = new Label(existingDS, SWT.NONE);
		databaseLabel.setText(ResourceHandler.getString("ViewPageDSDropUIContributor.Application"));

		CustomText _dbNameText = new CustomText(existingDS, SWT.BORDER | SWT.READ_ONLY, "server.id");
		_dbNameText.setText(_dbDisplayName);
		_dbNameText.setEditable(false);
		GridData dbtextdata = new GridData();
		dbtextdata.widthHint = 200;
		_dbNameText.setLayoutData(dbtextdata);

		Label nameLabel = new Label(existingDS, SWT.NONE);
		nameLabel.setText(ResourceHandler.getString("ViewPageDSDropUIContributor.View"));

		CustomText _nameText = new CustomText(existingDS, SWT.BORDER | SWT.READ_ONLY, "server.id");
		_nameText.setText(_viewName);
		_nameText.setEditable(false);
		GridData GDnametext = new GridData();
		GDnametext.widthHint = 200;
		_nameText.setLayoutData(GDnametext);

	}

	@Override
	public void dispose() {
		super.dispose();
		if (_viewOutline != null && !_viewOutline.isDisposed()) {
			_viewOutline.dispose();
		}
	}

	/**
	 * Only a data node that has a viewStyleClass member is accepted as the view panel node.
	 */
	@Override
	protected void initDataBinding(Composite parent) {
		if (parent != null && !parent.isDisposed()) {
			DataNode node = DCUtils.findDataNode(parent, false);
			if (node != null && node.getMember("viewStyleClass") != null) { //$NON-NLS-1$
				_viewDataNode = node;
			}
		}
	}

	/**
	 * Rebuilds the tree from the view's design and makes the data node match it: all existing
	 * columns are removed first, then every view column is added back, checked, in view order.
	 */
	protected void updateTree(CustomTree viewOutline) {
		if (viewOutline != null && !viewOutline.isDisposed()) {
			viewOutline.removeAll();
			if (_viewDataNode != null) {
				ViewPanelUtil.removeAllColumns(_viewDataNode);
			}
			// Without a database or view name the tree and the node's columns stay empty.
			if (StringUtil.isEmpty(_dbName)) {
				return;
			}
			if (StringUtil.isEmpty(_viewName)) {
				return;
			}
			IMember member = _viewDataNode != null ? _viewDataNode.getMember("value") : null; //$NON-NLS-1$
			if (member instanceof IAttribute) {
				try {
					// Binds the panel to the page data source by its var, so var "view1" gives
					// "#{view1}".
					_viewDataNode.setValue((IAttribute) member, "#{" + _var + "}", null); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (NodeException e) {
					e.printStackTrace();
				}
			}
			try {
				// Row 0 holds the column programmatic names and row 1 the titles, matched by
				// index.
				String[][] viewColumns = DominoUtil.getViewColumns(_serverName, _dbName, _viewName);
				if (viewColumns != null && viewColumns.length > 0) {
					String[] columnNames = viewColumns[0];
					String[] columnTitles = viewColumns[1];

					if (columnNames != null && columnNames.length > 0) {
						TreeItem root = new TreeItem(viewOutline, SWT.CHECK);
						root.setText(_viewName);

						if (_viewIcon != null && !_viewIcon.isDisposed()) {
							root.setImage(_viewIcon);
						}
						for (int i = 0; i < columnNames.length; i++) {
							TreeItem sub = new TreeItem(root, SWT.CHECK);
							sub.setText(0, columnNames[i]);
							sub.setText(1, columnTitles[i]);

							if (_viewColumnIcon != null && !_viewColumnIcon.isDisposed()) {
								sub.setImage(_viewColumnIcon);
							}
							// Each column starts checked, so the first fill shows every view
							// column.
							sub.setChecked(true);
							sub.setData(columnTitles[i]);

							addColumn(_viewDataNode, columnNames[i], columnTitles[i], i);
						}
						viewOutline.expand(3);
						root.setChecked(true);
					}
				}

			} catch (DominoImportException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Detaches the panel from the data source: removes its columns, removes the this.data children
	 * in the XSP core namespace from the node's parent element, clears the value attribute and
	 * empties the tree.
	 */
	void removeDataSource() {

		if (_viewDataNode != null) {
			ViewPanelUtil.removeAllColumns(_viewDataNode);
			Object dataNode = _viewDataNode.getDataProvider().getParentObject();
			NodeList nl = DOMUtil.getChildElementsByTagNameNS((Element) dataNode, "http://www.ibm.com/xsp/core", "this.data"); //$NON-NLS-1$ //$NON-NLS-2$
			if (nl != null && nl.getLength() > 0) {
				// The length is read once before the loop, and on each pass the first listed
				// element is removed.
				int sl = nl.getLength();
				for (int i = 0; i < sl; i++) {
					((Element) _viewDataNode.getDataProvider().getParentObject()).removeChild(nl.item(0));
				}
			}
			IMember member = _viewDataNode.getMember("value"); //$NON-NLS-1$
			if (member instanceof IAttribute) {
				try {
					_viewDataNode.setValue((IAttribute) member, null, null);
				} catch (NodeException e) {
					e.printStackTrace();
				}
			}

		}
		if (_viewOutline != null && !_viewOutline.isDisposed()) {
			_viewOutline.removeAll();
		}

	}

	/**
	 * Restores the panel's binding to the page data source: removes any this.data children, then
	 * sets value to "#{var}" using var read again from the existing data element. Columns are not
	 * added back here.
	 */
	void addDataSource() {
		if (_viewDataNode != null) {
			Object dataNode = _viewDataNode.getDataProvider().getParentObject();
			NodeList nl = DOMUtil.getChildElementsByTagNameNS((Element) dataNode, "http://www.ibm.com/xsp/core", "this.data"); //$NON-NLS-1$ //$NON-NLS-2$
			if (nl != null && nl.getLength() > 0) {
				int sl = nl.getLength();
				for (int i = 0; i < sl; i++) {
					((Element) _viewDataNode.getDataProvider().getParentObject()).removeChild(nl.item(0));
				}
			}
			IMember member = _viewDataNode.getMember("value"); //$NON-NLS-1$
			if (member instanceof IAttribute) {
				try {
					_var = DOMUtil.getAttributeValue(getExistingData(), "var"); //$NON-NLS-1$
					_viewDataNode.setValue((IAttribute) member, "#{" + _var + "}", null); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (NodeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Refresh rebuilds the tree and resets the node's columns through updateTree.
	 */
	@Override
	public void refreshUI() {
		super.refreshUI();
		if (_viewOutline != null && !_viewOutline.isDisposed()) {
			updateTree(_viewOutline);
		}
	}
}
