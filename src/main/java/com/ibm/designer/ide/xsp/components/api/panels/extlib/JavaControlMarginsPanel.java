/*
 * Edits margins for a control whose style properties are found in the faces registry rather than
 * being fixed to "style". initialize collects every property whose designer extension names the
 * styles editor, and the first one becomes both the default and the current attribute returned by
 * getAttr and getDefaultAttr. When there are two or more such properties, createChildComposites
 * puts a name and current-value table above the inherited controls. Selecting a row in that table
 * changes the current attribute and calls updateAttr. A data node listener refreshes the table
 * whenever a listed property changes and is removed on dispose.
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
import com.ibm.designer.ide.xsp.components.internal.panels.format.MarginsPanel;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesProperty;
import com.ibm.xsp.registry.FacesRegistry;

import java.util.ArrayList;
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

public class JavaControlMarginsPanel extends MarginsPanel {

	public JavaControlMarginsPanel(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Attribute the inherited margin controls work on; it starts as "style", is replaced in
	 * initialize by the first styles-editor property, and later by whichever table row is
	 * selected.
	 */
	private String currentStyleAttrName = "style"; //$NON-NLS-1$
	/**
	 * Takes the starting value, so a control with no styles-editor property keeps "style" as its
	 * default.
	 */
	private String defaultStyleAttrName = currentStyleAttrName;
	/**
	 * Styles-editor property names in the order the definition lists them; it stays null when none
	 * are found.
	 */
	private List<String> styleAttrbiteNames;
	/**
	 * Created only when the table is needed, and stays null otherwise, which is why the listener
	 * checks it before refreshing.
	 */
	private TableViewer _styleAttributesTableViewer;

	/**
	 * Both notification forms are handled so that the value column follows edits made elsewhere,
	 * whether the change arrives as an attribute or as a member.
	 */
	private DataNodeAdapter nodeListener = new DataNodeAdapter(){
		@Override
		public void onValueChanged(DataNode node, int index,
				Object newValue, IAttribute attr) {
			super.onValueChanged(node, index, newValue, attr);
			if(null != attr && styleAttrbiteNames.contains(attr.getName()) && null != _styleAttributesTableViewer) {
				_styleAttributesTableViewer.refresh();
			}
		}	
		@Override
		public void onValueChanged2(DataNode node, int index,
				Object newValue, IMember member) {
			super.onValueChanged2(node, index, newValue, member);
			if(null != member && styleAttrbiteNames.contains(member.getName()) && null != _styleAttributesTableViewer) {
				_styleAttributesTableViewer.refresh();
			}
		}
	};

	@Override
	protected void createChildComposites() {
		// The table is built before the inherited composites so it sits above them, spanning two
		// columns of this panel's grid.
		if(isTableNeeded()) {
			Composite parent = new Composite(this, SWT.NONE);
			GridLayout gl = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1);
			gl.marginBottom = 7;
			parent.setLayout(gl);
			GridData gd = SWTLayoutUtils.createGDFillHorizontal();
			gd.horizontalSpan =2;
			parent.setLayoutData(gd);

			CLabel fontStyleClabel = new CLabel(parent,SWT.WRAP);
			fontStyleClabel.setText(JavaControlBackgroundPanel.INSTRUX);

			CustomTable table = new CustomTable(parent,SWT.FULL_SELECTION | SWT.BORDER,"font.styles.table"); //$NON-NLS-1$
			GridData gdtable = SWTLayoutUtils.createGDFillHorizontalNoGrab();
			gdtable.widthHint = 250;
			table.setLayoutData(gdtable);

			// Shows five rows; the name and value columns share the width in a 40 to 60 ratio of
			// unit 2.
			table.setRows(5);
			table.setHeaderVisible(true);
			table.setLinesVisible(true);

			CustomTableColumn fontStyleCol = new CustomTableColumn(table, 1, "font.style.col.attr.name"); //$NON-NLS-1$
			fontStyleCol.setText(ResourceHandler.getString("JavaControlMarginsPanel.Style"));  //$NON-NLS-1$
			fontStyleCol.setWidthUnit(2);
			fontStyleCol.setColWidth(40);

			CustomTableColumn fontValueCol = new CustomTableColumn(table, 1, "font.style.col.attr.value"); //$NON-NLS-1$
			fontValueCol.setText(ResourceHandler.getString("JavaControlMarginsPanel.CurrentValue"));//$NON-NLS-1$
			fontValueCol.setWidthUnit(2);
			fontValueCol.setColWidth(60);

			_styleAttributesTableViewer = new TableViewer(table);
			_styleAttributesTableViewer.setContentProvider(new StyleAttributeContentProvider());

			// The name list itself is the input, and the label provider reads each name's current
			// value from the parent data node.
			_styleAttributesTableViewer.setInput(styleAttrbiteNames);
			_styleAttributesTableViewer.setLabelProvider(new StyleAttributeLabelProvider(getParentDataNode()));

			// Removed again by the dispose listener below when the widget goes away.
			getParentDataNode().addDataNodeListener(nodeListener);
			if (this != null && !isDisposed()) {
				this.addDisposeListener(new DisposeListener() {
					@Override
					public void widgetDisposed(DisposeEvent e) {
						if(getParentDataNode() != null) {
							getParentDataNode().removeDataNodeListener(nodeListener);
						}
					}
				});
			}
		}
		super.createChildComposites();
	}

	@Override
	protected void createContents() {
		super.createContents();
		if(isTableNeeded()) {
			// Picking a row makes that property the one getAttr returns and calls updateAttr with
			// it, so the margin controls switch to that property's value.
			_styleAttributesTableViewer.addSelectionChangedListener(new ISelectionChangedListener(){
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					if (event != null) {
						ISelection sel = event.getSelection();
						if(sel instanceof IStructuredSelection) {
							Object selObj = ((IStructuredSelection)sel).getFirstElement();
							if(selObj instanceof String) {
								String attName = (String)selObj;
								currentStyleAttrName = attName;
								updateAttr(attName);
							}
						}
					}
				}
			});
			// Runs after the listener is added, so selecting the default row also sets the current
			// attribute through it; for names [a, b] the first row, a, is selected.
			_styleAttributesTableViewer.setSelection(new StructuredSelection(getDefaultAttr()));
		}
	}

	@Override
	public void dispose() {
		if(getParentDataNode() != null) {
			getParentDataNode().removeDataNodeListener(nodeListener);		//we need to remove the listener that was created
		}
		super.dispose();
	}

	@Override
	protected String getAttr() {
		return currentStyleAttrName;
	}

	@Override
	protected String getDefaultAttr() {
		return defaultStyleAttrName;
	}

	@Override
	protected void initialize() {
		// Each step from extra data to node, project, registry and definition must be non-null; if
		// any is missing, the list stays null and no table is shown.
		IPanelExtraData extraData = getExtraData();
		if(extraData != null) {
			Node node = extraData.getNode();
			DesignerProject project = extraData.getDesignerProject();
			if (node != null && project != null) {
				FacesRegistry facesRegistry = project.getFacesRegistry();
				if (facesRegistry != null) {
					FacesDefinition def = facesRegistry.findDef(node.getNamespaceURI(), node.getLocalName());
					if (def != null) {
						for (String propName : def.getPropertyNames()) {
							FacesProperty prop = def.getProperty(propName);
							if (prop != null) {
								PropertyDesignerExtension ext = DesignerExtensionUtil.getPropertyExtension(prop);
								if (ext !=null) {
									// Only an exact match on the editor id counts; properties with
									// no designer extension are skipped.
									if(StringUtil.equals(ext.getEditorId(), "com.ibm.workplace.designer.property.editors.StylesEditor")) {
										if(styleAttrbiteNames == null) {
											styleAttrbiteNames = new ArrayList<String>();
										}
										styleAttrbiteNames.add(propName);
									}
								}
							}
						}
					}
				}
			}
		}

		// With names [a, b], a becomes both the default and the current attribute; with no names,
		// both stay "style".
		if(styleAttrbiteNames != null && styleAttrbiteNames.size() > 0) {
			defaultStyleAttrName = styleAttrbiteNames.get(0);
			currentStyleAttrName = defaultStyleAttrName;
		}

		// Called last so that inherited setup sees the chosen attribute names.
		super.initialize();
	}

	/**
	 * A single property needs no choice, so the table appears only for two or more names.
	 */
	private boolean isTableNeeded(){
		if(styleAttrbiteNames != null && styleAttrbiteNames.size() > 1) {
			return true;
		}
		return false;
	}
}
