/*
 * Builds the right-hand property controls for a view column header: a content type combo, a
 * sortable checkbox, a show-checkbox option and an image section. Before any control is made, it
 * walks up the XSP DOM from the header's parent element to find the column name, the view name and
 * the database name. It then opens that Domino database through NotesPlatform to learn whether the
 * matching column can be resorted. initVariables fills the name fields that calculateEnablement
 * reads, and calculateEnablement sets _sortable, which decides whether the sortable checkbox
 * starts enabled.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.data.controls.DCCompositeCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.ide.resources.extensions.NotesPlatform;
import com.ibm.designer.domino.xsp.dominoutils.DominoUtil;
import com.ibm.designer.domino.xsp.internal.editors.ImagePickerEditor;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.Iterator;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewColumn;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Panel where user can set the Basic Attributes for View Column Header components.
 */
public class ViewColumnHeaderBasicsPanel extends ViewColumnBasicsPanel {

	// Values calculated from the source of the view column
	private String _server = null;
	/**
	 * _server and _dbName stay null when no database value resolves and there is no designer
	 * project, and _server becomes an empty string when "Local" is given and the project has no
	 * server name.
	 */
	private String _dbName = null;
	private String _viewName = null;
	private String _colName = null;
	/**
	 * Stays false when the database, view or column is not found or a Notes call fails, which
	 * leaves the sortable checkbox disabled.
	 */
	private boolean _sortable = false;

	public ViewColumnHeaderBasicsPanel(Composite parent, int style) {
		super(parent, style);
	}

	protected boolean hasGroupBox() {
		return false;
	}

	protected boolean hasValue() {
		return hasField(getValueAttr());
	}

	protected void createRightContents(Composite parent) {
		// Must run first, because calculateEnablement reads _server, _dbName, _viewName and
		// _colName.
		initVariables();
		// The lookup runs through syncExec, so _sortable is settled before the sortable checkbox
		// below is built.
		calculateEnablement();
		createLabel(ResourceHandler.getString("ViewColumnHeaderBasicsPanel.Contenttype"), null, //$NON-NLS-1$
				getLabelToolTipText("contentType")); //$NON-NLS-1$
		DCCompositeCombo comboBox = createComboComputed("contentType", //$NON-NLS-1$
				getContentTypeLookup(), createControlGDFill(getNumRightColumns() - 1), false, false);
		comboBox.setIsComputable(false);
		DCCompositeCheckbox checkbox = createDCCheckboxComputed("sortable", Boolean.toString(true), //$NON-NLS-1$ //$NON-NLS-2$
				ResourceHandler.getString("ViewColumnHeaderBasicsPanel.Sortcolumn"), createSpanGD(getNumRightColumns())); //$NON-NLS-1$
		// Enablement is decided once here at creation time; nothing in this class reads _sortable
		// again.
		if(!_sortable) {
			checkbox.setEnabled(false);
		}
		createDCCheckBox("showCheckbox", //$NON-NLS-1$
				Boolean.toString(true), null, ResourceHandler.getString("ViewColumnHeaderBasicsPanel.Checkbox"), //$NON-NLS-1$
				createSpanGD(getNumRightColumns()));
		createIconSection(ResourceHandler.getString("ViewColumnHeaderBasicsPanel.Headerimage")); //$NON-NLS-1$
	}
	
	/**
	 * Resolves the target database from the page's data source. A database value that splits into
	 * exactly two parts gives server and name. An unsplittable value, or no value at all, falls
	 * back to the designer project's database and server. A server of "Local", in any case, is
	 * then swapped for the project's server name, or for an empty string if the project has none.
	 */
	private void initVariables() {
		_viewName = getViewName();
		String dbValue = getDbName();
		if(StringUtil.isNotEmpty(dbValue)) {
			String[] serverAndDb = DominoUtil.getServerAndDbNameFromString(dbValue);
			// A null result or one of any other length counts as unparseable and takes the project
			// fallback.
			if(serverAndDb != null && serverAndDb.length == 2) {
				_server = serverAndDb[0];
				_dbName = serverAndDb[1];
			}
			else {
				if(getExtraData() != null && getExtraData().getDesignerProject() != null) {
					_dbName = getExtraData().getDesignerProject().getDatabaseName();
					_server = getExtraData().getDesignerProject().getServerName();
				}
			}
		}
		else {
			if(getExtraData() != null && getExtraData().getDesignerProject() != null) {
				_dbName = getExtraData().getDesignerProject().getDatabaseName();
				_server = getExtraData().getDesignerProject().getServerName();
			}
		}
		if(StringUtil.equalsIgnoreCase(_server, "Local")) { //$NON-NLS-1$
			_server = ""; //$NON-NLS-1$
			if(getExtraData() != null && getExtraData().getDesignerProject() != null && StringUtil.isNotEmpty(getExtraData().getDesignerProject().getServerName())) {
				_server = getExtraData().getDesignerProject().getServerName();
			}
		}
		_colName = getColName();
	}
	
	/**
	 * Scans the database's views in order, skips folders, and stops at the first view whose name
	 * matches _viewName, whether or not a column matches. NotesException is swallowed inside the
	 * runnable, and other throwables are printed, so _sortable keeps its current value on any
	 * failure.
	 */
	private void calculateEnablement() {
		try {
			NotesPlatform.getInstance().syncExec(new Runnable() {
				public void run() {
					Database database = null;
					try {
						database = NotesPlatform.getInstance().getDatabase(_server, _dbName);
						if(database != null) {
							// The database handle from NotesPlatform may be closed, so it is
							// opened before getViews is called.
							if(!database.isOpen()) {
								database.open();
							}
							Vector views = database.getViews();
							for (Iterator it = views.iterator(); it.hasNext();) {
								View view = null;
								try {
									view = (View) it.next();
									boolean isFolder = false;
									try {
										isFolder = view.isFolder();
									} catch (NotesException e) {
										// treated as not a folder
									}
									if (!isFolder) {
										// Use the last alias, or the view name if there is none
										String viewName =  null;
										// The last alias stands in for the view name: with aliases
										// ["All", "byDate"] the comparison uses "byDate", and the
										// title is used only when there are no aliases.
										Vector aliases = view.getAliases();
										int aliasSize = aliases.size();
										if (aliasSize > 0) {
											viewName = (String) aliases.get(aliasSize - 1);
										} else {
											viewName = view.getName();
										}
										if(StringUtil.equals(viewName, _viewName)) {
											int columnCount = view.getColumnCount();
											// Notes column indexes are 1-based, so the loop runs
											// from 1 to getColumnCount inclusive.
											for (int i = 1; i <= columnCount; i++) {
												ViewColumn column = view.getColumn(i);
												// Only columns for which getViewColAddStatus returns
												// true are compared against the column name.
												if (DominoUtil.getViewColAddStatus(column)) {
													String title = StringUtil.getNonNullString(column.getTitle());
													String name = StringUtil.getNonNullString(column.getItemName());
													// Either the column title or the item name may equal
													// _colName; both are made non-null first.
													if(StringUtil.equals(title, _colName)
															|| StringUtil.equals(name, _colName)) {
														// A column counts as sortable if it allows either
														// ascending or descending resort.
														_sortable = column.isResortAscending() || column.isResortDescending();
														// Returning leaves run early, but the finally blocks
														// still recycle this view and the database.
														return;
													}
												}
											}
											// Only the first view with a matching name is checked
											return;
										}
									}
								} finally {
									// Each visited view is recycled here, including the matched
									// one after a return.
									if (view != null) {
										view.recycle();
									}
								}
							}
						}
						
					} catch (NotesException e) {
					} catch (Throwable t) {
						t.printStackTrace();
					} finally {
						if (database != null) {
							try {
								database.recycle();
							} catch (NotesException e) {
								e.printStackTrace();
							}
						}
					}	
				}
			});
		}
		catch (Throwable t) {
			// Catches failures of syncExec itself, after which _sortable keeps its current value.
			t.printStackTrace();
		}
	}
	
	/**
	 * Starts from the data node's parent object. If the element directly above it is not a
	 * viewColumn, it looks one level higher. It returns the columnName attribute of whichever
	 * element it reaches, even if that element is still not a viewColumn. It returns null when
	 * there is no data node or the parent object is not an Element.
	 */
	private String getColName() {
		if (getDataNode() != null && getDataNode().getDataProvider().getParentObject() instanceof Element) {
			// The column name is on the enclosing viewColumn element, one or two levels up
			Element columnEl = (Element) getDataNode().getDataProvider().getParentObject();
			Node parentNode = columnEl.getParentNode();
			if(!StringUtil.equals(parentNode.getLocalName(), "viewColumn")) {
				parentNode = parentNode.getParentNode();
			}
			if (parentNode instanceof Element) {
				Element viewEl = (Element) parentNode;
				String colName = DOMUtil.getAttributeValue(viewEl, "columnName");
				return colName;
			}
		}
		return null;
	}

	/**
	 * Climbs two levels from the parent object, or three if the second level is not a viewPanel.
	 * If that element has this.data children, the first non-empty viewName on a dominoView under
	 * them wins. Otherwise the element's value attribute is read as a variable name and matched
	 * against the var of dominoView sources in the enclosing view container.
	 */
	private String getViewName() {
		if (getDataNode() != null && getDataNode().getDataProvider().getParentObject() instanceof Element) {
			Element columnEl = (Element) getDataNode().getDataProvider().getParentObject();
			Node colParentNode = columnEl.getParentNode();
			if (colParentNode != null) {
				Node viewNode = colParentNode.getParentNode();
				// Go one more level up if this is not yet the viewPanel
				if(!StringUtil.equals("viewPanel", viewNode.getLocalName())) {
					viewNode = viewNode.getParentNode();
				}
				if (viewNode instanceof Element) {
					Element viewEl = (Element) viewNode;
					// Data source defined on the view panel itself
					NodeList dvNodes = DOMUtil.getChildElementsByTagNameNS(viewEl, "http://www.ibm.com/xsp/core", "this.data"); //$NON-NLS-1$ //$NON-NLS-2$
					// Once this.data children exist, the value attribute is never consulted, even
					// if no dominoView among them has a viewName.
					if(dvNodes != null && dvNodes.getLength() > 0) {
						for (int i = 0; i < dvNodes.getLength(); i++) {
							Node dvNode = dvNodes.item(i);
							if(dvNode instanceof Element) {
								NodeList dominoViewNodes = DOMUtil.getChildElementsByTagNameNS((Element) dvNode, "http://www.ibm.com/xsp/core", "dominoView");  //$NON-NLS-1$//$NON-NLS-2$
								if(dominoViewNodes != null && dominoViewNodes.getLength() > 0) {
									for (int j = 0; j < dominoViewNodes.getLength(); j++) {
										Node dominoViewNode = dominoViewNodes.item(j);
										if(dominoViewNode instanceof Element){
											String value = DOMUtil.getAttributeValue((Element) dominoViewNode, "viewName");  //$NON-NLS-1$
											if(StringUtil.isNotEmpty(value)) {
												return value;
											}
										}
									}
								}
							}	
						}
					}
					else {
						// Get the value attribute
						String value = DOMUtil.getAttributeValue(viewEl, "value"); //$NON-NLS-1$
						if (StringUtil.isNotEmpty(value)) {
							if (value.indexOf("#{") != -1) { //$NON-NLS-1$
								// strip the #{ prefix and any trailing }
								value = value.substring(value.indexOf("#{") + 2); //$NON-NLS-1$
								if (value.lastIndexOf("}") != -1) { //$NON-NLS-1$
									value = value.substring(0, value.lastIndexOf("}")); //$NON-NLS-1$
								}
							}
							// Search the data sources of the enclosing view container
							Node viewContainer = FormModelUtil.getContainer(viewEl,
									"http://www.ibm.com/xsp/core", "view"); //$NON-NLS-1$//$NON-NLS-2$
							if (viewContainer instanceof Element) {
								// getElementsByTagNameNS searches all descendants, unlike the
								// direct-child search above, so a data source anywhere in the
								// container counts; the first match in document order is returned.
								NodeList thisDataNodes = ((Element) viewContainer).getElementsByTagNameNS(
										"http://www.ibm.com/xsp/core", "this.data"); //$NON-NLS-1$ //$NON-NLS-2$
								if (thisDataNodes != null && thisDataNodes.getLength() > 0) {
									for (int i = 0; i < thisDataNodes.getLength(); i++) {
										Node dvNode = thisDataNodes.item(i);
										if(dvNode instanceof Element) {
											NodeList dominoViewNodes = DOMUtil.getChildElementsByTagNameNS((Element) dvNode, "http://www.ibm.com/xsp/core", "dominoView");  //$NON-NLS-1$//$NON-NLS-2$
											if(dominoViewNodes != null && dominoViewNodes.getLength() > 0) {
												for (int j = 0; j < dominoViewNodes.getLength(); j++) {
													Node dominoViewNode = dominoViewNodes.item(j);
													if(dominoViewNode instanceof Element){
														String varValue = DOMUtil.getAttributeValue((Element) dominoViewNode, "var");  //$NON-NLS-1$
														if(StringUtil.equals(varValue, value)) {
															String viewName = DOMUtil.getAttributeValue((Element) dominoViewNode, "viewName");  //$NON-NLS-1$
															if(StringUtil.isNotEmpty(viewName)) {
																return viewName;
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Walks the DOM exactly as getViewName does but returns the databaseName attribute; a null
	 * result sends initVariables to the designer project fallback.
	 */
	private String getDbName() {
		if (getDataNode() != null && getDataNode().getDataProvider().getParentObject() instanceof Element) {
			Element columnEl = (Element) getDataNode().getDataProvider().getParentObject();
			Node colParentNode = columnEl.getParentNode();
			if (colParentNode != null) {
				Node viewNode = colParentNode.getParentNode();
				// Go one more level up if this is not yet the viewPanel
				if(!StringUtil.equals("viewPanel", viewNode.getLocalName())) {
					viewNode = viewNode.getParentNode();
				}
				if (viewNode instanceof Element) {
					Element viewEl = (Element) viewNode;
					// Data source defined on the view panel itself
					NodeList dvNodes = DOMUtil.getChildElementsByTagNameNS(viewEl, "http://www.ibm.com/xsp/core", "this.data"); //$NON-NLS-1$ //$NON-NLS-2$
					if(dvNodes != null && dvNodes.getLength() > 0) {
						for (int i = 0; i < dvNodes.getLength(); i++) {
							Node dvNode = dvNodes.item(i);
							if(dvNode instanceof Element) {
								NodeList dominoViewNodes = DOMUtil.getChildElementsByTagNameNS((Element) dvNode, "http://www.ibm.com/xsp/core", "dominoView");  //$NON-NLS-1$//$NON-NLS-2$
								if(dominoViewNodes != null && dominoViewNodes.getLength() > 0) {
									for (int j = 0; j < dominoViewNodes.getLength(); j++) {
										Node dominoViewNode = dominoViewNodes.item(j);
										if(dominoViewNode instanceof Element){
											String value = DOMUtil.getAttributeValue((Element) dominoViewNode, "databaseName");  //$NON-NLS-1$
											if(StringUtil.isNotEmpty(value)) {
												return value;
											}
										}
									}
								}
							}	
						}
					}
					else {
						// Get the value attribute
						String value = DOMUtil.getAttributeValue(viewEl, "value"); //$NON-NLS-1$
						if (StringUtil.isNotEmpty(value)) {
							if (value.indexOf("#{") != -1) { //$NON-NLS-1$
								// strip the #{ prefix and any trailing }
								value = value.substring(value.indexOf("#{") + 2); //$NON-NLS-1$
								if (value.lastIndexOf("}") != -1) { //$NON-NLS-1$
									value = value.substring(0, value.lastIndexOf("}")); //$NON-NLS-1$
								}
							}
							// Search the data sources of the enclosing view container
							Node viewContainer = FormModelUtil.getContainer(viewEl,
									"http://www.ibm.com/xsp/core", "view"); //$NON-NLS-1$//$NON-NLS-2$
							if (viewContainer instanceof Element) {
								NodeList thisDataNodes = ((Element) viewContainer).getElementsByTagNameNS(
										"http://www.ibm.com/xsp/core", "this.data"); //$NON-NLS-1$ //$NON-NLS-2$
								if (thisDataNodes != null && thisDataNodes.getLength() > 0) {
									for (int i = 0; i < thisDataNodes.getLength(); i++) {
										Node dvNode = thisDataNodes.item(i);
										if(dvNode instanceof Element) {
											NodeList dominoViewNodes = DOMUtil.getChildElementsByTagNameNS((Element) dvNode, "http://www.ibm.com/xsp/core", "dominoView");  //$NON-NLS-1$//$NON-NLS-2$
											if(dominoViewNodes != null && dominoViewNodes.getLength() > 0) {
												for (int j = 0; j < dominoViewNodes.getLength(); j++) {
													Node dominoViewNode = dominoViewNodes.item(j);
													if(dominoViewNode instanceof Element){
														String varValue = DOMUtil.getAttributeValue((Element) dominoViewNode, "var");  //$NON-NLS-1$
														if(StringUtil.equals(varValue, value)) {
															String dbValue = DOMUtil.getAttributeValue((Element) dominoViewNode, "databaseName");  //$NON-NLS-1$
															if(StringUtil.isNotEmpty(dbValue)) {
																return dbValue;
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	private static final String TEXT_CODE = null;
	private static final String HTML_CODE = "HTML"; //$NON-NLS-1$

	/**
	 * Codes and labels are parallel arrays: index 0 pairs a null code with the Text label, and
	 * index 1 pairs "HTML" with the HTML label.
	 */
	private static final String[] CONTENT_TYPE_CODES = { TEXT_CODE, HTML_CODE };
	private static final String[] CONTENT_TYPE_VALUES = {
			ResourceHandler.getString("ViewColumnBasicsPanel.Text"), //$NON-NLS-1$
			ResourceHandler.getString("ViewColumnBasicsPanel.HTML") }; //$NON-NLS-1$

	protected StringLookup getContentTypeLookup() {
		return new StringLookup(CONTENT_TYPE_CODES, CONTENT_TYPE_VALUES);
	}
	
	/**
	 * The headerTitle parameter labels the iconSrc field. The image label, image picker, alternate
	 * text label and alternate text field are each registered, with true, as dependants of a plain
	 * check button that is bound to no attribute.
	 */
	protected void createIconSection(String headerTitle) {
		Button imageButton = new Button(getCurrentParent(), SWT.CHECK);
		imageButton.setText(ResourceHandler.getString("ViewColumnBasicsPanel.Icon")); //$NON-NLS-1$
		imageButton.setLayoutData(createSpanGD(getNumLeftColumns()));

		addStateDependantChild(imageButton, createLabel(headerTitle, createExtraIndentGD(1),
							getLabelToolTipText("iconSrc")), true); //$NON-NLS-1$
		addStateDependantChild(imageButton, createImageText("iconSrc"), true); //$NON-NLS-1$

		addStateDependantChild(imageButton, createLabel(ResourceHandler.getString("ViewColumnBasicsPanel.Alternatetext"), //$NON-NLS-1$
							createExtraIndentGD(1), getLabelToolTipText("iconAlt")), true); //$NON-NLS-1$

		addStateDependantChild(imageButton, createDCTextComputed("iconAlt", //$NON-NLS-1$
							createControlGDFill(getNumLeftColumns() - 1)), true);
	}
	
	private DCCompositeText createImageText(String id) {
		DCCompositeText text = createDCTextComputed(id, createControlGDFill(getNumLeftColumns()-1));
		// Attaches an image picker editor to the iconSrc text field so an image resource can be
		// chosen for it.
		text.setPropertyEditor(new ImagePickerEditor());
		return text;
	}
	
}
