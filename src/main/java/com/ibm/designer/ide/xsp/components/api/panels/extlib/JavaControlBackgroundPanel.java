/*
 * Extends the styling panel so that an XPages control with several style-editor properties lets
 * the user choose which one to edit. initialize looks up the control's faces definition and
 * collects every property whose designer extension names the StylesEditor editor, and the first
 * one found becomes both the default and the current attribute. When more than one is found,
 * createChildComposites builds a table of them, and createContents links row selection to the
 * edited attribute. A data node listener refreshes the table when a listed attribute changes, and
 * it is detached on disposal. isTableNeeded reads the list that initialize fills, so the table
 * appears only if initialize has already run.
 */
package com.ibm.designer.ide.xsp.components.api.panels.extlib;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomTable;
import com.ibm.commons.swt.controls.custom.CustomTableColumn;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.registry.DesignerExtensionUtil;
import com.ibm.designer.domino.xsp.registry.PropertyDesignerExtension;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.format.StylingPanel;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesProperty;
import com.ibm.xsp.registry.FacesRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Node;

public class JavaControlBackgroundPanel extends StylingPanel {
	
	/**
	 * Stays null unless createChildComposites built the table, which is why the data listener
	 * checks it before refreshing.
	 */
	private TableViewer _styleAttributesTableViewer;
	// the current style attribute name that user chose
	private String currentStyleAttrName = "style"; //$NON-NLS-1$
	// the attribute that is selected initially
	private String defaultStyleAttrName = currentStyleAttrName; // "style" attr
	
	/**
	 * Instruction text shown above the attribute table.
	 */
	public final static String INSTRUX = ResourceHandler.getString("JavaControlBackgroundPanel.Morethanonestyleattributehasbeend"); //$NON-NLS-1$

	// handle to other style attributes
	private List<String> styleAttrbiteNames;

	/**
	 * Keeps the table's value column current: a change to any listed style attribute refreshes the
	 * viewer, and changes to other attributes are ignored. The two callbacks cover the IAttribute
	 * and IMember notification variants.
	 */
	private DataNodeAdapter nodeListener = new DataNodeAdapter() {
		@Override
		public void onValueChanged(DataNode b, int r, Object value,
				IAttribute att) {
			super.onValueChanged(b, r, value, att);
			if (att != null
					&& styleAttrbiteNames.contains(att.getName())
					&& _styleAttributesTableViewer != null) {
				_styleAttributesTableViewer.refresh();
			}

		}

		@Override
		public void onValueChanged2(DataNode b, int r, Object value,
				IMember att) {
			super.onValueChanged2(b, r, value, att);
			if (att != null
					&& styleAttrbiteNames.contains(att.getName())
					&& _styleAttributesTableViewer != null) {
				_styleAttributesTableViewer.refresh();
			}

		}

	};

	public JavaControlBackgroundPanel(Composite parent, int style) {
		super(parent, style);

	}

	@Override
	protected void createChildComposites() {
		// create table for style attributes
		if (isTableNeeded()) {
			// A wrapper that spans both columns of the panel grid, so the chooser fills a whole
			// row; it is created before the super call below, so it comes ahead of the inherited
			// styling controls.
			Composite hideParent = new Composite(this, SWT.NONE);
			GridLayout layout = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1);
			layout.marginBottom = 7;
			hideParent.setLayout(layout);
			// this row must span
	
			GridData singleSpanData = SWTLayoutUtils.createGDFillHorizontal();
			singleSpanData.horizontalSpan = 2;
			hideParent.setLayoutData(singleSpanData);
	
			CLabel intructionLabel = new CLabel(hideParent, SWT.WRAP);
			intructionLabel.setText(INSTRUX);
	
			CustomTable tableW = new CustomTable(hideParent, SWT.FULL_SELECTION
					| SWT.BORDER,
					"font.styles.table"); //$NON-NLS-1$
			GridData dataW = SWTLayoutUtils.createGDFillHorizontalNoGrab();
			dataW.widthHint = 250;
			tableW.setLayoutData(dataW);
			tableW.setRows(5);
			tableW.setHeaderVisible(true);
			tableW.setLinesVisible(true);
	
			CustomTableColumn cName = new CustomTableColumn(tableW, 1,
					"font.style.col.attr.name"); //$NON-NLS-1$
			cName.setText(ResourceHandler.getString("JavaControlBackgroundPanel.StyleClass")); //$NON-NLS-1$
			cName.setWidthUnit(2);
			cName.setColWidth(40);
	
			CustomTableColumn cValue = new CustomTableColumn(tableW, 1,
					"font.style.col.attr.value"); //$NON-NLS-1$
			cValue.setText(ResourceHandler.getString("JavaControlBackgroundPanel.CurrentValue")); //$NON-NLS-1$
			cValue.setWidthUnit(2);
			cValue.setColWidth(60);
	
			_styleAttributesTableViewer = new TableViewer(tableW);
	
			_styleAttributesTableViewer
					.setContentProvider(new StyleAttributeContentProvider());

			// The input is the list of names itself, so each row stands for one style attribute.
			_styleAttributesTableViewer.setInput(styleAttrbiteNames);
	
			_styleAttributesTableViewer
					.setLabelProvider(new StyleAttributeLabelProvider(
							getParentDataNode()));
			// listen to data change
			getParentDataNode().addDataNodeListener(nodeListener);
			
			if (this != null && !isDisposed())
				addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent event) {
						if (getParentDataNode() != null)
							getParentDataNode().removeDataNodeListener(nodeListener);
					}
				});
		}

		super.createChildComposites();
	}

	@Override
	protected void createContents() {
		super.createContents();
		// add listener to table
		if (isTableNeeded()) {
			_styleAttributesTableViewer
					.addSelectionChangedListener(new ISelectionChangedListener() {
	
						// Only a String row selection switches the attribute; empty or other
						// selections leave currentStyleAttrName unchanged.
						public void selectionChanged(SelectionChangedEvent event) {
							if (event != null) {
								ISelection selection = event.getSelection();
								if (selection instanceof IStructuredSelection) {
									Object o = ((IStructuredSelection) selection)
											.getFirstElement();
									if (o instanceof String) {
										String newStyleAttrName = (String) o;
										// Set before updateAttr runs, so getAttr already returns
										// the newly chosen name during that call.
										currentStyleAttrName = newStyleAttrName;
										updateAttr(newStyleAttrName);
									}
								}
							}
	
						}
					});

			// JFace setSelection fires the selection listener, so the panel starts out editing the
			// default attribute through the same path a user click takes.
			_styleAttributesTableViewer
					.setSelection(new StructuredSelection(getDefaultAttr()));
		}
	}

	/**
	 * Detaches the data node listener, then disposes the composite and its children.
	 */
	@Override
	public void dispose() {
		if (getParentDataNode() != null)
			getParentDataNode().removeDataNodeListener(nodeListener);
		super.dispose();
	}

	@Override
	protected String getAttr() {
		// Follows the table selection; with no table it stays at the value initialize chose.
		return currentStyleAttrName;
	}

	@Override
	protected String getDefaultAttr() {

		return defaultStyleAttrName;
	}

	
	@Override
	protected void initialize() {		
		IPanelExtraData panelExtraData = getExtraData();
		// figure out the style attributes associated with this XPage Control
		if (panelExtraData != null) {
			Node node = panelExtraData.getNode();
			DesignerProject project = panelExtraData.getDesignerProject();
			if (node != null && project != null) {		
				FacesRegistry facesRegistry = project.getFacesRegistry();
				if (facesRegistry != null) {
					// The control's definition is found by its element namespace and local name.
					FacesDefinition fDef = facesRegistry.findDef(node
							.getNamespaceURI(), node.getLocalName());	
					if (fDef != null) {
						Collection<String> segments = fDef.getPropertyNames();
						for (Iterator<String> it = segments.iterator(); it.hasNext();) {
							String segment = it.next();
							FacesProperty fProp = fDef.getProperty(segment);
							if (fProp != null) {						
								PropertyDesignerExtension propertyExtension = DesignerExtensionUtil
										.getPropertyExtension(fProp);
								// An attribute counts as a style attribute only when its editor ID
								// exactly equals the StylesEditor ID.
								if ((propertyExtension != null)
										&& (StringUtil.equals(propertyExtension.getEditorId(),
												"com.ibm.workplace.designer.property.editors.StylesEditor"))) { //$NON-NLS-1$
									if (styleAttrbiteNames == null) {
										styleAttrbiteNames = new ArrayList<String>();
									}
									styleAttrbiteNames.add(segment);
								}
							}
						}
					}
				}
			}
		}	
		// For example, if properties A and B both use the StylesEditor, A becomes the default and
		// a table is built; with only A there is no table, but A still replaces "style"; with
		// none, "style" is kept.
		if (styleAttrbiteNames != null && styleAttrbiteNames.size() > 0) {
			defaultStyleAttrName = styleAttrbiteNames.get(0);
			currentStyleAttrName = defaultStyleAttrName;
		}
		// Runs after the attribute names are settled, so anything it reads through getAttr or
		// getDefaultAttr gets the chosen name.
		super.initialize();
	}

	/**
	 * 
	 * @return true if table needs to be created, i.e. the number of style
	 *         attributes > 1
	 */
	private boolean isTableNeeded() {
		// A single style attribute needs no chooser, so a table appears only for two or more.
		if (styleAttrbiteNames != null && styleAttrbiteNames.size() > 1) {
			return true;
		}
		return false;
	}
}
