/*
 * Shows and edits the resource children of a page's owner element (bundles, Dojo modules, linked
 * resources, metadata, script libraries, style sheets and any registry-defined resource tags) in a
 * three-column table of type, location and name. Each resource tag has one ResourceDescriptor: six
 * are built in at construction, and initChildComposite adds one for each further tag definition
 * found in the project's registry. loadDescriptors later fills in, per tag, a model root in
 * tagToModelMap, an add/edit dialog and a label provider. The Add menu, Edit, Remove and
 * double-click all act through these per-tag models and dialogs. A data-node listener refreshes
 * the table when the "resources" property changes.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.page;

import com.ibm.commons.icu.StringSorter;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomTable;
import com.ibm.commons.swt.controls.custom.CustomTableColumn;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.internal.css.ResourcesElementRoot;
import com.ibm.designer.domino.xsp.internal.css.StyleSheetElementRoot;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.domino.xsp.registry.DefinitionDesignerExtension;
import com.ibm.designer.domino.xsp.registry.DesignerExtensionUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPPropLayout1;
import com.ibm.designer.ide.xsp.components.internal.dialogs.AbstractAddPageResourceDialog;
import com.ibm.designer.ide.xsp.components.internal.dialogs.AddDojoModuleToPageDialog;
import com.ibm.designer.ide.xsp.components.internal.dialogs.AddLinkResourceToPageDialog;
import com.ibm.designer.ide.xsp.components.internal.dialogs.AddMetaDataToPageDialog;
import com.ibm.designer.ide.xsp.components.internal.dialogs.AddResourceBundleToPageDialog;
import com.ibm.designer.ide.xsp.components.internal.dialogs.AddScriptLibraryToPageDialog;
import com.ibm.designer.ide.xsp.components.internal.dialogs.AddStyleSheetToPageDialog;
import com.ibm.designer.ide.xsp.components.internal.dialogs.GenericAddResourceDialog;
import com.ibm.designer.ide.xsp.components.internal.models.DojoModuleElementRoot;
import com.ibm.designer.ide.xsp.components.internal.models.GenericResourceModel;
import com.ibm.designer.ide.xsp.components.internal.models.GenericResourceRootModel;
import com.ibm.designer.ide.xsp.components.internal.models.LinkResourceElementRoot;
import com.ibm.designer.ide.xsp.components.internal.models.MetaDataElementRoot;
import com.ibm.designer.ide.xsp.components.internal.models.ResourceBundleElementRoot;
import com.ibm.designer.ide.xsp.components.internal.models.ScriptElementRoot;
import com.ibm.icu.text.Collator;
import com.ibm.xsp.registry.FacesContainerProperty;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesProperty;
import com.ibm.xsp.registry.FacesRegistry;
import com.ibm.xsp.registry.FacesSimpleProperty;
import com.ibm.xsp.registry.RegistryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Property panel whose table rows are DOM Elements; the tag's local name is the key used
 * throughout to find the matching descriptor, model root and dialog.
 */
public class PageResourcesPanel extends XSPPropLayout1 {

	/**
	 * Per-tag text source for the three table columns (0 type, 1 location, 2 name); one instance
	 * is made for each descriptor in loadDescriptors.
	 */
	private abstract class ElementLabelProvider {
		public abstract String getText(Element element, int columnIndex);
	}
	
	/**
	 * Turns a DataNode input into the table rows by copying every item of its IObjectCollection
	 * data provider into an array; any other input gives no rows.
	 */
	private class PageResourceContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			if(inputElement instanceof DataNode) {
				IObjectCollection childC = ((DataNode)inputElement).getDataProvider();
				if(childC instanceof IObjectCollection) {
					Object[] retVal = new Object[childC.size()];
					for (int i = 0; i < childC.size(); i++) {
						retVal[i] = childC.get(i);
					}
					return retVal;
				}
			}
			return new Object[] {};
		}
		
		
		public void dispose() {
			return;
		}
		
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			return;
		}
		
	}
	
	/**
	 * Table label provider that has no images and delegates each cell's text to the
	 * ElementLabelProvider registered for the row element's tag.
	 */
	private class PageResourceLabelProvider implements ITableLabelProvider {
		
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
		
		/**
		 * Falls back to an empty string for non-Element rows, for tags with no label provider yet,
		 * and for a null result from the per-tag provider.
		 */
		public String getColumnText(Object element, int columnIndex) {
			String retVal = ""; // $NON-NLS-1$
			if(element instanceof Element) {
				ElementLabelProvider labelProvider = getLabelProviderForElement((Element)element);
				if(labelProvider != null) {
					retVal = labelProvider.getText((Element)element, columnIndex);
				}
			}
			return StringUtil.getNonNullString(retVal);
		}
		
		public void addListener(ILabelProviderListener listener) {
			return;
		}
		
		public void dispose() {
			return;
		}
		
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}
		
		public void removeListener(ILabelProviderListener listener) {
			return;
		}
		
	}
	
	/**
	 * Holds everything the panel knows about one resource tag; the dialog, labelProvider and
	 * colDisplayName fields stay null until loadDescriptors runs.
	 */
	private static class ResourceDescriptor {
		/**
		 * Text shown in the Add menu and used to sort the descriptor list.
		 */
		private String					displayName;

		/**
		 * Text shown in the Type column and compared by the table sorter; set only by
		 * loadDescriptors.
		 */
		private String					colDisplayName;

		/**
		 * Local element name this descriptor handles; also its key in tagToDescriptorsMap and
		 * tagToModelMap.
		 */
		private String					tagName;

		/**
		 * Add/edit dialog for this tag; a descriptor whose dialog stays null gets no Add menu item
		 * and cannot be edited.
		 */
		private AbstractAddPageResourceDialog	dialog				= null;

		private ElementLabelProvider	labelProvider		= null;

		/**
		 * Registry definition for descriptors built from the faces registry; null for the six
		 * built-in tags.
		 */
		private FacesDefinition definition = null;
		
		ResourceDescriptor(String displayName, String tagName) {
			this.displayName = displayName;
			this.tagName = tagName;
		}
		
		/**
		 * Builds a descriptor from a registry definition, taking the display name from its
		 * designer extension, or the tag name if there is none, and then appending "..."; for
		 * example a tag "foo" with no extension gets "foo...".
		 */
		ResourceDescriptor(FacesDefinition definition) {
			this.tagName = definition.getTagName();
			DefinitionDesignerExtension ddExt = DesignerExtensionUtil.getDefinitionExtension(definition);
			if(ddExt != null) {
				this.displayName = ddExt.getDisplayName();
			} else {
				this.displayName = this.tagName;
			}
			this.definition = definition;
			this.displayName = StringUtil.format("{0}...", this.displayName);
		}
	};
	
	/**
	 * All descriptors in Add-menu order, sorted by display name once the constructor has run;
	 * entries added later by initChildComposite are appended unsorted.
	 */
	private List<ResourceDescriptor> resourceDescriptors = new ArrayList<ResourceDescriptor>();

	/**
	 * Tag name to descriptor lookup, also used to skip registry definitions whose tag is already
	 * known.
	 */
	private Map<String, ResourceDescriptor> tagToDescriptorsMap = new HashMap<String, ResourceDescriptor>();
	
	/**
	 * Created in createContents; event handlers check it for null because they may run before
	 * then.
	 */
	private TableViewer resourceViewer = null;

	/**
	 * Tag name to the model root that owns that tag's elements under the owner element; filled by
	 * loadDescriptors and used by edit and remove to turn a table Element into its ElementModel.
	 */
	private Map<String, ResourcesElementRoot> tagToModelMap = new HashMap<String, ResourcesElementRoot>();
	
	/**
	 * Listener put on the parent data node in createContents and removed in dispose, so the table
	 * reflects resource changes made elsewhere.
	 */
	private DataNodeAdapter nodeUpdate = new DataNodeAdapter() {

        @Override
        public void onValueChanged2(DataNode node, int index, Object newValue, IMember member) {
        	// A null member is taken as a change that may touch any property, so it also causes a
        	// refresh, as does a change to "resources".
        	if(member == null || StringUtil.equals(member.getName(), "resources")) { // $NON-NLS-1$
            	PageResourcesPanel.this.resourceViewer.refresh();
            }
            super.onValueChanged2(node, index, newValue, member);
        }

	};
		
	/**
	 * The six built-in descriptors are registered by init() before the list is sorted, so they
	 * appear in the Add menu in collated display-name order.
	 */
	public PageResourcesPanel(Composite parent, int style) {
		super(parent, style);
		init();
		UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.panelsResourceTab"); // $NON-NLS-1$
		// Sort the ResourceDescriptors
		Collections.sort(this.resourceDescriptors, new Comparator<ResourceDescriptor>() {
			public int compare(ResourceDescriptor o1, ResourceDescriptor o2) {
				// Uses the locale-aware collator rather than String order, so accented or
				// mixed-case names sort as a user would expect.
				return StringSorter.getCollatorInstance().compare(o1.displayName, o2.displayName);
			}
		});
	}
	
	/**
	 * Each built-in tag is put in the map and then added to the list from the map, so both
	 * structures hold the same descriptor instance that loadDescriptors later completes.
	 */
	private void init() {
		this.tagToDescriptorsMap.put("bundle", new ResourceDescriptor( //$NON-NLS-1$
				ResourceHandler.getString("PageResourcesPanel.ResourceBundle"), "bundle")); //$NON-NLS-1$ //$NON-NLS-2$ 
		this.resourceDescriptors.add(this.tagToDescriptorsMap.get("bundle")); //$NON-NLS-1$
		
		this.tagToDescriptorsMap.put("dojoModule", new ResourceDescriptor( //$NON-NLS-1$
				ResourceHandler.getString("PageResourcesPanel.DojoModule"), "dojoModule")); //$NON-NLS-1$  //$NON-NLS-2$ 
		this.resourceDescriptors.add(this.tagToDescriptorsMap.get("dojoModule")); //$NON-NLS-1$
		
		this.tagToDescriptorsMap.put("linkResource", new ResourceDescriptor( //$NON-NLS-1$
				ResourceHandler.getString("PageResourcesPanel.LinkedResource"), "linkResource")); //$NON-NLS-1$  //$NON-NLS-2$ 
		this.resourceDescriptors.add(this.tagToDescriptorsMap.get("linkResource")); //$NON-NLS-1$
		
		this.tagToDescriptorsMap.put("metaData", new ResourceDescriptor( //$NON-NLS-1$
				ResourceHandler.getString("PageResourcesPanel.Metadata"), "metaData")); //$NON-NLS-1$  //$NON-NLS-2$ 
		this.resourceDescriptors.add(this.tagToDescriptorsMap.get("metaData")); //$NON-NLS-1$
		
		this.tagToDescriptorsMap.put("script", new ResourceDescriptor( //$NON-NLS-1$
				ResourceHandler.getString("PageResourcesPanel.JavaScriptLibrary"), "script")); //$NON-NLS-1$  //$NON-NLS-2$ 
		this.resourceDescriptors.add(this.tagToDescriptorsMap.get("script")); //$NON-NLS-1$
		
		this.tagToDescriptorsMap.put("styleSheet", new ResourceDescriptor( //$NON-NLS-1$
				ResourceHandler.getString("PageResourcesPanel.StyleSheet"), "styleSheet")); //$NON-NLS-1$  //$NON-NLS-2$ 
		this.resourceDescriptors.add(this.tagToDescriptorsMap.get("styleSheet")); //$NON-NLS-1$
	}

	/**
	 * Fills the pop-up Add menu with one push item per descriptor that has a dialog; the
	 * descriptor rides on the item's data so the shared handler knows which one was chosen.
	 */
	private void addMenuItems(Menu menu) {
		for(final ResourceDescriptor rd : this.resourceDescriptors) {
			if(rd.dialog == null) {
				continue;
			}
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(rd.displayName);
			item.setData(rd);
			
			// Resolves the owner element at click time from the parent data node, so the dialog is
			// bound to the element currently being edited rather than the one present when the
			// menu was built.
			item.addSelectionListener (new SelectionAdapter() {
				@Override
				public void widgetSelected (SelectionEvent e) {
					super.widgetSelected(e);
					if(e != null && e.widget instanceof MenuItem) {
						ResourceDescriptor rd = (ResourceDescriptor)e.widget.getData();
						Element ownerElement = null;
						DataNode dataNode = getDataNode();
						if(dataNode != null) {
							DataNode parentNode = dataNode.getParentNode();
							if(parentNode != null) {
								ownerElement = (Element)parentNode.getCurrentObject();
							}
						}
						if(rd != null) {
							// Ensures the dialogs exist; once the first descriptor has a label
							// provider this call returns at once.
							loadDescriptors();
							if(rd.dialog != null) {
								// Clearing the new element model puts the dialog in add mode, and
								// re-pointing its root at the current owner element makes the new
								// resource go under that element.
								if(rd.dialog.getRoot() != null) {
									rd.dialog.setNewElementModel(null);
									rd.dialog.getRoot().setElement(ownerElement);
								}
								// Only an OK result refreshes the table and selects the element
								// the dialog created, if it reports one.
								if(rd.dialog.open() == Window.OK && PageResourcesPanel.this.resourceViewer != null) {
									PageResourcesPanel.this.resourceViewer.refresh();
									final ElementModel elementModel = rd.dialog.getNewElementModel();
									if(elementModel != null) {
										PageResourcesPanel.this.resourceViewer.setSelection(new StructuredSelection(elementModel.getElement()));
									}
								}
							}
						}
					}
				}
			});
		}
	}
	
	@Override
	protected void createContents(Composite parent) {		
		createHeading(ResourceHandler.getString("PageResourcesPanel.Resources"), getNumChildColumns()); //$NON-NLS-1$
		((DCPanel)parent).setParentPropertyName("resources"); // $NON-NLS-1$
		// Right-to-left style places the drop-down arrow image after the label text.
		CustomButton addResourceButton = new CustomButton(parent, SWT.PUSH | SWT.RIGHT_TO_LEFT, "add.res.button"); //$NON-NLS-1$
		addResourceButton.setText(ResourceHandler.getString("PageResourcesPanel.Add")); //$NON-NLS-1$
		addResourceButton.setImage(ComponentsPlugin.getImage("icons/Dropdown_Arrow.gif")); //$NON-NLS-1$
		
		addResourceButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent ev) {
				super.widgetSelected(ev);
				// A new pop-up menu is built on every click, so descriptors added after the panel
				// was created are still listed.
				Menu menu = new Menu(addResourceButton);
				addMenuItems(menu);
				Button button = (Button) ev.widget;
				Rectangle rect = button.getBounds();
				// The button's bounds are in its parent's coordinates, so the corner is converted
				// to display coordinates and the menu is shown just below the button by adding its
				// height.
				Point pt = new Point(rect.x, rect.y);
				Composite parent = button.getParent();
				pt = parent.toDisplay(pt);
				menu.setLocation(pt.x, pt.y + rect.height);
				menu.setVisible(true);
				Display display = getDisplay();
				// Runs a local event loop until the menu is dismissed or disposed, so the handler
				// does not return while the menu is open.
				while (!menu.isDisposed() && menu.isVisible()) {
					if (!display.readAndDispatch())
						display.sleep();
				}
				menu.setVisible(false);
			}
		});
		final CustomButton editResourceButton = new CustomButton(parent, SWT.PUSH, "edit.page.resource"); //$NON-NLS-1$
		editResourceButton.setText(ResourceHandler.getString("PageResourcesPanel.Edit")); //$NON-NLS-1$
		
		editResourceButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent ev) {
				super.widgetSelected(ev);
				editResource();
			}
		});
		// Edit and Remove start disabled and are enabled by the table's selection listener once a
		// row is selected.
		editResourceButton.setEnabled(false);
		
		final CustomButton removeResourceButton = new CustomButton(parent, SWT.PUSH, "remove.page.resource"); //$NON-NLS-1$
		removeResourceButton.setText(ResourceHandler.getString("PageResourcesPanel.Remove")); //$NON-NLS-1$
		
		removeResourceButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent ev) {
				super.widgetSelected(ev);
				// Removing picks a row to select afterwards before deleting, because the deleted
				// element's position is no longer known once it is gone.
				if(PageResourcesPanel.this.resourceViewer != null) {
					ISelection selection = PageResourcesPanel.this.resourceViewer.getSelection();
					if(selection instanceof IStructuredSelection) {
						Object selectedElement = ((IStructuredSelection)selection).getFirstElement();
						if(selectedElement instanceof Element) {
							ResourcesElementRoot elementRoot = PageResourcesPanel.this.tagToModelMap.get(((Element)selectedElement).getLocalName());
							if(elementRoot != null) {
								ElementModel selectedModel = elementRoot.getElementModel((Element)selectedElement);
								
								// Select the model preceding the removed one
								ElementModel newSelected = null;
								// First choice is the model just before the selected one within
								// the same tag's model root; it stays null when the selected model
								// is the first of its kind.
								List<ElementModel> oldModels = elementRoot.getElements();
								for(ElementModel oldModel: oldModels) {
									if(oldModel.equals(selectedModel)) {
										break;
									}
									newSelected = oldModel;
								}
								// Otherwise the rows are sorted the same way the table shows them
								// and the neighbour is taken from that order, preferring the row
								// above and falling back to the row below.
								if(newSelected == null) {
									IStructuredContentProvider contentProvider = (IStructuredContentProvider)PageResourcesPanel.this.resourceViewer.getContentProvider();
									Object[] children = contentProvider.getElements(getDataNode());
									PageResourcesPanel.this.resourceViewer.getSorter().sort(PageResourcesPanel.this.resourceViewer, children);
									boolean next = false;
									Element prevChild = null;
									if(children != null) {
										// Trace for rows [A, B, C]: removing C leaves prevChild B
										// at the match and breaks; removing A sets next at the
										// match, then takes B and breaks, so B is selected in both
										// cases.
										for(Object child: children) {
											if(selectedElement.equals(child)) {
												next = true;
												if(prevChild != null) {
													break;
												}
											} else {
												prevChild = (Element)child;
												if(next) {
													break;
												}
											}
										}
										if(prevChild != null) {
											newSelected = PageResourcesPanel.this.tagToModelMap.get(prevChild.getLocalName()).getElementModel(prevChild);
										}
									}
								}
								

								// The model is deleted only after the neighbour is found; the
								// table is refreshed before the new selection is set so the chosen
								// element is present as a row.
								if(selectedModel != null) {
									elementRoot.delete(selectedModel);
									PageResourcesPanel.this.resourceViewer.refresh();
									if(newSelected != null) {
										PageResourcesPanel.this.resourceViewer.setSelection(new StructuredSelection(newSelected.getElement()));
									}
								}
							}
						}
					}
				}
			}
		});
		removeResourceButton.setEnabled(false);
		
		// Full-row selection lets a double-click anywhere on a row open the editor for that
		// resource.
		CustomTable linksTable = new CustomTable(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, "page.resources.table");  //$NON-NLS-1$
		linksTable.setHeaderVisible(true);
		linksTable.setLinesVisible(true);	
		// The table spans all three child columns, the same count the heading uses.
		GridData gd = createTableSpanGD(getNumChildColumns(), 1);
		gd.widthHint = 450;
		linksTable.setLayoutData(gd);
		
		CustomTableColumn sevTypeCol =  new CustomTableColumn(linksTable, SWT.NONE, "type.col.id"); //$NON-NLS-1$
		sevTypeCol.setText(ResourceHandler.getString("PageResourcesPanel.Type")); //$NON-NLS-1$
		sevTypeCol.setWidthUnit(2);
		sevTypeCol.setColWidth(25);
		sevTypeCol.setEditable(false);
		
		CustomTableColumn packageCol =  new CustomTableColumn(linksTable, SWT.NONE, "loc.col.id"); //$NON-NLS-1$
		packageCol.setText(ResourceHandler.getString("PageResourcesPanel.Location")); //$NON-NLS-1$
		packageCol.setWidthUnit(2);
		packageCol.setColWidth(45);
		
		CustomTableColumn classCol = new CustomTableColumn(linksTable, SWT.NONE, "name.col.id"); //$NON-NLS-1$
		classCol.setText(ResourceHandler.getString("PageResourcesPanel.Name")); //$NON-NLS-1$
		classCol.setWidthUnit(3);
		
		linksTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent ev) {
				super.mouseDoubleClick(ev);
				editResource();
			}	
		});
		
		// Descriptors must be loaded before the viewer is built so the label provider can find
		// each tag's label provider and the sorter can read colDisplayName.
		loadDescriptors();

		this.resourceViewer = new TableViewer(linksTable);
		this.resourceViewer.setLabelProvider(new PageResourceLabelProvider());
		this.resourceViewer.setContentProvider(new PageResourceContentProvider());
		// Input is the panel's data node, which the content provider turns into the resource
		// elements.
		this.resourceViewer.setInput(getDataNode());
		
		// Ties this panel's cleanup to its parent's disposal so the dialog model roots and the
		// data-node listener are released with the widgets.
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				PageResourcesPanel.this.dispose();
			}
		});
		
		// Edit and Remove are enabled only while the selection has a first element; the isDisposed
		// check avoids touching a button that is already gone.
		this.resourceViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if(!editResourceButton.isDisposed()) {
					ISelection selection = event.getSelection();
					if(selection instanceof IStructuredSelection) {
						editResourceButton.setEnabled(((IStructuredSelection)selection).getFirstElement() != null);
						removeResourceButton.setEnabled(((IStructuredSelection)selection).getFirstElement() != null);
					}
				}
			}
		});
		
		// Orders rows by the Type column text of their descriptors, so all resources of one kind
		// are grouped together.
		this.resourceViewer.setSorter(new ViewerSorter() {
			private Collator col = StringSorter.getCollatorInstance();
			
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				if (e1 instanceof Element && e2 instanceof Element) {
					ResourceDescriptor descr1 = PageResourcesPanel.this.tagToDescriptorsMap.get(((Element)e1).getLocalName());
					ResourceDescriptor descr2 = PageResourcesPanel.this.tagToDescriptorsMap.get(((Element)e2).getLocalName());
					// Relies on every row tag having a descriptor with a colDisplayName, which
					// loadDescriptors sets for each descriptor.
					return this.col.compare(descr1.colDisplayName, descr2.colDisplayName);
				}
				return super.compare(viewer, e1, e2);
			}
		});
		
		// The listener goes on the parent node, the owner element's node, because that is where
		// the "resources" property change is reported.
		DataNode dataNode = getDataNode();
		DataNode parentNode = dataNode.getParentNode();
		if (parentNode != null) {
			parentNode.addDataNodeListener(this.nodeUpdate);
		}
	}

	@Override
	public void dispose() {
		// Releases each dialog's model root before removing the data-node listener and disposing
		// the panel itself.
		for(ResourceDescriptor rd: this.resourceDescriptors) {
			if(rd.dialog != null && rd.dialog.getRoot() != null) {
				rd.dialog.getRoot().dispose();
			}
		}
		DataNode dataNode = getDataNode();
		DataNode parentNode = dataNode.getParentNode();
		if (parentNode != null) {
			parentNode.removeDataNodeListener(this.nodeUpdate);
		}
		super.dispose();
	}
	
	/**
	 * Opens the dialog for the selected row's tag with the row's model, which puts the dialog in
	 * edit mode; nothing happens when no row is selected or its descriptor has no dialog.
	 */
	private void editResource() {
		if(this.resourceViewer != null) {
			ISelection selection = this.resourceViewer.getSelection();
			if(selection instanceof IStructuredSelection) {
				Object selectedElement = ((IStructuredSelection)selection).getFirstElement();
				if(selectedElement instanceof Element) {
					String tagName = ((Element)selectedElement).getLocalName();
					if(StringUtil.isNotEmpty(tagName)) {
						// The tag's model root maps the DOM Element back to the ElementModel that
						// the dialog edits.
						ElementModel selectedModel = this.tagToModelMap.get(tagName).getElementModel((Element)selectedElement);
						for(ResourceDescriptor rd: this.resourceDescriptors) {
							if(StringUtil.equals(rd.tagName, tagName)) {
								if(rd.dialog != null) {
									rd.dialog.setNewElementModel(selectedModel);
									// After OK the table is refreshed and the element the dialog
									// reports is reselected, so the edited row stays highlighted.
									if(rd.dialog.open() == Window.OK && this.resourceViewer != null) {
										this.resourceViewer.refresh();
										final ElementModel elementModel = rd.dialog.getNewElementModel();
										if(elementModel != null) {
											this.resourceViewer.setSelection(new StructuredSelection(elementModel.getElement()));
										}
									}
								}
								// Only the first descriptor with a matching tag is used.
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the label provider of the first descriptor whose tag matches the element's local
	 * name, or null if none matches or it has not been loaded yet.
	 */
	private ElementLabelProvider getLabelProviderForElement(Element element) {
		if(element != null) {
			String tagName = element.getLocalName();
			for(ResourceDescriptor rd: this.resourceDescriptors) {
				if(StringUtil.equals(rd.tagName, tagName)) {
					if(rd.labelProvider != null) {
						return rd.labelProvider;
					}
					break;
				}
			}
		}
		return null;
	}
	
	@Override
	protected int getNumChildColumns() {
		// Three columns: Type, Location and Name; the heading and table span use this count.
		return 3;
	}

	/**
	 * Completes every descriptor by creating its model root, dialog, type-column text and label
	 * provider, all bound to the current owner element and shell. It returns as soon as it meets a
	 * descriptor that already has a label provider, so it works as a one-time load, and
	 * descriptors added after that first load are never completed.
	 */
	@SuppressWarnings("unchecked")
    private void loadDescriptors() {
		Shell shell = this.getShell();
		IDominoDesignerProject proj = null;
		if(getExtraData() != null) {
			proj = (IDominoDesignerProject)getExtraData().getDesignerProject();
		}
		Element ownerElement = null;
		DataNode dataNode = getDataNode();
		if(dataNode != null) {
			DataNode parentNode = dataNode.getParentNode();
			if(parentNode != null) {
				ownerElement = (Element)parentNode.getCurrentObject();
			}
		}
		for(final ResourceDescriptor desc: this.resourceDescriptors) {
			if(desc.labelProvider != null) {
				return;
			}
			String tagName = desc.tagName;
			// The six built-in tags each get their own model root and dialog; bundle rows show the
			// src attribute as location and the var attribute as name.
			if(StringUtil.equals("bundle", tagName)) { //$NON-NLS-1$
				desc.colDisplayName = ResourceHandler.getString("PageResourcesPanel.ResourceBundle.1"); //$NON-NLS-1$
				this.tagToModelMap.put(tagName, new ResourceBundleElementRoot(ownerElement, proj));
				desc.dialog = new AddResourceBundleToPageDialog(shell, (ResourceBundleElementRoot)this.tagToModelMap.get(tagName));
				desc.labelProvider = new ElementLabelProvider() {
                    @Override
                    public String getText(Element element, int columnIndex) {
						if(element != null && StringUtil.equals(element.getLocalName(), "bundle")) { // $NON-NLS-1$
							switch(columnIndex) {
							case 0:
								return PageResourcesPanel.this.tagToDescriptorsMap.get("bundle").colDisplayName; // $NON-NLS-1$
							case 1: // location
								return FormModelUtil.getAttribute(element, "src");  // $NON-NLS-1$
							case 2: // name
								return FormModelUtil.getAttribute(element, "var"); //$NON-NLS-1$
							}
						}
						return ""; //$NON-NLS-1$
					}
				};
			} else if(StringUtil.equals("dojoModule", tagName)) { //$NON-NLS-1$
				// Dojo module rows have no location and show the name attribute; this dialog also
				// receives the panel's extra data.
				this.tagToModelMap.put(tagName, new DojoModuleElementRoot(ownerElement, proj));
				desc.colDisplayName = ResourceHandler.getString("PageResourcesPanel.DojoModule.1"); //$NON-NLS-1$
				desc.dialog = new AddDojoModuleToPageDialog(shell, this.tagToModelMap.get(tagName), getExtraData());
				desc.labelProvider = new ElementLabelProvider() {
                    @Override
                    public String getText(Element element, int columnIndex) {
						if(element != null && StringUtil.equals(element.getLocalName(), "dojoModule")) {  // $NON-NLS-1$
							switch(columnIndex) {
							case 0:
								return PageResourcesPanel.this.tagToDescriptorsMap.get("dojoModule").colDisplayName; // $NON-NLS-1$
							case 1: // location
								return ""; // $NON-NLS-1$
							case 2: // name
								return StringUtil.getNonNullString(element.getAttribute("name")); // $NON-NLS-1$
							}
						}
						return ""; //$NON-NLS-1$
					}
				};
			} else if(StringUtil.equals("metaData", tagName)) { //$NON-NLS-1$
				// Metadata rows have no location; the model root takes only the owner element.
				this.tagToModelMap.put(tagName, new MetaDataElementRoot(ownerElement));
				desc.dialog = new AddMetaDataToPageDialog(shell, (MetaDataElementRoot)this.tagToModelMap.get(tagName));
				desc.colDisplayName = ResourceHandler.getString("PageResourcesPanel.Metadata.1"); //$NON-NLS-1$
				desc.labelProvider = new ElementLabelProvider() {
                    @Override
                    public String getText(Element element, int columnIndex) {
						if(element != null && StringUtil.equals(element.getLocalName(), "metaData")) {  // $NON-NLS-1$
							switch(columnIndex) {
							case 0:
								return PageResourcesPanel.this.tagToDescriptorsMap.get("metaData").colDisplayName; // $NON-NLS-1$
							case 1: // location
								return ""; // $NON-NLS-1$
							case 2: // name
								// The name column shows the name attribute and falls back to
								// httpEquiv when name is empty.
								String nm = StringUtil.getNonNullString(element.getAttribute("name")); // $NON-NLS-1$
								if (StringUtil.isNotEmpty(nm)) {
									return nm;
								} 
								return StringUtil.getNonNullString(element.getAttribute("httpEquiv")); // $NON-NLS-1$
							}
						}
						return ""; //$NON-NLS-1$
					}
				};
			} else if(StringUtil.equals("linkResource", tagName)) { //$NON-NLS-1$
				// Linked resource rows show href as location and rel as name.
				this.tagToModelMap.put(tagName, new LinkResourceElementRoot(ownerElement));
				desc.dialog = new AddLinkResourceToPageDialog(shell, (LinkResourceElementRoot)this.tagToModelMap.get(tagName));
				desc.colDisplayName = ResourceHandler.getString("PageResourcesPanel.LinkedResource.1"); //$NON-NLS-1$
				desc.labelProvider = new ElementLabelProvider() {
                    @Override
                    public String getText(Element element, int columnIndex) {
						if(element != null && StringUtil.equals(element.getLocalName(), "linkResource")) {  // $NON-NLS-1$
							switch(columnIndex) {
							case 0:
								return PageResourcesPanel.this.tagToDescriptorsMap.get("linkResource").colDisplayName; // $NON-NLS-1$
							case 1: // location
								String href = FormModelUtil.getAttribute(element, "href"); // $NON-NLS-1$
								if(StringUtil.isNotEmpty(href)) {
									return href;
								}
								// An empty href leaves the switch and reaches the final
								// empty-string return.
								break;
							case 2: // name
								return StringUtil.getNonNullString(FormModelUtil.getAttribute(element, "rel")); // $NON-NLS-1$
							}
						}
						return ""; //$NON-NLS-1$
					}
				};
			} else if(StringUtil.equals("script", tagName)) { //$NON-NLS-1$
				// Script library rows show src as location and leave the name empty.
				this.tagToModelMap.put(tagName, new ScriptElementRoot(ownerElement, proj));
				desc.colDisplayName = ResourceHandler.getString("PageResourcesPanel.JavaScriptLibrary.1"); //$NON-NLS-1$
				desc.dialog = new AddScriptLibraryToPageDialog(shell, (ScriptElementRoot)this.tagToModelMap.get(tagName));
				desc.labelProvider = new ElementLabelProvider() {
                    @Override
                    public String getText(Element element, int columnIndex) {
						if(element != null && StringUtil.equals(element.getLocalName(), "script")) {  // $NON-NLS-1$
							switch(columnIndex) {
							case 0:
								// The Type column depends on the clientSide attribute: a true
								// value shows the client-side text, anything else, including a
								// missing attribute, shows the server-side text.
								String clientStr = FormModelUtil.getAttribute(element, "clientSide");  //$NON-NLS-1$
								if(StringUtil.isTrueValue(clientStr)) {
									return ResourceHandler.getString("PageResourcesPanel.JavaScriptLibraryClient");  //$NON-NLS-1$
								} else {
									return ResourceHandler.getString("PageResourcesPanel.JavaScriptLibraryServer");   //$NON-NLS-1$
								}
							case 1: // location
								return FormModelUtil.getAttribute(element, "src"); // $NON-NLS-1$
							case 2: // name
								return ""; //$NON-NLS-1$
							}
						}
						return ""; //$NON-NLS-1$
					}
				};
			} else if(StringUtil.equals("styleSheet", tagName)) { //$NON-NLS-1$
				// Style sheet rows show href as location and leave the name empty.
				this.tagToModelMap.put(tagName, new StyleSheetElementRoot(ownerElement, proj));
				desc.colDisplayName = ResourceHandler.getString("PageResourcesPanel.StyleSheet.1"); //$NON-NLS-1$
				desc.dialog = new AddStyleSheetToPageDialog(shell, (StyleSheetElementRoot)this.tagToModelMap.get(tagName));
				desc.labelProvider = new ElementLabelProvider() {
                    @Override
                    public String getText(Element element, int columnIndex) {
						if(element != null && StringUtil.equals(element.getLocalName(), "styleSheet")) {  // $NON-NLS-1$
							switch(columnIndex) {
							case 0:
								return PageResourcesPanel.this.tagToDescriptorsMap.get("styleSheet").colDisplayName; // $NON-NLS-1$
							case 1: // location
								return FormModelUtil.getAttribute(element, "href"); //$NON-NLS-1$
							case 2: // name
								return ""; //$NON-NLS-1$
							}
						}
						return ""; //$NON-NLS-1$
					}
				};
			} else {
				//dynamic resources
				this.tagToModelMap.put(tagName, new GenericResourceRootModel((IDominoDesignerProject)getExtraData().getDesignerProject(), ownerElement) {
                    // Any other tag comes from the registry and uses a generic model root that
                    // collects, under the owner element, every element matching the definition's
                    // namespace URI and tag name.
                    @Override
                    protected void initializeModel() {
						super.initializeModel();
						NodeList nl = getElement().getElementsByTagNameNS(desc.definition.getNamespaceUri(), desc.definition.getTagName());
						for (int i = 0; i < nl.getLength(); i++) {
							Element element = (Element) nl.item(i);
							addElement(new GenericResourceModel(element));
						}
					}
				});
				// The type column reuses the menu display name, including its trailing "...", and
				// the table sorter compares this same text.
				desc.colDisplayName = desc.displayName; 
				// The headTag tag gets no dialog, so it is left out of the Add menu and editing it
				// does nothing.
				desc.dialog = StringUtil.equals(desc.tagName, "headTag") ? null : new GenericAddResourceDialog(shell, (GenericResourceRootModel)this.tagToModelMap.get(tagName), desc.definition);  //$NON-NLS-1$
				desc.labelProvider = new ElementLabelProvider() {
					public String getText(Element element, int columnIndex) {
						if(element != null && StringUtil.equals(element.getLocalName(), desc.tagName)) {
							switch(columnIndex) {
							case 0:
								return PageResourcesPanel.this.tagToDescriptorsMap.get(desc.tagName).colDisplayName;
							case 1: // location
								return ""; // $NON-NLS-1$
							case 2: // name
								// The name column shows the name attribute and falls back to the
								// id attribute when name is empty.
								String nm = FormModelUtil.getAttribute(element, "name"); // $NON-NLS-1$
								if (StringUtil.isNotEmpty(nm)) {
									return nm;
								} 
								return FormModelUtil.getAttribute(element, "id"); //$NON-NLS-1$
							}
						}
						return ""; //$NON-NLS-1$
					}
				};
			}
		}
	}

	@Override
	protected boolean useDCPanel() {
		// Makes the child composite a DCPanel, which createContents casts it to when setting the
		// "resources" parent property name.
		return true;
	}

	/**
	 * Before the contents are built, extends the descriptor list with every tag definition the
	 * project's registry allows in the "resources" property of the core view definition.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected Composite initChildComposite(Composite parent) {
		Composite retVal = super.initChildComposite(parent);
		
		if(getExtraData() != null) {
			DesignerProject project = getExtraData().getDesignerProject();
			if(project != null) {
				FacesRegistry registry = project.getFacesRegistry();
				if(registry != null) {
					// Each nested check stops quietly when the project, registry, view definition
					// or property shape is not as expected, leaving only the built-in descriptors.
					FacesDefinition fdef= registry.findDef("http://www.ibm.com/xsp/core", "view"); //$NON-NLS-1$ //$NON-NLS-2$
					if(fdef != null) {
						FacesProperty rprop = fdef.getProperty("resources"); //$NON-NLS-1$
						if(rprop instanceof FacesContainerProperty) {
							FacesContainerProperty cprop = (FacesContainerProperty)rprop;
							if(cprop.getItemProperty() != null && cprop.getItemProperty() instanceof FacesSimpleProperty) {
								// Finds every definition that can stand in for the item type of
								// the container property "resources".
								List<FacesDefinition> fdefList = (List<FacesDefinition>) (List) RegistryUtil.getSubstitutableDefinitions(((FacesSimpleProperty)cprop.getItemProperty()).getTypeDefinition(), registry);
								for(FacesDefinition def:fdefList) {
									// Only tag definitions whose tag is not yet known are added,
									// so the built-in descriptors for the six standard tags are
									// kept instead of being replaced by registry ones.
									if(def.isTag() && this.tagToDescriptorsMap.containsKey(def.getTagName()) == false) {
										ResourceDescriptor rd = new ResourceDescriptor(def);
										this.tagToDescriptorsMap.put(def.getTagName(), rd);
										this.resourceDescriptors.add(rd);
									}
								}
								
							}
						}
					}
				}
			}
		}
		return retVal;
	}
}
