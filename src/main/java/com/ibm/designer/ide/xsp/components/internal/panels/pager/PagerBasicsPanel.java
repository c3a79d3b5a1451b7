/*
 * Builds the basics property panel for a pager tag, binding each control to an attribute of the
 * DOM element that getExtraData() supplies. The left side holds the attach-to combo, an alignment
 * combo only when the pager sits in a viewPanel (directly or through its facets), and partial
 * refresh and visible checkboxes. The right side has a pager style combo; an empty layout value
 * means custom mode, which shows a group where pager control types are moved from a fixed list of
 * seven into a table that mirrors the pager's pagerControl children. Every add, remove or move
 * edits the DOM children first and then rebuilds the layout table from the source; moves also
 * reselect the moved rows and recompute button enablement. The page count field is shown only in
 * custom mode while a Group-type control exists, so enableDisablePageCount is rerun after each
 * structural change.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.pager;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.iloader.node.validators.IntegerValidator;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomTable;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCCommandButton;
import com.ibm.commons.swt.data.controls.DCCompositeCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.util.XPagesDOMUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ImagesUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.actions.pager.PagerModelUtils;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.view.ViewPanelUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Panel state lives in widget fields (groupBox, the two CustomTables, four command buttons and the
 * page count widgets) that the cached listeners read and change, so those fields must be created
 * by createRightContents before any listener can fire.
 */
public class PagerBasicsPanel extends XSPBasicsPanel {

    public PagerBasicsPanel(Composite parent, int style) {    	
        super(parent, style);
    }

    /**
     * All four of these flags answer false for every pager; createVisible below adds its own
     * visible checkbox inside the left-hand container instead.
     */
    public boolean hasHeight() {
    	return false;
    }
    public boolean hasWidth() {
    	return false;
    }
    public boolean hasVisible() {
    	return false;
    }
    protected boolean hasTabOrder() {
    	return false;
    }
    
    public void createLeftContents(Composite parent) {
    	// The parent is read from the edited element so that the alignment combo is offered only
    	// for pagers in a viewPanel; the prefix before the first colon is dropped, e.g.
    	// xp:viewPanel becomes viewPanel, and a name without a colon is kept whole because indexOf
    	// gives -1 and substring starts at 0.
    	Node parentNode = ((Element)getExtraData().getNode()).getParentNode();
        super.createLeftContents(parent);
        createFor();
        if(parentNode!=null) {
        	String nodeName = parentNode.getNodeName();
        	String simpleName = nodeName.substring(nodeName.indexOf(":")+1);
			// A pager held in the facets wrapper is judged by the wrapper's own parent, so a pager
			// in a viewPanel's facets still gets the alignment combo.
			if(simpleName.equals("this.facets")) {
				nodeName = parentNode.getParentNode().getNodeName();
				simpleName = nodeName.substring(nodeName.indexOf(":")+1);
			}
			if(simpleName.equals("viewPanel")) {
				createAlignment();
			}
        }
		// The partial refresh and visible checkboxes share a one-column container that spans both
		// columns, so they stack under the combos.
		Composite container = new Composite(parent, 1);
		container.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
		GridData gridData = SWTLayoutUtils.createGDFillHorizontal();
		gridData.horizontalSpan = 2;
		container.setLayoutData(gridData);
		createPartialRefresh(container);
		createVisible(container);
	}

	@Override
	public void createRightContents(Composite parent) {
		// Widgets are created in display order: style combo, custom controls group, then the page
		// count row.
		Element element = (Element)getExtraData().getNode();
		//Generate default controls drop down
		createDefaultPagerCombo(parent);
		//Generate Group box
		groupBox = createGroupBox(parent);
        GridData gridData = SWTLayoutUtils.createGDFillHorizontal();
        gridData.horizontalSpan = 2;
        groupBox.setLayoutData( gridData );
		//Generate Table of available controls
        Label label = createLabel( ResourceHandler.getString( "PagerBasicsPanel.Availablecontrols" ), gridData );
        label.setParent(groupBox);
        
        Label label2 = createLabel( ResourceHandler.getString( "PagerBasicsPanel.Displayinpager" ), gridData );
        label2.setParent(groupBox);
        
        addTableOfAvailableType(groupBox);
		//Generate Add button
        addAddRemoveButtons(groupBox);
        addPagerTable(groupBox);
		//Generate Up and Down arrows
        addUpDownButtons(groupBox);
        
        // Group visibility follows isCustom at build time; enableDisablePageCount runs here before
        // createPageCount has made the page count widgets, so its null checks make it do nothing
        // on this first pass.
        if(isCustom()) {
        	groupBox.setVisible(true);
        	enableDisablePageCount();
        } else {
        	groupBox.setVisible(false);	
        	enableDisablePageCount();
        }
        
        // The page count row is always built so later changes can show it; it starts hidden when
        // the pager has no Group-type control.
        if(hasGroup(element)) {
        	createPageCount(parent);    
        } else {
        	createPageCount(parent);
            pageCountLabel.setVisible(false);
            pageCountText.setVisible(false);
        }
      }
    
    protected void createVisible( Composite parent ){
        // Unchecking writes the string false to the visible attribute, and the box shows checked
        // when the attribute is absent because its default is true.
        DCCompositeCheckbox combo = createDCCheckboxComputed(getVisibleAttr(), null,  ResourceHandler.getString( "BasicsPanel.str.basics.panel.visible"), createSpanGD(getNumLeftColumns()));
        combo.setUncheckedValue(Boolean.toString(false));
        combo.setDefaultValue(true);
        combo.setParent( parent );
    }
    
	/**
	 * Custom mode means the edited element is not a pager tag, or is a pager with no layout
	 * attribute; a null element also counts as custom. For example, a pager whose layout holds any
	 * value yields false and its group box is hidden.
	 */
	private boolean isCustom() {
		Element element = (Element)getExtraData().getNode();
		//If the selected pager style is "Custom" then enable the table of options and the Up+Down+Add arrows buttons and table columns
    	if(element!=null) {
			String nodeName = element.getNodeName();
			String simpleName = nodeName.substring(nodeName.indexOf(":")+1);
			if(simpleName==null || !simpleName.equals("pager")) {
	    		return true;
	    	} else {
	    		if(FormModelUtil.getAttribute(element, "layout")==null) {
	    			return true;
	    		} else {
	    			return false;
	    			
	    		}
	    	}
    	} else {
    		return true;
    	}	
	}
	
	private void createDefaultPagerCombo(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridData gridData = SWTLayoutUtils.createGDFillHorizontal();
		gridData.horizontalSpan = 2;
		container.setLayoutData(gridData);
		container.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(2));
		
		Label label = createLabel(ResourceHandler.getString("PagerBasicsPanel.Pagerstyle"),null);				
		// The combo edits the layout attribute directly with options from the pager defaults
		// lookup; an empty choice is what the selection listener treats as custom mode.
		DCComboBox combo = createCombo("layout", PagerModelUtils.getDefaultsLookup(), null, false);
				
		label.setParent(container);
		combo.setParent(container);
		
		combo.addSelectionListener(getDefaultPagerSelectionListener());				
	}
	
	private SelectionListener getDefaultPagerSelectionListener() {
		return new SelectionListener() {

			public void widgetDefaultSelected( SelectionEvent e ) {
				//Do Nothing
			}

			public void widgetSelected( SelectionEvent e ) {
				Object o = e.getSource();
				if (o instanceof DCComboBox) {
					DCComboBox combo = (DCComboBox)o;
					String value = combo.getValue();
					// A null or empty layout value selects custom mode: the group is shown, any
					// existing children are passed to formatPager, and ids under the element are
					// made unique within the owning document using the project's faces registry.
					if(value == null || value.equals("")) {
						groupBox.setVisible(true);  
						enableDisablePageCount();
						Node node = getExtraData().getNode();
						Element e_ = (Element)node;
						DesignerProject designerProject = getExtraData().getDesignerProject();
						if (e_.hasChildNodes()) {
							PagerModelUtils.formatPager(e_);
						}
						FormModelUtil.ensureUniqueIds(node.getOwnerDocument(), e_, designerProject.getFacesRegistry());
						
					} else {
						// Any named layout drops the custom content: the pageCount attribute is
						// removed and each pagerControl in the core namespace found under the
						// element is deleted.
						groupBox.setVisible(false);
						enableDisablePageCount();
						Node node = getExtraData().getNode();
						if (node instanceof Element) {
							((Element)node).removeAttribute("pageCount");
							NodeList controls = ((Element)node).getElementsByTagNameNS("http://www.ibm.com/xsp/core", "pagerControl");
							if (controls!=null && controls.getLength()>0) {
								// The list is live, so remove from the end to reach every control
								for (int i = controls.getLength() - 1; i >= 0; i--) {
									node.removeChild(controls.item(i));	
								}
							}	
						}
					}
																	
					//need to regenerate the available controls table when
					//we switch between custom and default
					generatePagerLayoutTableFromSource();
					
					// Laying out the group and its parent and packing the parent resizes the panel
					// for the shown or hidden group; page count visibility is then checked again
					// against the updated children.
					groupBox.layout(true);
					groupBox.getParent().layout(true);
					groupBox.getParent().pack();
					enableDisablePageCount();

				}   
			}
		};   	
	}
		  
	private Composite createGroupBox(Composite parent) {
	
		// The group takes a four-column layout for the two tables and their two button boxes.
		Group group = new Group(parent,SWT.NONE);
		group.setText(ResourceHandler.getString("PagerBasicsPanel.CustomPagerControls"));
		group.setLayout( createGroupBoxLayout(4));
		return group;
		
	}
	
	/**
	 * Holds the custom controls group; the style listener toggles its visibility and every table
	 * action lays it out again.
	 */
	private Composite groupBox;
	private void createPageCount(Composite parent) {
		
		Composite container = new Composite(parent, SWT.NONE);
		GridData gridData;
        
        gridData = SWTLayoutUtils.createGDFillHorizontal();
        gridData.horizontalSpan = 2;
        container.setLayoutData( gridData );
        container.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing( 2 ));
        
        // The label and text are made on the panel and then reparented into the two-column row.
        pageCountLabel = createLabel(ResourceHandler.getString("PagerBasicsPanel.NumberofpagestoshowinPageSelector"), null);
     	pageCountText = createDCTextComputed("pageCount", null);      
		pageCountLabel.setParent(container);  
		pageCountText.setParent(container);
		
		// Accepts whole numbers of at least 1 with no upper bound, so 0 is rejected and 12
		// accepted.
		IntegerValidator validator = new IntegerValidator(new Long(1), null);   
		
		pageCountText.setValidator( validator );

	}
	/**
	 * Both page count widgets stay null until createPageCount runs, which is why
	 * enableDisablePageCount checks them before use.
	 */
	private Control pageCountLabel;
	private DCCompositeText pageCountText;

    private void createPartialRefresh(Composite parent) {
        // Bound to the partialRefresh attribute and reparented into the container it is given.
        DCCompositeCheckbox control = createDCCheckboxComputed("partialRefresh", "true", ResourceHandler.getString( "PagerBasicsPanel.Partialrefresh" ), null);
        ((Control)control).setParent(parent);
        
    }
	    
	private void createFor() {
		Element element = (Element)getExtraData().getNode();
		createLabel(ResourceHandler.getString("PagerBasicsPanel.Attachto"), null);
		// The for attribute names the control the pager pages; choices come from the controls
		// lookup built for this element, and the combo fills the columns left after its label.
		createCombo("for", PagerModelUtils.getControlsLookup(element), createControlGDFill(getNumGroupBoxColumns()-1), false);
	}

	private void createAlignment() {
		createLabel(ResourceHandler.getString("PagerBasicsPanel.Alignment"), null);
		// Edits panelPosition with choices from the view panel location lookup.
		createCombo("panelPosition", ViewPanelUtils.getLocationLookup(), createControlGDFill(getNumGroupBoxColumns()-1), false);

	}


	protected boolean hasGroupBox() {
		return false;
	}

	/**
	 * Ids reachable from the edited node become the lookup entries; without extra data the lookup
	 * keeps the initial one-entry array.
	 */
	protected StringLookup getSectionIds() {
		IPanelExtraData ped = getExtraData();
		String[] ids = new String[] { "" };
		if(ped!=null){
		    ids = FormModelUtil.getIds(ped.getNode(), ped.getNode());
		}
		return new StringLookup( ids );
	}
	
	protected String getValueAttr(){
		return "header";
	}
	//---------------------------------------
	//Pager Table Creation Code 
	private DCCommandButton addTypeToPagerButton = null;
	private DCCommandButton removeTypeFromPagerButton = null;
	private DCCommandButton moveTypeUpButton = null;
	private DCCommandButton moveTypeDownButton = null;
	/**
	 * pagerTypesTable lists the fixed control types; pagerLayoutTable holds one row per
	 * pagerControl child, with the child's id as the data key and its type as the value.
	 */
	private com.ibm.commons.swt.controls.custom.CustomTable pagerTypesTable = null;
	private com.ibm.commons.swt.controls.custom.CustomTable pagerLayoutTable = null;
	
	/**
	 * A flat push button on the list background colour with the given tooltip; callers set its
	 * image and listener.
	 */
	public DCCommandButton createButton(Composite parent, int style, String tooltext) {
		DCCommandButton button = new DCCommandButton( parent, style);
		button.setBackground(getDisplay().getSystemColor( SWT.COLOR_LIST_BACKGROUND ));
		button.setToolTipText( tooltext );
		button.setActionType( 0 );
		button.setEnabled(true);
		return button;		
	}
	
	private Listener addTypeButtonListener = null;
	/**
	 * Each listener getter builds its listener once and caches it in a field, so repeated calls
	 * return the same instance.
	 */
	private Listener getAddTypeButtonListener() {
		if(addTypeButtonListener!=null) {
			return addTypeButtonListener;
		}
		addTypeButtonListener = new Listener() {
			public void handleEvent(Event event) {		
				try{
					TableItem[] items = pagerTypesTable.getSelection();
					// An empty selection only disables the add button; the loop below then does
					// nothing.
					if(items==null || items.length==0) {
						disableAddTypeButton();
					}
					// Each selected type is appended as a new pagerControl and the table is
					// rebuilt after each one, so selecting Next and Last adds two children in
					// table order.
					for(int i=0; i<items.length; i++) {
						Node node = getExtraData().getNode();
						Element e = (Element)node;
	                    addPagerTypeToPager(e,items[i].getText());                    					
	 					generatePagerLayoutTableFromSource();		
	 					groupBox.layout(true);
	 					groupBox.getParent().layout(true);
	 					groupBox.getParent().pack();
	 					enableDisablePageCount();
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			} 
		}; 
		return addTypeButtonListener;
	}
		
	
	private Listener removeTypeButtonListener = null;
	private Listener getRemoveTypeButtonListener() {
		if(removeTypeButtonListener!=null) {
			return removeTypeButtonListener;
		}
		
		removeTypeButtonListener = new Listener() { 
			public void handleEvent(Event event) {		
				try{
					TableItem[] items = pagerLayoutTable.getSelection();
					
					Node node = getExtraData().getNode();
					Element e = (Element)node;
					                    					
					// Ids of the pager's current pagerControl children in document order are the
					// keys tested against each selected row's data.
					String[] pagerControlIds = getPagerControlIds(e);
					
					Vector<String> vec = new Vector<String>();
					if(items==null || items.length==0) {
						disableAllPagerLayoutTableButtons();
					}
					
					// A row's text is a display label; it is passed through the type lookup and
					// compared with the type stored under each id. Rows carry data only under
					// their own id, so each selected row adds at most its own id.
					for(int i=items.length-1; i>-1; i--) {
						TableItem item = items[i];	
						String controlType = item.getText();
						controlType = PagerModelUtils.getPagerTypeLookup().getLabelFromCodeIgnoreCase(controlType);
						for(int j=0; j<pagerControlIds.length; j++) {
							Object data = item.getData(pagerControlIds[j]);
		                    if(data!=null && data.toString().equals(controlType)) {
		                    	vec.add(pagerControlIds[j]);
		                    }
						}								
					}
					String[] newItems = vec.toArray(new String[vec.size()]);
					
					// Matching children are deleted, then all three layout buttons are disabled
					// because the rebuilt table has no selection.
					removePagersPagerControlChildren(e,newItems);
					
					disableAllPagerLayoutTableButtons();
					
					generatePagerLayoutTableFromSource();	
					groupBox.layout(true);
					groupBox.getParent().layout(true);
					groupBox.getParent().pack();
					enableDisablePageCount();
					
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}; 
		return removeTypeButtonListener;
	}

	private Listener moveTypeUpButtonListener = null;
	private Listener getMoveTypeUpButtonListener() {
		if(moveTypeUpButtonListener!=null) {
			return moveTypeUpButtonListener;
		}
		
		moveTypeUpButtonListener = new Listener() {
			public void handleEvent(Event event) {		
				try{
					TableItem[] items = pagerLayoutTable.getSelection();
					Node node = getExtraData().getNode();
					Element e = (Element)node;
					
					String[] pagerControlIds = getPagerControlIds(e);
					
					Vector<String> vec = new Vector<String>();
					if(items==null || items.length==0) {
						disableAllPagerLayoutTableButtons();
					}
					// Button states are set from the old selection here and recomputed after the
					// move from the reselected rows.
					setUpDownButtonStateBasedOnSelection(items);
					
					// Same row-to-id matching as the remove handler; this copy also skips rows
					// whose label has no type mapping.
					for(int i=items.length-1; i>-1; i--) {
						TableItem item = items[i];	
						String controlType = item.getText();
						controlType = PagerModelUtils.getPagerTypeLookup().getLabelFromCodeIgnoreCase(controlType);
						for(int j=0; j<pagerControlIds.length; j++) {
							Object data = item.getData(pagerControlIds[j]);
		                    if(data!=null  && controlType!=null && data.toString().equals(controlType)) {
		                    	vec.add(pagerControlIds[j]);
		                    }
						}								
					}
					String[] newIds = vec.toArray(new String[vec.size()]);
					
					// Reorders the DOM first; rebuilding the table afterwards clears its
					// selection.
					movePagerTypesUp(e,newIds);
					
					generatePagerLayoutTableFromSource();
					
					TableItem[] newItems = pagerLayoutTable.getItems();
					
					// Rows holding data under any moved id are selected again, e.g. moving the row
					// at index 2 up rebuilds the table with that id at index 1, which is
					// reselected so repeated clicks keep moving it.
					Vector<Integer> intVec = new Vector<Integer>();
					for(int i=0; i<newItems.length; i++) {
						TableItem item = newItems[i];
						for(int j=0; j<newIds.length; j++) {
							if(item.getData(newIds[j])!=null) {
								intVec.add(new Integer(i));
							}
						}
					}
					Integer[] intArray = intVec.toArray(new Integer[intVec.size()]);
					
					for(int i=0; i<intArray.length; i++) {
						pagerLayoutTable.select(intArray[i]);
					}
					
					TableItem[] tableItems = pagerLayoutTable.getSelection();
					// Enablement is recomputed from the new positions, so a row that has reached
					// index 0 disables the up button.
					setUpDownButtonStateBasedOnSelection(tableItems);
									
					groupBox.layout(true);
					groupBox.getParent().layout(true);
					groupBox.getParent().pack();
					
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		return moveTypeUpButtonListener;
	}

	
	
	private Listener moveTypeDownButtonListener = null;
	private Listener getMoveTypeDownButtonListener() {
		if(moveTypeDownButtonListener!=null) {
			return moveTypeDownButtonListener;
		}
		
		moveTypeDownButtonListener = new Listener() {
			public void handleEvent(Event event) {		
				try{
					TableItem[] items = pagerLayoutTable.getSelection();
					Node node = getExtraData().getNode();
					Element e = (Element)node;
					
					String[] pagerControlIds = getPagerControlIds(e);
					
					Vector<String> vec = new Vector<String>();
					if(items==null || items.length==0) {
						disableAllPagerLayoutTableButtons();
					}
					// Row matching and reselection mirror the move-up handler; a row reaching the
					// last index disables the down button.
					setUpDownButtonStateBasedOnSelection(items);
					for(int i=items.length-1; i>-1; i--) {
						TableItem item = items[i];	
						String controlType = item.getText();
						controlType = PagerModelUtils.getPagerTypeLookup().getLabelFromCodeIgnoreCase(controlType);
						for(int j=0; j<pagerControlIds.length; j++) {
							Object data = item.getData(pagerControlIds[j]);
		                    if(data!=null && data.toString().equals(controlType)) {
		                    	vec.add(pagerControlIds[j]);
		                    }
						}								
					}
					
					String[] newIds = vec.toArray(new String[vec.size()]);

					// Reorders the pager's children, then rebuilds the table from the source
					// before reselecting.
					movePagerTypesDown(e,newIds);
					
					generatePagerLayoutTableFromSource();	

					TableItem[] newItems = pagerLayoutTable.getItems();
					
					Vector<Integer> intVec = new Vector<Integer>();
					for(int i=0; i<newItems.length; i++) {
						TableItem item = newItems[i];
						for(int j=0; j<newIds.length; j++) {
							if(item.getData(newIds[j])!=null) {
								intVec.add(new Integer(i));
							}
						}
					}
					Integer[] intArray = intVec.toArray(new Integer[intVec.size()]);
					
					for(int i=0; i<intArray.length; i++) {
						pagerLayoutTable.select(intArray[i]);
					}
					
					TableItem[] tableItems = pagerLayoutTable.getSelection();
					setUpDownButtonStateBasedOnSelection(tableItems);
					
					groupBox.layout(true);
					groupBox.getParent().layout(true);
					groupBox.getParent().pack();
					
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		return moveTypeDownButtonListener;
	}

	private void addAddRemoveButtons(Composite parent) {
		// The add button sits alone in a vertical fill box between the two tables and starts
		// disabled until a type is selected.
		Composite buttonBox = new Composite(parent, SWT.NONE);
		buttonBox.setLayout(new FillLayout(SWT.VERTICAL));	
	
		addTypeToPagerButton = createButton(buttonBox,SWT.PUSH, ResourceHandler.getString("PagerBasicsPanel.Addpagercontroltopager"));
		
		addTypeToPagerButton.setImage(ImagesUtil.getRightImg());
		addTypeToPagerButton.addListener(SWT.Selection, getAddTypeButtonListener());
		
		disableAddTypeButton();
	}
	
	private void addUpDownButtons(Composite parent) {
		// Up, down and remove share one vertical box to the right of the layout table; all three
		// start disabled because the layout table has no selection yet.
		Composite buttonBox = new Composite(parent, SWT.NONE);		
		buttonBox.setLayout(new FillLayout(SWT.VERTICAL));	
			
		moveTypeUpButton = createButton( buttonBox,SWT.PUSH, ResourceHandler.getString("PagerBasicsPanel.Movepagercontrolup"));
		moveTypeUpButton.setImage(ImagesUtil.getUpImg());
		moveTypeUpButton.addListener(SWT.Selection, getMoveTypeUpButtonListener());
		
		moveTypeDownButton = createButton( buttonBox,SWT.PUSH, ResourceHandler.getString("PagerBasicsPanel.Movepagercontroldown"));
		moveTypeDownButton.setImage(ImagesUtil.getDownImg());
		moveTypeDownButton.addListener(SWT.Selection, getMoveTypeDownButtonListener());
		
		removeTypeFromPagerButton = createButton( buttonBox,SWT.PUSH, ResourceHandler.getString("PagerBasicsPanel.Removepagercontrolfrompager"));
		removeTypeFromPagerButton.setImage(ImagesUtil.getLeftImg());
		removeTypeFromPagerButton.addListener(SWT.Selection, getRemoveTypeButtonListener());	

		disableAllPagerLayoutTableButtons();
	}
	
	
	private void addTableOfAvailableType(Composite parent) {	
		// Rows are the seven pager control types in fixed order; their text is what the add
		// handler converts to a type value.
		pagerTypesTable = new CustomTable(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION, "PagerBasicsPanelOptionsTable.id");				
		GridData gd = SWTLayoutUtils.createGDFill();
		pagerTypesTable.setLayoutData(gd);
		pagerTypesTable.setRows(8);

		TableItem item = new TableItem(pagerTypesTable, SWT.NONE);
		item.setText(PagerModelUtils.DEFAULT_PAGER_CONTROL_TYPE_FIRST);
		
		item = new TableItem(pagerTypesTable, SWT.NONE);
		item.setText(PagerModelUtils.DEFAULT_PAGER_CONTROL_TYPE_PREVIOUS);
		
		item = new TableItem(pagerTypesTable, SWT.NONE);
		item.setText(PagerModelUtils.DEFAULT_PAGER_CONTROL_TYPE_NEXT);
		
		item = new TableItem(pagerTypesTable, SWT.NONE);
		item.setText(PagerModelUtils.DEFAULT_PAGER_CONTROL_TYPE_LAST);

		item = new TableItem(pagerTypesTable, SWT.NONE);
		item.setText(PagerModelUtils.DEFAULT_PAGER_CONTROL_TYPE_GROUP);
		
		item = new TableItem(pagerTypesTable, SWT.NONE);
		item.setText(PagerModelUtils.DEFAULT_PAGER_CONTROL_TYPE_STATUS);
		
		item = new TableItem(pagerTypesTable, SWT.NONE);
		item.setText(PagerModelUtils.DEFAULT_PAGER_CONTROL_TYPE_SEPARATOR);
		
		pagerTypesTable.addSelectionListener(new SelectionListener() {
			
			public void widgetDefaultSelected( SelectionEvent e ) {
				//Do nothing
			}
			
			// Any selection enables the add button; clearing the selection does not disable it
			// here, the add handler does that when clicked with nothing selected.
			public void widgetSelected( SelectionEvent e ) {
				TableItem[] items = pagerTypesTable.getSelection();
				
				if(items!=null && items.length>0) {
					enableAddTypeButton();
				}
			}
		});			
	}
	
	private void addPagerTable(Composite parent) {
		// The layout table allows multiple selection and scrolls vertically; it is given the same
		// id string as the types table.
		pagerLayoutTable = new CustomTable(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL, "PagerBasicsPanelOptionsTable.id");
		GridData gd = SWTLayoutUtils.createGDFill();  

		pagerLayoutTable.setLayoutData(gd);
		
		pagerLayoutTable.setRows(8);        
	
	    pagerLayoutTable.addSelectionListener(new SelectionListener() {
			
			public void widgetDefaultSelected( SelectionEvent e ) {
				
				
			}
			
			public void widgetSelected( SelectionEvent e ) {
				
				TableItem[] items = pagerLayoutTable.getSelection();
				
				// Every selection change recomputes the up, down and remove button states.
				setUpDownButtonStateBasedOnSelection(items);
	        	
			}
		});
		// Filled from the current source so existing pagerControl children appear on first
		// display.
		generatePagerLayoutTableFromSource();
	}
	
	//-----------------------------------------------------------------
	//Table Management Code

	private void generatePagerLayoutTableFromSource() {	
		// Rebuilds every row from the element's pagerControl children; row order comes from the
		// TreeMap keys, whose numeric prefix follows child position.
		Node node = getExtraData().getNode();
		Element e = (Element)node;
	
		TreeMap<String,String> map = getPagerChildPagerTypes(e);
		
		pagerLayoutTable.removeAll();
		
		if(map!=null) {
			Iterator<String> iter = map.keySet().iterator();
	        
			while(iter.hasNext()) {
				TableItem item = new TableItem(pagerLayoutTable, SWT.NONE);
				                      
				String idAndOccurence = iter.next();
	            String type = map.get(idAndOccurence);
	            String label = labelsLookup.getLabelFromCodeIgnoreCase(type);
				// The id is what follows the first colon of the key, e.g. key 13:pc1 gives pc1;
				// the row text is the label lookup's label for the stored type.
				String id = idAndOccurence.substring(idAndOccurence.indexOf(":")+1);
				
				if(id!=null && type!=null && !id.equals("") && !type.equals("")) {
					item.setText(label);
					item.setData(id, type);
				}
			}
		}		
		// The layout table is sized to match the types table so both lists appear the same size.
		Point p = pagerTypesTable.getSize();
		pagerLayoutTable.setSize(p);
		pagerLayoutTable.redraw();	
	}
	
	/**
	 * typesLookup turns table text into the value written to the type attribute; labelsLookup
	 * turns a stored type back into display text.
	 */
	private StringLookup typesLookup = PagerModelUtils.getPagerTypeLookup();
	private StringLookup labelsLookup = PagerModelUtils.getPagerLabelLookup();
	
	//Iterate over each of the pager types and find all the ids to map them to and occurrence
	private TreeMap<String,String> getPagerChildPagerTypes(Element element) {
		// Only direct pagerControl children count; null, not an empty map, is returned when there
		// are none, and the table builder checks for that.
		NodeList nodeList = element.getChildNodes();
		
		TreeMap<String,String> pagerChildPagerTypes = new TreeMap<String,String>();
		
		for(int i=0; i<nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if(node instanceof Element) {
				Element childElement = (Element)node;
				String nodeName = childElement.getNodeName();
				String simpleName = nodeName.substring(nodeName.indexOf(":")+1);
				if(simpleName.equals("pagerControl")) {
					String type = childElement.getAttribute("type");
					String id = childElement.getAttribute("id");
					
					//Key is the child position followed by the id
					String occurrence = String.valueOf(10+i);
					// Adding 10 makes the first 90 positions two digits long, so string order in
					// the TreeMap matches child order; child 3 with id pc1 gives key 13:pc1, which
					// sorts before child 12's key 22:pc2. The position in the key also keeps
					// duplicate ids from overwriting each other.
					pagerChildPagerTypes.put(occurrence+":"+id,type);
				}
			}
		}
		if(pagerChildPagerTypes.size()>0) {
			return pagerChildPagerTypes;
		} else {
			return null;
		}			
	}
	
	private void addPagerTypeToPager(Element element,String newType) {
		// The table text is converted to the type attribute value before the element is created.
		newType = typesLookup.getLabelFromCodeIgnoreCase(newType);
		DesignerProject designerProject = getExtraData().getDesignerProject();
		
		Document doc = null;
		Node node = element;
		// Walks up the parents to the owning Document so that ids from the whole page can be
		// gathered for uniqueness.
		while(node!=null) {
			node = node.getParentNode();
			if(node.getNodeType()==Node.DOCUMENT_NODE) {
				doc = (Document)node;
				break;
			}
		}
		
		String[] ids = null;
		if(doc!=null) {
			ids = FormModelUtil.getIds( doc, null);
		}
		// Created in the form model's namespace through the faces registry and appended as the
		// last child, so the new control shows at the end of the layout table.
		Element e = XPagesDOMUtil.createElement(doc,designerProject.getFacesRegistry(), FormModelUtil.getNamespaceUri(), "pagerControl");
		element.appendChild(e);
		FormModelUtil.setAttribute(e, "type", newType);
		if(ids!=null) {
			// The new id is generated against every id in the document; when no Document was found
			// the control gets no id.
			String newId = FormModelUtil.generateUniqueId(Arrays.asList(ids), e);
			FormModelUtil.setAttribute(e, "id", newId);
		}	
		PagerModelUtils.formatPager(element);
	}
	
	//Get all the available controls ids out in an array based on the Pager model
	private String[] getPagerControlIds(Element element) {
		NodeList nodeList = element.getChildNodes();
		
		Vector<String> vec = new Vector<String>();
		for(int i=0; i<nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if(node instanceof Element) {
				Element childElement = (Element)node;
				String nodeName = childElement.getNodeName();
				String simpleName = nodeName.substring(nodeName.indexOf(":")+1);
				if(simpleName.equals("pagerControl")) {
					vec.add(childElement.getAttribute("id"));
				}
			}
		}
		if(vec.size()>0) {
			String[] pagerControlIds = vec.toArray(new String[vec.size()]);
			return pagerControlIds;
		} else {
			return null;
		}	
	}
	
	
	/**
	 * Removes each direct child element whose non-empty id appears in the given array, then
	 * reformats the pager.
	 */
	private void removePagersPagerControlChildren(Element element, String[] children) {
		NodeList nodeList = element.getChildNodes();
		
		for(int i=0; i<nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if(node instanceof Element) {
				Element childElement = (Element)node;
				String id = childElement.getAttribute("id");
				for(int j=0; j<children.length; j++) {
					if(!StringUtil.isEmpty(id) && id.equals(children[j])) {
						//Remove the child from the parent
						element.removeChild(node);
					}
				}
			}
		}	
		PagerModelUtils.formatPager(element);
	}
	
	
	
	//-----------------------------------------------------------------
	//Up and Down Arrow Management 
	
	
	//Moves the children with the given ids one place up
	private void movePagerTypesUp(Element element, String[] idAndLabel) {
		NodeList nodeList = element.getChildNodes();
		Element previousElement = null;
		Element currentElement = null;
		
		// shouldIncrement marks that the last element was just moved; on the next element
		// previousElement is kept rather than advanced, because after the swap the old previous
		// element sits directly before it.
		int shouldIncrement = 0;
		
		// Example with children A, B, C and ids B and C: B is inserted before A, giving B, A, C;
		// at C the previous element is still A, so C goes before A, giving B, C, A, which moves
		// the selected block up one place. A matching first element has no previous element and
		// stays where it is.
		for(int i=0; i<nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if(node instanceof Element) {
				if(currentElement!=null && shouldIncrement==0) {
					previousElement = currentElement;
				} else {
					shouldIncrement=0;
				}
				
				currentElement = (Element)node;
				//find the children with the matching ids to the strings we pass in
				if(previousElement!=null) {
					String id = currentElement.getAttribute("id");
				
					for(int j=0; j<idAndLabel.length; j++) {
						if(!StringUtil.isEmpty(id) && id.equals(idAndLabel[j])) {
							//Move the current element in front of the previous one
							element.insertBefore(currentElement,previousElement);
							shouldIncrement++;
						}
					}
				}
			}
		}
		PagerModelUtils.formatPager(element);
	}
	
	//Moves the children with the given ids one place down
	private void movePagerTypesDown(Element element, String[] idAndLabel) {
		NodeList nodeList = element.getChildNodes();
		Element previousElement = null;
		Element currentElement = null;
		
		int shouldIncrement = 0;
		
		// Walks the children from the end, so previousElement is the following sibling element and
		// a match moves that sibling in front of the current one; with A, B, C and id B, C is
		// inserted before B, giving A, C, B.
		for(int i=nodeList.getLength()-1; i>-1; i--) {
			Node node = nodeList.item(i);
			if(node instanceof Element) {
				if(currentElement!=null && shouldIncrement==0) {
					previousElement = currentElement;
				} else {
					shouldIncrement=0;
				}
				currentElement = (Element)node;
								
				//Shuffle them backwards
				if(previousElement!=null) {
					String id = currentElement.getAttribute("id");
					for(int j=0; j<idAndLabel.length; j++) {
						if(!StringUtil.isEmpty(id) && id.equals(idAndLabel[j])) {
							//Move the following element in front of the current one
							element.insertBefore(previousElement,currentElement);
							shouldIncrement++;
						}						
					}
				}
			} 				
		}
		PagerModelUtils.formatPager(element);		
	}


	//----------------------------------------------------------------
	//Button Enablement and Disablement Code

	private void disableMoveUpButton() {
		// Each of these helpers sets the enabled state and the matching enabled or disabled image
		// together.
		moveTypeUpButton.setEnabled(false);
		moveTypeUpButton.setImage(ImagesUtil.getUpArrowImgDisabled());
	}

	private void disableMoveDownButton() {
		moveTypeDownButton.setEnabled(false);
		moveTypeDownButton.setImage(ImagesUtil.getDownArrowImgDisabled());
	}
	
	private void enableMoveUpButton() {
		moveTypeUpButton.setEnabled(true);
		moveTypeUpButton.setImage(ImagesUtil.getUpArrowImg());
	}
	
	private void enableMoveDownButton() {
		moveTypeDownButton.setEnabled(true);
		moveTypeDownButton.setImage(ImagesUtil.getDownArrowImg());
	}

	private void disableAddTypeButton() {
		addTypeToPagerButton.setEnabled(false);
		// A right-to-left default orientation uses the add arrow images, any other uses the create
		// arrow images; enableAddTypeButton makes the same choice.
		if(Window.getDefaultOrientation() != SWT.LEFT_TO_RIGHT && Window.getDefaultOrientation() != SWT.NONE) {
			addTypeToPagerButton.setImage(ImagesUtil.getAddArrowImgDisabled());
		}else{
			addTypeToPagerButton.setImage(ImagesUtil.getCreateArrowImgDisabled());		
		}		
	}
	
	private void enableAddTypeButton() {
		addTypeToPagerButton.setEnabled(true);
		if(Window.getDefaultOrientation() != SWT.LEFT_TO_RIGHT && Window.getDefaultOrientation() != SWT.NONE) {
			addTypeToPagerButton.setImage(ImagesUtil.getAddArrowImg());
		}else{
			addTypeToPagerButton.setImage(ImagesUtil.getCreateArrowImg());		
		}
	}
	
	private void disableDeleteButton() {
		removeTypeFromPagerButton.setEnabled(false);
		removeTypeFromPagerButton.setImage(ImagesUtil.getDeleteImgDisabled());

	}
	
	private void enableDeleteButton() {
		removeTypeFromPagerButton.setEnabled(true);
		removeTypeFromPagerButton.setImage(ImagesUtil.getDeleteImg());
	}
	
	private void enableMoveUpAndDownButtons() {
		enableMoveUpButton();
		enableMoveDownButton();			
	}
	
	private void setUpDownButtonStateBasedOnSelection(TableItem[] items) {
		// minOrd starts at the last index and maxSelected at 0 so the loop narrows them to the
		// selected range; items not found in the table (index -1) are ignored.
		int maxOrd = pagerLayoutTable.getItemCount()-1;
		int minOrd = maxOrd;
		int maxSelected = 0;
		for(int i=0; i<items.length; i++) {
			TableItem item = items[i];
			int ord = pagerLayoutTable.indexOf(item);
			if(ord!=-1 && ord<minOrd) {
				minOrd = ord;
			}
			if(ord!=-1 && ord>maxSelected) {
				maxSelected = ord;
			}
		}		
		if(items.length>0) {
			enableDeleteButton();
		}
		// Example with five rows: selecting rows 1 and 2 gives minOrd 1, maxSelected 2 and maxOrd
		// 4, so both arrows are enabled; selecting rows 0 and 4 disables both; in a one-row table
		// neither arrow is ever enabled.
		if(items.length==0) {
			disableMoveDownButton();
			disableMoveUpButton();
			disableDeleteButton();
		} else if(pagerLayoutTable.getItemCount()==1) {
			disableMoveUpButton();
			disableMoveDownButton();
		} else if(minOrd==0) {
			disableMoveUpButton();
			if(maxSelected<maxOrd) {
				enableMoveDownButton();
			} else {
				disableMoveDownButton();
			}			
		} else if(maxSelected==maxOrd) { 
			disableMoveDownButton();
			if(minOrd>0) {
				enableMoveUpButton();
			} else {
				disableMoveUpButton();
			}
		} else {
			enableMoveUpAndDownButtons();
		}		
	}
	
	private void disableAllPagerLayoutTableButtons() {
		disableMoveUpButton();
		disableMoveDownButton();
		disableDeleteButton();
	}
	
	private void enableDisablePageCount() {
		// Shows the page count row only when the pager is in custom mode and has a Group-type
		// pagerControl child.
		Element e = (Element)getExtraData().getNode();
		boolean b = hasGroup(e);

		if(b && isCustom()) {
			if(pageCountLabel!=null && pageCountText!=null ) {
				pageCountLabel.setVisible(true);
				pageCountText.setVisible(true);
			}
		} else {
			if(pageCountLabel!=null && pageCountText!=null ) {
				pageCountLabel.setVisible(false);
				pageCountText.setVisible(false);
			}
		}	
	}
	
	
	
	private boolean hasGroup(Element element) {
		
		Object o = null;
		if(element!=null) {
			NodeList nodeList = element.getChildNodes();
			// Checks direct children by local name, so a namespace prefix does not matter, and
			// compares the type attribute with Group ignoring case.
			for(int i=0; i<nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if(node instanceof Element) {
					Element e = (Element)node;
					if(StringUtil.equals(e.getLocalName(),"pagerControl")) {
						String type = e.getAttribute("type");
						if(type!=null && type.equalsIgnoreCase("Group")) {
							return true;
						} 
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}
}
