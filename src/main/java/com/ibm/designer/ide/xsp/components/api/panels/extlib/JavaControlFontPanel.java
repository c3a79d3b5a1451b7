/*
 * Extends the base font panel for controls that have several style-type properties, letting the
 * user pick which one the font settings edit. initialize scans the selected control's registry
 * definition for properties whose designer extension uses the styles editor, collects their names,
 * and makes the first one the default and current attribute that getAttr returns.
 * createRightContents adds a table of these names and registers a data node listener that
 * refreshes the table when one of them changes. When more than one name was found, createContents
 * wires table selection to updateAttr and selects the default. The listener is removed when the
 * right composite or the panel is disposed.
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
import com.ibm.designer.ide.xsp.components.internal.panels.format.FontPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.format.StyleContainerFigure;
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
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Node;

public class JavaControlFontPanel extends FontPanel {
	
	/**
	 * Resolved once, when the class loads.
	 */
	public static final String INSTRUX_LABEL = ResourceHandler.getString("JavaControlFontPanel.Morethanonestyleattributehasbeend"); //$NON-NLS-1$

	private TableViewer _styleAttributesTableViewer;
	/**
	 * Stays "style" unless initialize finds styles-editor properties. The selection listener
	 * changes it afterwards.
	 */
	private String currentStyleAttrName = "style"; //$NON-NLS-1$
	/**
	 * Starts equal to "style"; initialize replaces it with the first collected name.
	 */
	private String defaultStyleAttrName = currentStyleAttrName;

	/**
	 * Null until initialize finds a matching property. The order follows the definition's
	 * getPropertyNames iteration.
	 */
	private List<String> styleAttrbiteNames;

	/**
	 * Constructs an instance with the specified properties.
	 * @param parent The composite to use
	 * @param style The style to use
	 */
	public JavaControlFontPanel( Composite parent, int style ) {
		super( parent, style );
	}

	/**
	 * Constructs an instance with the specified properties.
	 * @param parent The composite to use
	 * @param style The style to use
	 * @param figure The StyleContainerFigure instance.
	 */
	public JavaControlFontPanel( Composite parent, int style, StyleContainerFigure figure ) {
		super( parent, style, figure );
	}
	
	protected void createContents() {
		// The listener is added only after super builds the table. The selection on the default
		// attribute below then reaches it and applies that attribute through updateAttr.
		super.createContents();
		if (isSecondColumnUsed()) {
			// Add the selection listener
			_styleAttributesTableViewer.addSelectionChangedListener( new ISelectionChangedListener() {
				public void selectionChanged( SelectionChangedEvent event ) {
					// if there is not specified selection event then do nothing
					if( event == null ) {
						return;
					}
					ISelection selectionObj = event.getSelection();
					if( selectionObj instanceof IStructuredSelection ) {
						IStructuredSelection targetSelectionObj = (IStructuredSelection) selectionObj;
						Object selectedFirstElm = targetSelectionObj.getFirstElement();
						// check if the selected object is acceptable
						if( selectedFirstElm instanceof String ) {
							// Only String elements are accepted. The chosen name becomes the
							// current attribute before updateAttr runs.
							String newAttrName = (String) selectedFirstElm;
							currentStyleAttrName = newAttrName;
							updateAttr( newAttrName );
						}
					}
				}
			} );
			
			
			_styleAttributesTableViewer.setSelection(new StructuredSelection(getDefaultAttr()));
		}

	}


	protected void createRightContents( Composite rightComposite ) {
		// The dispose listener is registered before super builds the contents. The node listener
		// is then detached even if the panel's own dispose is not called.
		if (rightComposite != null && !rightComposite.isDisposed()) {
			rightComposite.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
					if (getParentDataNode() != null) {
						getParentDataNode().removeDataNodeListener(nodeListener);
					}
				}
			});
		}
		super.createRightContents(rightComposite);		
		Label instruxLabel = new Label(rightComposite, SWT.WRAP);
		instruxLabel.setText(INSTRUX_LABEL);
		// The table gets a 250-pixel width hint, five rows, and two columns.
		CustomTable styleAttrsTable = new CustomTable( rightComposite, SWT.FULL_SELECTION | SWT.BORDER, "font.styles.table" );
		// Use a width of 250 as a hint
		GridData tableLayoutData = SWTLayoutUtils.createGDFillHorizontalNoGrab();
		tableLayoutData.widthHint = 250;
		styleAttrsTable.setLayoutData( tableLayoutData );

		// Set the desired number of rows
		styleAttrsTable.setRows( 5 );
		styleAttrsTable.setHeaderVisible( true );
		styleAttrsTable.setLinesVisible( true );

		// Add the 1st coulmn : Attribute name
		CustomTableColumn column1 = new CustomTableColumn( styleAttrsTable, 1, "font.style.col.attr.name" ); //$NON-NLS-1$
		column1.setText( ResourceHandler.getString( "JavaControlFontPanel.StyleClass" ) ); //$NON-NLS-1$
		column1.setWidthUnit( 2 );
		column1.setColWidth( 40 );
		
		// Add the 2nd coulmn : Attribute value
		CustomTableColumn column2 = new CustomTableColumn( styleAttrsTable, 1, "font.style.col.attr.value" ); //$NON-NLS-1$
		column2.setText( ResourceHandler.getString( "JavaControlFontPanel.CurrentValue" ) ); //$NON-NLS-1$
		column2.setWidthUnit( 2 );
		column2.setColWidth( 60 );
		
		// The input is the collected name list, which can be null if initialize found none.
		_styleAttributesTableViewer = new TableViewer( styleAttrsTable );
		_styleAttributesTableViewer.setContentProvider( new StyleAttributeContentProvider() );
		_styleAttributesTableViewer.setInput( styleAttrbiteNames );
		
		// The label provider receives the parent data node so it can show each property's current
		// value.
		_styleAttributesTableViewer.setLabelProvider( new StyleAttributeLabelProvider( getParentDataNode() ) );		
		// Attached here and detached in dispose or on disposal of the right composite; removing it
		// twice is harmless to the flow shown.
		getParentDataNode().addDataNodeListener(nodeListener);
	}
	
	/**
	 * Refreshes the table only when the changed attribute or property is one of the collected
	 * style names and the viewer exists. The two callbacks cover IAttribute and IMember changes.
	 */
	private DataNodeAdapter nodeListener = new DataNodeAdapter() {
		@Override
		public void onValueChanged( DataNode dataNode, int indexinCollection, Object value, IAttribute attr ) {
			super.onValueChanged(dataNode, indexinCollection, value, attr);			
			if (attr != null && styleAttrbiteNames.contains(attr.getName()) && _styleAttributesTableViewer != null) {
				_styleAttributesTableViewer.refresh();
			}
		}
		
		@Override
		public void onValueChanged2( DataNode dataNode, int indexinCollection, Object value, IMember property ) {
			super.onValueChanged2(dataNode, indexinCollection, value, property);			
			if (property != null && styleAttrbiteNames.contains(property.getName()) && _styleAttributesTableViewer != null) {
				_styleAttributesTableViewer.refresh();
			}
		}
		
	};
	
	/**
	 * Detaches the data node listener and disposes the panel.
	 */
	public void dispose() {
		// Same detach as the dispose listener, for when the panel itself is disposed.
		if (getParentDataNode() != null) {
			getParentDataNode().removeDataNodeListener(nodeListener);
		}
		super.dispose();
	}

	protected String getAttr() {
		// The base panel reads and writes font settings through this name.
		return currentStyleAttrName;
	}
	
	protected String getDefaultAttr(){
		return defaultStyleAttrName;
	}

	
	protected int getNumRightColumns() {
		// A single right column holds the label and the table stacked vertically.
		return 1;
	}
	
	protected void initialize() {
		// Example: a definition with "style" and one more styles-editor property yields a two-name
		// list. The first in iteration order becomes default and current, and isSecondColumnUsed
		// returns true.
		IPanelExtraData extraData = getExtraData();
		if (extraData != null) {
			Node selectedNode = extraData.getNode();
			DesignerProject p = extraData.getDesignerProject();
			if( selectedNode != null && p != null ) {
				FacesRegistry fr = p.getFacesRegistry();
				if( fr != null ) {
					FacesDefinition fd = fr.findDef( selectedNode.getNamespaceURI(), selectedNode.getLocalName() );
					if( fd != null ) {
						Collection<String> propNames = fd.getPropertyNames();
						Iterator<String> iter = propNames.iterator();
						while( iter.hasNext() ) {
							String propName = iter.next();
							FacesProperty fp = fd.getProperty(propName);
							if (fp != null) {
                                PropertyDesignerExtension pde = DesignerExtensionUtil.getPropertyExtension( fp );
                                if (pde != null) {
                                    String editorId = pde.getEditorId();
                                    // Matched by exact editor id; properties without a designer
                                    // extension are skipped.
                                    if (StringUtil.equals( "com.ibm.workplace.designer.property.editors.StylesEditor", editorId ) ) {
                                        if (styleAttrbiteNames == null) {
                                            styleAttrbiteNames = new ArrayList<String>();
                                        }
                                        styleAttrbiteNames.add( propName );                                    
                                    }
                                }
                            }							
						}						
					}
				}			
			}
		}
		// With no matches, both names stay "style". This must happen before super.initialize so
		// the base panel starts on the right attribute.
		if (styleAttrbiteNames != null && styleAttrbiteNames.size() > 0) {
			defaultStyleAttrName = styleAttrbiteNames.get(0);
			currentStyleAttrName = defaultStyleAttrName;
		}

		super.initialize();		
	}
	
	protected boolean isSecondColumnUsed() {
		// True only for two or more names; a single style property needs no chooser.
		if (styleAttrbiteNames != null && styleAttrbiteNames.size() > 1) {
			return true;
		} else {
			return false;			
		}
	}

}
