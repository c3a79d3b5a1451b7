/*
 * Builds the property panel for a view column, with display-as, content type, link, checkbox and
 * icon controls on the left and the indent-responses and expand/collapse image controls on the
 * right. Several controls are bound to computed fields rather than real attributes: the computed
 * fields translate between a checkbox or combo value and the element's indentResponses,
 * contentType and displayAs attributes. The image controls are enabled only when responses are
 * indented or when the column is categorized in the view named by the enclosing dominoView data
 * source. The computed fields must be registered on the data node before the controls bound to
 * their names are created, so each create method registers them first.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCRadioButton;
import com.ibm.commons.swt.data.layouts.PropLayout;
import com.ibm.commons.swt.data.layouts.PropLayout2;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.util.ContentTypeLookup;
import com.ibm.designer.domino.xsp.dominoutils.DominoImportException;
import com.ibm.designer.domino.xsp.dominoutils.DominoUtil;
import com.ibm.designer.domino.xsp.internal.datasources.panels.IRefreshPanelListener;
import com.ibm.designer.domino.xsp.internal.editors.ImagePickerEditor;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.data.ConverterComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("unused")
public class ViewColumnDisplayPanel extends PropLayout2 implements IPanelDataReciever, ConverterComposite.IConverterChangedListener, IRefreshPanelListener {

	/**
	 * Names of computed fields registered on the data node, not attributes of the element; the
	 * content type combo and the two display-as checkboxes bind to these names.
	 */
	private static final String CONTENT_TYPE_ATTR = "contentTypeComputedAttr"; //$NON-NLS-1$
	private static final String DISPLAY_AS_ATTR_CHK = "displayAsAttrChk"; //$NON-NLS-1$
	private static final String DISPLAY_AS_ATTR_LNK = "displayAsAttrLnk"; //$NON-NLS-1$
    /**
     * Stored in displayAs rather than contentType, although the user picks it from the content
     * type combo.
     */
    private static final String PERSON_CODE = "person";
	
	/**
	 * Computed field name that the indent-responses checkbox binds to instead of the raw
	 * indentResponses attribute.
	 */
	private static final String INDENT_RESPONSES_ATTR = "indentResponsesComputedAttr";	
	
	/**
	 * Set through setExtraData and stays null until then; while it is null, enableImages can only
	 * return true through the indent-responses check.
	 */
	private IPanelExtraData _data;

	public ViewColumnDisplayPanel(Composite parent, int style) {
		super(parent, style);		
	}
	
	public void setExtraData(IPanelExtraData data) {
		_data = data;
	}
	
	public void converterChanged(String value) {
	}

	public void refreshPanel() {
	}

	/**
	 * Registers the indent-responses computed field; createRightContents calls it before creating
	 * the checkbox bound to INDENT_RESPONSES_ATTR.
	 */
	private void initDataNode() {
		getDataNode().addComputedField(new DataNode.ComputedField(INDENT_RESPONSES_ATTR, 3) {

			// Returns "true" only when the attribute parses as true, ignoring case; a missing,
			// "false" or other value gives null, so the checkbox shows unchecked.
			public String getValue(Object value) throws NodeException {
				String indentResponses = null;
				if (value instanceof Element) {
					indentResponses = DOMUtil.getAttributeValue((Element)value, "indentResponses"); //$NON-NLS-1$ 
					if (StringUtil.isNotEmpty(indentResponses) && Boolean.parseBoolean(indentResponses)) {
						return Boolean.toString(true);
					}
				}
				return null;
			}

			// An empty value removes indentResponses instead of writing an empty string, and every
			// write also removes both image attributes, so toggling indentation always discards
			// any chosen images.
			public void setValue(Object dataObject, String newValue, DataChangeNotifier notifier) throws NodeException {
				if (dataObject instanceof Element) {
					if (StringUtil.isNotEmpty(newValue)) {
						((Element)dataObject).setAttribute("indentResponses", newValue); //$NON-NLS-1$ 
					} else {
						((Element)dataObject).removeAttribute("indentResponses"); //$NON-NLS-1$ 
					}
					
					((Element)dataObject).removeAttribute("expandedImage"); //$NON-NLS-1$ 
					((Element)dataObject).removeAttribute("collapsedImage"); //$NON-NLS-1$ 
				}
			}
			
			public boolean isReadOnly() {
				return false;
			}
		});
	}	
	
	protected void createRightContents(Composite parent) {
		
		// Evaluated once while the controls are built; the selection listener below evaluates it
		// again after each toggle.
		final boolean enableImages = enableImages();
        
        initDataNode();
        
        DCCheckbox indentedChkBox = createDCCheckBox(INDENT_RESPONSES_ATTR, Boolean.toString(true), null, 
        		ResourceHandler.getString("ViewColumnBasicsPanel.Indentresponses"), 
        		createSpanGD(getNumRightColumns()));

		final Label expandImgLabel = createLabel(
				ResourceHandler.getString("ViewColumnBasicsPanel.Expandimage"), //$NON-NLS-1$
				null,
				getLabelToolTipText("expandedImage")); //$NON-NLS-1$
		expandImgLabel.setEnabled(enableImages);

		final DCCompositeText expImgTxt = createImageText("expandedImage"); //$NON-NLS-1$
		expImgTxt.setEnabled(enableImages);
		
		final Label collapseImgLabel = createLabel(
				ResourceHandler.getString("ViewColumnBasicsPanel.Collapseimage"), //$NON-NLS-1$
				null,
				getLabelToolTipText("collapsedImage")); //$NON-NLS-1$
		collapseImgLabel.setEnabled(enableImages);
		  
		final DCCompositeText colImgTxt = createImageText("collapsedImage");		 //$NON-NLS-1$
		colImgTxt.setEnabled(enableImages);
		
		// Falls back to the generic note; when both the view and column names are known, the
		// formatted message names them, with the view as argument 0 and the column as argument 1.
		String note = ResourceHandler.getString("ViewColumnBasicsPanel.ExpandimageandCollapseimagecanonl"); //$NON-NLS-1$
    	
    	String viewName = getViewName();
    	String columnName = getColumnName();
    	if (StringUtil.isNotEmpty(viewName) && StringUtil.isNotEmpty(columnName)) {
        	String msg = ResourceHandler.getString("ViewColumnBasicsPanel.ExpandimageandCollapseimagecanonl.1"); //$NON-NLS-1$
        	note = StringUtil.format(msg, new Object[] {viewName,columnName});
    	}
    	
    	// Note for how to categorize (or why we can't) a column (title/link)
    	GridData gd = SWTLayoutUtils.createGDFillHorizontal(); 
    	gd.horizontalSpan = getNumRightColumns();
    	gd.verticalIndent = 10;
    	createLabel(note, gd);
    	
		// Runs after the checkbox has written its computed field, so enableImages sees the new
		// indentResponses value; when the images become disabled, the text controls are also
		// emptied.
		indentedChkBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				super.widgetSelected(event);
				boolean enableThem = ViewColumnDisplayPanel.this.enableImages();
				expandImgLabel.setEnabled(enableThem);
				collapseImgLabel.setEnabled(enableThem);
				if(!enableThem) {
					expImgTxt.setValue(null);
					colImgTxt.setValue(null);
				}
				expImgTxt.setEnabled(enableThem);
				colImgTxt.setEnabled(enableThem);
			}
		});		
	}
	
	protected void createLeftContents(Composite parent) {
		
		// Must come before createDisplayAsSection, whose combo and checkboxes bind to the computed
		// fields registered here.
		initComputedFields(getDataNode());
		
		parent.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(getNumLeftColumns()));		

		createDisplayAsSection();
		
		createDCCheckBox("showCheckbox", Boolean.toString(true), null, //$NON-NLS-1$
				ResourceHandler.getString("ViewColumnBasicsPanel.Checkbox"), //$NON-NLS-1$
				createSpanGD(getNumLeftColumns()));	

        createIconSection(ResourceHandler.getString("ViewColumnBasicsPanel.Columnimage")); //$NON-NLS-1$
	}

	protected int getNumLeftColumns() {
		return 3;
	}

	protected int getNumRightColumns() {
		return 3; 
	}
	
	/**
	 * Returns null when there is no data node, when columnName is not an attribute member, or when
	 * reading it fails, in which case the exception is printed first.
	 */
	private String getColumnName() {
		if (null != getDataNode()) {
			IMember menberColumnName = getDataNode().getMember("columnName");	//$NON-NLS-1$
			if (menberColumnName instanceof IAttribute) {
				try {
					return getDataNode().getValue((IAttribute)menberColumnName);
				} catch (NodeException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}
	
	
	/*
	 * The images are enabled when responses are indented or when the
	 * column is categorized in the underlying view.
	 */
	private boolean enableImages() {
		
		// 1. Indent responses is enabled (need datanode)
		DataNode dataNode = getDataNode();
		// The raw indentResponses value is read through isTrueValue; only a true result returns
		// early, and a read failure is printed and falls through to the category check.
		if (null != dataNode) {
			IMember indentResMember = dataNode.getMember("indentResponses");	//$NON-NLS-1$
			if (indentResMember instanceof IAttribute) {
				try {
					boolean result = StringUtil.isTrueValue(dataNode.getValue((IAttribute)indentResMember));
					if (result) {
						return result;
					}
				} catch (NodeException e) {
					e.printStackTrace();					
				}
			}
		}
		
		// 2. View column is categorized.
		
		// 2.a. Find the view name    ->   getViewName
		String viewName = getViewName();
		
		// 2.b. If got a view name, then look for column name.   ->   getColumnName
		if (StringUtil.isNotEmpty(viewName)) {
			// Asks whether the column is categorized in the view, using the server and database of
			// the designer project; a missing extra data or project, or a failed lookup, ends in
			// false.
			IMember colMember = getDataNode().getMember("columnName");	//$NON-NLS-1$
			if (colMember instanceof IAttribute) {
				try {
					
					String colName = (String)getDataNode().getValue((IAttribute)colMember);					
					IPanelExtraData extraData = getExtraData();
					if (null != extraData) {
						
						DesignerProject designerProject = extraData.getDesignerProject();
						if (null != designerProject) {
							return DominoUtil.isColumnCategorized(
									designerProject.getServerName(),
									designerProject.getDatabaseName(),
									viewName,
									colName);							
						}
					}
				} catch (NodeException e) {
					e.printStackTrace();					
				} catch (DominoImportException e) {
					e.printStackTrace();
				}
			}			
		}
		
		// Reached when there is no view name, no extra data or project, or when a lookup threw.
		return false;
	}	
	

	/**
	 * Goes from the data provider's parent object up one more level, scans that element's core
	 * this.data children for dominoView elements, and returns the first non-empty viewName found,
	 * in document order.
	 */
	private String getViewName() {
		if (null != getDataNode() && getDataNode().getDataProvider().getParentObject() instanceof Element) {
			Node parent = ((Element)getDataNode().getDataProvider().getParentObject()).getParentNode(); 
			if (parent instanceof Element) {
				NodeList dataNodeList = DOMUtil.getChildElementsByTagNameNS((Element) parent, "http://www.ibm.com/xsp/core", "this.data");							 //$NON-NLS-1$ //$NON-NLS-2$
				// No data children means no view source at all.
				if (null == dataNodeList || dataNodeList.getLength() <= 0) {
					return null;
				}
				
				for (int i = 0; i < dataNodeList.getLength(); i++) {
					Node childNode = dataNodeList.item(i);
					if (childNode instanceof Element) {
						NodeList dominoViewNodeList = DOMUtil.getChildElementsByTagNameNS((Element)childNode, "http://www.ibm.com/xsp/core", "dominoView");							 //$NON-NLS-1$ //$NON-NLS-2$
						
						// A data entry with no dominoView children, such as another kind of
						// source, is skipped.
						if (null == dominoViewNodeList || dominoViewNodeList.getLength() <= 0) {
							continue;
						}

						for (int j = 0; j < dominoViewNodeList.getLength(); j++) {			
							Node dominoViewNode = dominoViewNodeList.item(j);		
							if (dominoViewNode instanceof Element) {
								String viewName = DOMUtil.getAttributeValue((Element)dominoViewNode, "viewName"); //$NON-NLS-1$			
								if (StringUtil.isNotEmpty(viewName)) {
									return viewName;
								}							
							}						
						}					
					}
				}
			}
		}
		
		return null;		
	}
	
	protected boolean hasGroupBox() {
		return false;
	}
	
	/**
	 * The icon checkbox is a plain SWT button and is not bound to any attribute; the label, image
	 * picker and alternate text are registered as children whose state depends on it.
	 */
	protected void createIconSection(String imageLabel) {
		Button checkBox = new Button(getCurrentParent(), SWT.CHECK);
		checkBox.setText(ResourceHandler.getString("ViewColumnBasicsPanel.Icon")); //$NON-NLS-1$
		checkBox.setLayoutData(createSpanGD(getNumLeftColumns()));

		addStateDependantChild(checkBox, createLabel(imageLabel, createExtraIndentGD(1), getLabelToolTipText("iconSrc")), true);		 //$NON-NLS-1$
		addStateDependantChild(checkBox, createImageText("iconSrc"), true);	 //$NON-NLS-1$		
		addStateDependantChild(checkBox, createLabel(ResourceHandler.getString("ViewColumnBasicsPanel.Alternatetext"), //$NON-NLS-1$
				createExtraIndentGD(1), getLabelToolTipText("iconAlt")), true); //$NON-NLS-1$
		// The indented label takes one cell and the text spans getNumLeftColumns() - 1 cells, so
		// with 3 columns the pair fills the row as 1 + 2.
		addStateDependantChild(checkBox, createDCTextComputed("iconAlt",
				createControlGDFill(getNumLeftColumns() - 1)), true); //$NON-NLS-1$
	}
	
	/**
	 * The span is taken from getNumLeftColumns() even when the control is built on the right side;
	 * both counts are 3, so the layout works out either way.
	 */
	private DCCompositeText createImageText(final String attrName) {
		DCCompositeText textChk = createDCTextComputed(attrName,
				createControlGDFill(getNumLeftColumns() - 1));
		textChk.setPropertyEditor(new ImagePickerEditor());
		return textChk;
	}	
	
	
	/**
	 * Merges contentType and displayAs into a single combo value: the person choice lives in
	 * displayAs while every other choice lives in contentType. The two members are cast to
	 * IAttribute, so both must be defined on the node's class.
	 */
	private void initComputedFields(final DataNode dn) {
		final IAttribute contentAttr = (IAttribute) getDataNode().getMember("contentType"); //$NON-NLS-1$
		final IAttribute displayAsAttr = (IAttribute) getDataNode().getMember("displayAs"); //$NON-NLS-1$
		dn.addComputedField(new DataNode.ComputedField(CONTENT_TYPE_ATTR,
				0) {
			public void setValue(Object dataObject, String newValue,
					DataChangeNotifier notifier) throws NodeException {

                // Choosing person clears contentType and writes person to displayAs; any other
                // choice clears displayAs only if it held person, so hidden or link survive, and
                // then writes the content type.
                if (StringUtil.equals(newValue, PERSON_CODE)) {
                    dn.setValue(contentAttr, null, null);
                    dn.setValue(displayAsAttr, PERSON_CODE, null);
                }else {
                    if(StringUtil.equals(dn.getValue(displayAsAttr), PERSON_CODE)){
                        dn.setValue(displayAsAttr, null, null);
                    }
                    dn.setValue(contentAttr, newValue, null);
                }
				
			}

			// Recomputes the combo whenever either underlying attribute changes, since its value
			// depends on both.
			public boolean shouldRecompute(Object dataObject, Object object, int dataModType, IMember member, int index) {
                if (member != null) {
                    String memberName = member.getName();
                    if (StringUtil.equals(memberName, "contentType") || StringUtil.equals(memberName, "displayAs")) {
                        return true;
                    }

                }
                return false;
			}
			

			public String getValue(Object dataObject) throws NodeException {
                
                // For example, displayAs=person gives "person"; contentType "text" in any case
                // gives null, which shows the first-line title; "HTML" gives "html"; any other
                // value passes through unchanged.
                if (StringUtil.equals(dn.getValue(displayAsAttr), PERSON_CODE)) {
                    return PERSON_CODE;
                }
			    String cr= (String) dn.getValue(contentAttr);
				if (StringUtil.equalsIgnoreCase("text", cr)) { //$NON-NLS-1$
					return null;
				} else if (StringUtil.equalsIgnoreCase("html", cr)) { //$NON-NLS-1$
					return cr.toLowerCase();
				} else {
					return cr;
				}
			}

			public boolean isReadOnly() {
				return false;
			}

		});
		// Both fields read and write the same displayAs attribute, each reacting only to its own
		// value.
		dn.addComputedField(new DisplayAsComputedField(DISPLAY_AS_ATTR_CHK));
		dn.addComputedField(new DisplayAsComputedField(DISPLAY_AS_ATTR_LNK));
	}//InitComputedFields()
	
	protected ContentTypeLookup getContentTypeLookup() {
		return new ContentTypeLookup();
	}



	protected void createDisplayAsSection() {
		// Checked writes null and unchecked writes "hidden" to the computed field; with default
		// true, a column without displayAs shows as checked.
		final DCCheckbox valueCB = (DCCheckbox) createDCCheckBox(
				DISPLAY_AS_ATTR_CHK, null, "hidden", ResourceHandler //$NON-NLS-1$
						.getString("ViewColumnBasicsPanel.Value"), //$NON-NLS-1$
				createSpanGD(getNumLeftColumns()));
		valueCB.setDefaultValue(true);
		valueCB.setId("displayAs.Value");
		addStateDependantChild(valueCB, createLabel(
				ResourceHandler.getString("ViewColumnBasicsPanel.Contenttype"), //$NON-NLS-1$
				createExtraIndentGD(1), getLabelToolTipText(CONTENT_TYPE_ATTR)), true);

		// The combo binds to the computed content type field, and its first line, the null value,
		// is titled as text.
		DCCompositeCombo colTypeCombo = (DCCompositeCombo) createComboComputed(
				CONTENT_TYPE_ATTR, getContentTypeLookup(), createControlGDBigWidth(getNumLeftColumns() - 1), true, true);
		colTypeCombo.setFirstLineTitle(ResourceHandler.getString("ViewColumnDisplayPanel.Text"));
		addStateDependantChild(valueCB, colTypeCombo, true);

		//Hyperlinks
		final DCCheckbox showAsLinksCB = (DCCheckbox) createDCCheckBox(
				DISPLAY_AS_ATTR_LNK, "link", null,
				ResourceHandler.getString("ViewColumnBasicsPanel.Showvaluesinthiscolumnaslinks"), createExtraIndentGD(getNumLeftColumns())); //$NON-NLS-1$ //$NON-NLS-2$
		addStateDependantChild(valueCB, showAsLinksCB, true);

		final Label modeLabel = createLabel(ResourceHandler.getString("ViewColumnBasicsPanel.Documentopenmode"), createExtraIndentGD(1));//$NON-NLS-1$
		showAsLinksCB.setId("displayAs.Link");
		addStateDependantChild(showAsLinksCB, modeLabel, true);

		// The two radio buttons share openDocAsReadonly: Edit stands for null and is the default,
		// and Read-only stands for "true".
		final DCRadioButton editRadio = createDCRadioButton("openDocAsReadonly", null, //$NON-NLS-1$
				ResourceHandler.getString("ViewColumnBasicsPanel.Edit"),//$NON-NLS-1$
				createControlGDFill(1));
		editRadio.setDefaultValue(true);
		editRadio.setId("openDocAsReadonly.Edit");
		addStateDependantChild(showAsLinksCB, editRadio, true);

		final DCRadioButton readOnlyRadio = createDCRadioButton("openDocAsReadonly", Boolean.toString(true), //$NON-NLS-1$
				ResourceHandler.getString("ViewColumnBasicsPanel.Readonly"),//$NON-NLS-1$
				createControlGDFill(1));
		addStateDependantChild(showAsLinksCB, readOnlyRadio, true);

		valueCB.addSelectionListener(new SelectionAdapter() {

			public void widgetDefaultSelected(SelectionEvent e) {
				super.widgetDefaultSelected(e);
			}

			// The isDisposed guard covers events that arrive after disposal; unchecking Value
			// clears openDocAsReadonly, puts the radios back to Edit, unchecks the link box and
			// disables the open-mode controls.
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				if (!valueCB.isDisposed()) {
					boolean selected = valueCB.getSelection();
					if (!selected) {
						resetAttrs();						
						editRadio.setSelection(true);
						readOnlyRadio.setSelection(false);
						showAsLinksCB.setSelection(false);
						editRadio.setEnabled(selected);
						readOnlyRadio.setEnabled(selected);
						modeLabel.setEnabled(selected);
					}
				}
			}

			private void resetAttrs() {
				if (null != getDataNode()) {
					removeMember(getDataNode().getMember("openDocAsReadonly")); //$NON-NLS-1$					
				}
			}

			// A NodeException is swallowed, so a failed clear leaves the attribute as it was
			// without any message.
			private void removeMember(IMember member) {
				if (member instanceof IAttribute) {
					try {
						getDataNode().setValue((IAttribute)member, null, null);						
					} catch (NodeException e) {
						// Ignore
					}
				}
			}
		});
				
	}


	/**
	 * Returns null until setExtraData has been called.
	 */
	protected IPanelExtraData getExtraData() {
		return _data;
	}
	

	/**
	 * A computed field that forwards displayAs==link/hidden to the
	 * corresponding checkbox selection.
	 */
	private class DisplayAsComputedField extends DataNode.ComputedField {
		
		/**
		 * Both instances map onto this single attribute; they differ only in the field name passed
		 * to the constructor.
		 */
		private static final String ATTR_NAME = "displayAs"; //$NON-NLS-1$

		public DisplayAsComputedField(String name) {
			super(name, 0);
		}

		public boolean isReadOnly() {
			return false;
		}

		/**
		 * Returns the attribute only when it matches this field's own value, "hidden" for the
		 * Value field and "link" for the link field; every other value, including person or a
		 * missing attribute, gives null.
		 */
		public String getValue(Object value) throws NodeException {
			if (value instanceof Element) {
				String attr = FormModelUtil.getAttribute((Element)value, ATTR_NAME);
				if (StringUtil.equals(getName(), DISPLAY_AS_ATTR_CHK)) {
					if (StringUtil.equals(attr, "hidden")) { //$NON-NLS-1$
						return attr;
					} else if (StringUtil.equals(attr, "link")) { //$NON-NLS-1$
						return null;
					}
				}
				if (StringUtil.equals(getName(), DISPLAY_AS_ATTR_LNK)) {
					if (StringUtil.equals(attr, "hidden")) { //$NON-NLS-1$
						return null;
					} else if (StringUtil.equals(attr, "link")) { //$NON-NLS-1$
						return attr;
					}
				}
			}
			return null;
		}

		/**
		 * The Value field accepts empty to clear displayAs or "hidden" to set it, and the link
		 * field accepts "link" or empty; any other value or field name goes to the superclass.
		 * Clearing through either field removes displayAs, whichever value it held.
		 */
		public void setValue(Object dataObj, String value, DataChangeNotifier notifier) throws NodeException {							
			if (dataObj instanceof Element && StringUtil.equals(getName(), DISPLAY_AS_ATTR_CHK)) {
				if (StringUtil.isEmpty(value)) {
					FormModelUtil.setAttribute((Element)dataObj, ATTR_NAME, null); // Unselecting						
					return;
				} else if (StringUtil.equals(value, "hidden")) { //$NON-NLS-1$
					FormModelUtil.setAttribute((Element)dataObj, ATTR_NAME, value); // selecting : setting the attribute					
					return;
				}
			}
			if (dataObj instanceof Element && StringUtil.equals(getName(), DISPLAY_AS_ATTR_LNK)) {
				if (StringUtil.equals(value, "link")) { //$NON-NLS-1$
					FormModelUtil.setAttribute((Element)dataObj, ATTR_NAME, value); // selecting : setting the attribute					
					return;
				}else if (StringUtil.isEmpty(value)) {
					FormModelUtil.setAttribute((Element)dataObj, ATTR_NAME, null); // Unselecting						
					return;
				}
			}
			super.setValue(dataObj, value, notifier);
		}

		/**
		 * Never recomputed on change events, so these values are read only when the controls load
		 * them.
		 */
		public boolean shouldRecompute(Object dataObj, Object eventSource, int eventType, IMember member, int index) {
			return false;
		}

	}//DisplayAsComputedField 
	
	
}
