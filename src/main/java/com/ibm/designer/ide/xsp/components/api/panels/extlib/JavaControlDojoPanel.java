/*
 * Builds the Dojo section of a property panel for a selected control, with a dojoType text field
 * and a dojoAttributes name/value table. setExtraData looks the selected node up in the project's
 * faces registry and sets hasDojoType and hasDojoAttribute. createLeftContents reads those flags,
 * so a section appears only if setExtraData ran before the contents were built. When the data node
 * points at a text-selection or styled-text wrapper, it is first rebound to the enclosing element.
 * The current editor selection range then decides whether the panel stays enabled or shows an
 * explanatory message.
 */
package com.ibm.designer.ide.xsp.components.api.panels.extlib;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ICollection;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.controls.DCCommandButton;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCTable;
import com.ibm.commons.swt.data.controls.DCTableColumn;
import com.ibm.commons.swt.data.editors.StringEditor;
import com.ibm.commons.swt.data.layouts.PropLayout2;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.commands.AddDojoAttributeToTextCommand;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.internal.dom.SelectionElementImpl;
import com.ibm.designer.domino.xsp.internal.dom.StyledTextElementImpl;
import com.ibm.designer.domino.xsp.internal.model.util.ITableItemFactory;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.SelectionUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.etools.xve.editor.viewer.XVEGraphicalViewerImpl;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesProperty;
import com.ibm.xsp.registry.FacesRegistry;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.Range;

/**
 * The Dojo local properties editor panel for Java controls
 * 
 */
public class JavaControlDojoPanel extends PropLayout2 implements IPanelDataReciever {

	/**
	 * Set by setExtraData and only read there, to reach the selected node and its Designer
	 * project.
	 */
	private IPanelExtraData		extraData = null;
	/**
	 * Set true in setExtraData only when the control's registry definition declares
	 * dojoAttributes; nothing resets it to false.
	 */
	private boolean				hasDojoAttribute = false;
	/**
	 * Set true in setExtraData only when the definition declares dojoType; it gates the computed
	 * field and the text control.
	 */
	private boolean				hasDojoType = false;
	/**
	 * Becomes true once the data node is rebound to the element around a text selection. It then
	 * keeps the panel enabled even when the range check fails.
	 */
	private boolean 				hasSpan = false;

	/**
	 * Key of the computed field registered on the data node, so the text control can read and
	 * write dojoType through custom getter and setter code.
	 */
	private static final String ATTR_DOJO_TYPE = "CustomDojoType";

	/**
	 * Row factory for the Add button: creates a dojoAttributes child of the current object,
	 * pre-filled with placeholder name and value strings from the resources.
	 */
	private class DojoAttributeElementFactory implements ITableItemFactory, DataNode.Factory {
		/**
		 * The created element is discarded here, and a NodeException is only printed.
		 */
		public void createNewRowItem() {
			try {
				newInstance();
			} catch (NodeException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Returns null when there is no data node, when dojoAttributes is not a collection member,
		 * or when it has no type definition.
		 */
		public Object newInstance() throws NodeException {
			DataNode dataNode = getDataNode();
			if (dataNode!=null) {
				IMember m = dataNode.getMember("dojoAttributes");
				if (m instanceof ICollection) {
					IClassDef cd = ((ICollection)m).getTypeDef();
					if (cd!=null) {
						// The type definition builds the element for the current object. The code
						// then reaches its parent, which is reformatted after the two attributes
						// are set.
						Element newElement = (Element) cd.newInstance(dataNode.getCurrentObject());
						// Use default values from the resources, so there is
						// something unambiguous for the user to select and edit
						FormModelUtil.setAttribute(newElement, "name",              ResourceHandler.getString("JavaControlDojoPanel.DojoAttributeName"));
						FormModelUtil.setAttribute(newElement, "value",             ResourceHandler.getString("JavaControlDojoPanel.DojoAttributeValue"));
						FormModelUtil.formatNode( newElement.getParentNode(), null );
						return newElement;
					}
				}
			}
			return null;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Creation
	///////////////////////////////////////////////////////////////////////////
	public JavaControlDojoPanel(Composite parent, int style) {
		// Defaults to horizontal true and vertical false.
		this(parent,style,true,false);
	}

	public JavaControlDojoPanel(Composite parent, int style, boolean horizontal, boolean vertical) {
		super(parent, style, horizontal, vertical);
		// Same help id that getContextHelpId returns.
		UIUtils.setInfoHelp( this, "com.ibm.designer.domino.ui.doc.dojo" );
	}

	/**
	 * Called only when hasDojoType is set, and before createDCTextComputed binds to
	 * ATTR_DOJO_TYPE, so the field exists when the control looks it up.
	 */
	private void initDojoTypeDataNode() {
		getDataNode().addComputedField( new DataNode.ComputedField(ATTR_DOJO_TYPE,0) {
			public String getValue( Object d ) throws NodeException {
				String ret = null;
				if( d instanceof Element ) {
					// Non-Element objects yield null, so the text field shows empty.
					ret = DOMUtil.getAttributeValue((Element) d, "dojoType");
				}
				return ret;
			}
			public void setValue(Object currentObject, String value, DataChangeNotifier dataChangeNotifier) throws NodeException {
				// For a text-selection wrapper, a non-empty value runs
				// AddDojoAttributeToTextCommand instead of writing an attribute. An empty value
				// does nothing.
				if (currentObject instanceof SelectionElementImpl) {
					if (StringUtil.isNotEmpty(value)) {
						new AddDojoAttributeToTextCommand(value).execute();
					}
				} else if (currentObject instanceof org.w3c.dom.Element) {
					// An empty value removes dojoType rather than storing an empty string.
					if (StringUtil.isNotEmpty(value)) {
						((org.w3c.dom.Element)currentObject).setAttribute("dojoType", value);
					} else {
						((org.w3c.dom.Element)currentObject).removeAttribute("dojoType");
					}
				}
			}
			// Not read-only, so the bound text control accepts input.
			public boolean isReadOnly() {
				return false;
			}
		});
	}
	
	protected void createLeftContents(Composite parent) {
		
		// When a text selection or styled text is being edited,
		// rebind the data node to the enclosing element.
		if (getDataNode()!=null) {
			DataNode dataNode = getDataNode();
			// The data provider's parent object tells whether the panel was opened on a text
			// selection rather than a control element.
			Object parentObject = dataNode.getDataProvider().getParentObject();
			if (parentObject instanceof SelectionElementImpl || parentObject instanceof StyledTextElementImpl) { 
				Node node = null;
				if( parentObject instanceof SelectionElementImpl ) {
					// External browser selection
					node = ((SelectionElementImpl) parentObject).getParentNode();
				} else {
					// Styled Text selection (internal browser)
					node = ((StyledTextElementImpl) parentObject).getWrappedElement();
				}
				// Only Element nodes are rebound. Swapping the class definition and the data
				// provider makes later bindings read and write the enclosing element.
				if (node instanceof org.w3c.dom.Element) {
					ILoader loader = dataNode.getLoader();
					try {
						IClassDef classDef = loader.getClassOf(node);
						dataNode.setClassDef(classDef);
						dataNode.setDataProvider( new SingleCollection(node) );
						hasSpan = true;
					} catch (NodeException e) {
						// On failure, hasSpan stays false.
						e.printStackTrace();
					}
				}
			}
		}

		// Setup the layout so left&right columns have equal size
		Layout l = parent.getLayout();
		// Only a GridLayout parent gets equal-width columns; other layouts are left unchanged.
		if(l instanceof GridLayout) {
			((GridLayout)l).makeColumnsEqualWidth = true;			
		}

		// Deal with dojo type 
		if (hasDojoType) {
			initDojoTypeDataNode();
			CustomComposite dojoTypeParent = new CustomComposite(parent,SWT.NONE,"type.parent.id");
			Layout dojoTypeParentLayout = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2);
			dojoTypeParent.setLayout(dojoTypeParentLayout);
			GridData fGD = SWTLayoutUtils.createGDFillHorizontalNoGrab();
			// With three left columns, the span is 3-1 = 2.
			fGD.horizontalSpan = getNumLeftColumns()-1; // This will make the children take x-1 columns in the parent GridLayout
			dojoTypeParent.setLayoutData(fGD);

			// Redirects createLabel and createDCTextComputed into the composite. The parent is
			// restored afterwards so later widgets go into the panel again.
			setCurrentParent(dojoTypeParent);
			createLabel(ResourceHandler.getString("JavaControlDojoPanel.Dojotype"),null);
			createDCTextComputed(ATTR_DOJO_TYPE, null, SWT.BORDER);

			setCurrentParent(parent);
		}
		
		// Dojo attributes
		if (hasDojoAttribute) {
			Label l1 = new Label(parent,SWT.NONE);
			l1.setText(ResourceHandler.getString("JavaControlDojoPanel.Dojoattributes"));
			GridData fGD = SWTLayoutUtils.createGDFillHorizontalNoGrab();
			fGD.horizontalSpan = getNumLeftColumns()-1; // This will make the children take x-1 columns in the parent GridLayout
			l1.setLayoutData(fGD);

			DCPanel table_parent = new DCPanel(parent,SWT.NONE, "dojo.attrs.table.parent");
			// Makes the table's rows the dojoAttributes children of the bound element. The columns
			// then read their name and value attributes.
			table_parent.setParentPropertyName("dojoAttributes");
			
			Layout cl = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2);
			table_parent.setLayout(cl);
			fGD = SWTLayoutUtils.createGDFillNoGrab();
			fGD.horizontalSpan = getNumLeftColumns()-1; // This will make the children take x-1 columns in the parent GridLayout
			table_parent.setLayoutData(fGD);
			
			DCTable table = new DCTable(table_parent,SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.setNavigation(true);
			// Six visible rows, with a 350-pixel width hint.
			GridData tGD = createTableSpanGD( 1, 2 );
			tGD.widthHint = 350;
			table.setRows(6);
			table.setLayoutData(tGD);

			DCTableColumn	col = null;
			col = new DCTableColumn(table,SWT.LEFT, "attr.name");
			col.setText(ResourceHandler.getString("JavaControlDojoPanel.Name"));
			col.setWidthUnit(2);
			col.setColWidth(50);
			StringEditor[] editors = new StringEditor[] { new StringEditor(), new StringEditor() };
			col.setPropertyEditor(editors[0]);		
			col.setEditable(true);
			// Computed values are shortened by parseValueForTable. Rows that are not Elements show
			// no text.
			ColumnLabelProvider ext_name_provider = new ColumnLabelProvider() {
				public String getText(Object element) {
					if (element instanceof Element) {
						String sRet = FormModelUtil.getAttribute((Element) element, "name");
						if (ComputedValueUtils.isStringComputed(sRet)) {
							sRet = parseValueForTable(sRet);
						} 
						return sRet;
					} else {
						return null;
					} 
				}
			};
			col.setLabelProvider(ext_name_provider);		

			
			DCTableColumn valueCol = new DCTableColumn(table,SWT.LEFT, "attr.value");
			valueCol.setText(ResourceHandler.getString("JavaControlDojoPanel.Value"));
			valueCol.setWidthUnit(3);
			valueCol.setPropertyEditor(editors[1]);		
			valueCol.setEditable(true);
			// Same logic as the name column, but for the value attribute.
			ColumnLabelProvider ext_value_provider = new ColumnLabelProvider() {
				public String getText(Object element) {
					if (element instanceof Element) {
						String sRet = FormModelUtil.getAttribute((Element) element, "value");
						if (ComputedValueUtils.isStringComputed(sRet)) {
							sRet = parseValueForTable(sRet);
						} 
						return sRet;
					} else {
						return null;
					} 
				}
			};
			valueCol.setLabelProvider(ext_value_provider);

			// Attribute names the columns edit when a cell changes.
			col.setAttributeName("name");
			valueCol.setAttributeName("value");
	
			//////////////////////////////////////////////////////////
			// Add the Add,Remove buttons to the table
			//////////////////////////////////////////////////////////
			DCCommandButton b_add = new DCCommandButton(table_parent,SWT.PUSH, "add.attr.id");
			b_add.setText(ResourceHandler.getString("JavaControlDojoPanel.Add"));
			b_add.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());
			b_add.setActionType(1);
			// Add creates rows through DojoAttributeElementFactory.
			b_add.setFactory(new DojoAttributeElementFactory());
	
			DCCommandButton b_remove = new DCCommandButton(table_parent,SWT.PUSH, "remove.attr.id");
			b_remove.setText(ResourceHandler.getString("JavaControlDojoPanel.Remove"));
			b_remove.setActionType(3);
			tGD = SWTLayoutUtils.createGDFillHorizontalNoGrab();
			tGD.verticalAlignment = SWT.BEGINNING;
			b_remove.setLayoutData(tGD);
			
			
			// The rest inspects the visual editor's selection range to decide whether editing
			// makes sense.
			GraphicalViewer gv = EditorUtils.getActiveGraphicalViewer();
			if (gv instanceof XVEGraphicalViewerImpl) {
				Range range = (Range)EditorUtils.getSelectionMediator((XVEGraphicalViewerImpl)gv).getRange();
				if (range != null) {
					// The range is valid if it crosses no excluded containers, or exactly one
					// whose local name is "view".
					Set<?> parents = SelectionUtil.getExcludedContainers(range);
					boolean valid = true;
					if (parents != null) {
						valid = (parents.size() == 0) ? true : false;
						if( parents.size() == 1 ) {
							for (Iterator<?> iterator = parents.iterator(); iterator
							.hasNext();) {
								Node node = (Node) iterator.next();
								if( node != null ) {
									if( StringUtil.equals("view", node.getLocalName()) ) {
										valid = true;
									}
								} 
							}							
						}
					}
					if (valid) {
						// A collapsed range (same container and same offset) is invalid even when
						// no containers were excluded.
						valid = range.getStartContainer().equals(range.getEndContainer()) && range.getStartOffset() == range.getEndOffset() ? false : true;
					}
					
					// When invalid and not rebound to a span, the whole left parent is disabled. A
					// message is added: no-selection for a collapsed range, multiple-controls
					// otherwise.
					if (!valid && !hasSpan) {
						SWTUtils.setEnabled( parent, valid );
						Label infoLabel = new Label(table_parent,SWT.NONE);
						String message = ResourceHandler.getString("JavaControlDojoPanel.Multiplecontrolsarecurrentlyselec");
						if (range.getStartContainer().equals(range.getEndContainer()) && range.getStartOffset() == range.getEndOffset()) {
							message = ResourceHandler.getString("JavaControlDojoPanel.ThereisnotextorcontrolsselectedPl");
						}
						infoLabel.setText(message);
					}
				}
			}
			
		}		
	}

	/**
	 * Example: a 40-character computed value with a newline at index 10 has it turned into a
	 * space, then becomes its first 25 characters plus "...}". A 20-character value keeps its
	 * length. Empty input returns null.
	 */
	private String parseValueForTable(String sRet) {
		if (StringUtil.isEmpty( sRet ) ) {
			return null;
		}
		char[] cArray = sRet.toCharArray();
		if( cArray != null && cArray.length > 0 ) {
			// Only the first 28 characters are scanned, which covers the 25 that survive
			// truncation.
			int len = cArray.length < 29 ? cArray.length : 28;
			for (int i = 0; i < len; i++) {
				if( Character.isWhitespace( cArray[i] ) ) {
					cArray[i] = ' ';
				}
			}
			sRet = new String( cArray );
		}
		if (sRet.length()>25) {
			sRet = sRet.substring(0,25) + "...}";
		}
		return sRet;
	}

	protected int getNumLeftColumns() {
		// Three left columns; every span above uses this minus one.
		return 3;
	}

	// Implements IPanelDataReciever
	public void setExtraData(IPanelExtraData extraData) {
		// Flags are set only when the project, node, registry and definition are all non-null.
		this.extraData = extraData;
		if(this.extraData!=null){
			DesignerProject p = this.extraData.getDesignerProject();
			if( p!= null ) {
				FacesRegistry fr = p.getFacesRegistry();
				Node node = this.extraData.getNode();
				if( node != null ) {
					if( fr != null ) {
						// The definition is found by the node's namespace URI and local name.
						FacesDefinition def = fr.findDef(node.getNamespaceURI(),node.getLocalName());
						if (def!=null) {
							FacesProperty dojotype_prop = def.getProperty("dojoType");
							if (dojotype_prop!=null) {
								hasDojoType = true;
							}
							FacesProperty dojoattrs_prop = def.getProperty("dojoAttributes");
							if (dojoattrs_prop!=null) {
								hasDojoAttribute = true;
							}
						}
					}
				}
			}
		}
	}

	
	protected String getContextHelpId(){
		// Matches the id set in the constructor.
		return "com.ibm.designer.domino.ui.doc.dojo";
	}

}
