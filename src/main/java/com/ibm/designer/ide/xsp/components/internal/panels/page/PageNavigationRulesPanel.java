/*
 * Edits the navigation rules of a page, shown as a table of navigationRule child elements with an
 * outcome alias and a target location. The extra data supplies the page node, which is later used
 * to create new rule elements in the same document and namespace. Add and Remove buttons act on
 * the table rows. The location column shares one page-picker editor between its label provider and
 * its cell editor, so stored view ids can be shown as friendly labels.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.page;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.swt.data.controls.DCCommandButton;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCTable;
import com.ibm.commons.swt.data.controls.DCTableColumn;
import com.ibm.commons.swt.data.editors.StringEditor;
import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.internal.editors.NavRulesPagePickerEditor;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ValueUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Property panel for editing page navigation rules
 */
public class PageNavigationRulesPanel extends PropLayout1 implements IPanelDataReciever {
    
    /**
     * Set by setExtraData. createNewNavRule reads its owner document, so it must be set before the
     * Add button is used.
     */
    private Node viewNode;

    public PageNavigationRulesPanel(Composite parent, int style) {
        super(parent, style);
        UIUtils.setInfoHelp( this, "com.ibm.designer.domino.ui.doc.panelsNavigationTab" ); //$NON-NLS-1$
    }
    
    /**
     * Returning true makes the container passed to createContents a DCPanel, which the cast in
     * createContents depends on.
     */
    @Override
    protected boolean useDCPanel() {
        return true;
    }
    
    @Override
    public void setExtraData(IPanelExtraData data) {
        this.viewNode = data.getNode();
    }
    
    @Override
    protected void createContents(Composite composite) {
        DCPanel panel = (DCPanel)composite;
        // Binds the table rows to the navigationRules property of the edited node.
        panel.setParentPropertyName("navigationRules");
        createHeading( ResourceHandler.getString("PageNavigationRulesPanel.NavigationRules"), 2 ); //$NON-NLS-1$
        createLabel(
              ResourceHandler.getString("PageNavigationRulesPanel.Specifythetargetpagelocationforea") //$NON-NLS-1$
            + ResourceHandler.getString("PageNavigationRulesPanel.NotesTheserulessupplementthepagen") //$NON-NLS-1$
            , createSpanGD(2));

        DCCommandButton button = new DCCommandButton(composite,SWT.PUSH);
        button.setText(ResourceHandler.getString("PageNavigationRulesPanel.Add")); //$NON-NLS-1$
        button.setActionType(1);
        // The factory supplies the object for the Add button's action: a fresh navigationRule
        // element.
        button.setFactory(new DCCommandButton.Factory() {
            public Object newInstance() {
                return createNewNavRule();
            }
        });
        
        DCCommandButton button1 = new DCCommandButton(composite,SWT.PUSH);
        button1.setText(ResourceHandler.getString("PageNavigationRulesPanel.Remove")); //$NON-NLS-1$
        button1.setActionType(3);
        
        DCTable table = new DCTable(composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setNavigation(true);
        {
            // Spans both grid columns; the width hint keeps the table at a usable width even when
            // it has no content.
            GridData gd = createTableSpanGD(2, 1);
            gd.widthHint = 450;
            table.setLayoutData(gd);
        }
        {
            DCTableColumn column = new DCTableColumn(table,SWT.LEFT);
            column.setText(ResourceHandler.getString("PageNavigationRulesPanel.Alias")); //$NON-NLS-1$
            column.setAttributeName("outcome"); //$NON-NLS-1$
            column.setWidthUnit(2);
            column.setColWidth(25);
            // Outcome aliases are edited in place as plain strings.
            column.setPropertyEditor( new StringEditor() );
            column.setEditable(true);
        }
        {
        	// Resolved once per panel and captured by the label provider and the column editor, so
        	// both use the same lookup.
        	final NavRulesPagePickerEditor finalNavRulesPickerEditor = getNavRulesPagePickerEditor();
            DCTableColumn column = new DCTableColumn(table,SWT.LEFT);
            column.setText(ResourceHandler.getString("PageNavigationRulesPanel.Location")); //$NON-NLS-1$
            column.setLabelProvider(new ILabelProvider() {
                public void addListener(ILabelProviderListener listener) {
                }
                public void dispose() {
                }
                public Image getImage(Object element) {
                        return null;
                }
                // Looks up the stored viewId among the picker's codes and returns the first
                // matching entry that has a non-empty label. For example, a viewId that matches a
                // lookup code with a label shows that label. With no match, an empty viewId or a
                // null editor, the raw value is passed through createDisplayValue.
                public String getText(Object element) {
                    Element e = (Element) element;
                    String viewId = FormModelUtil.getAttribute(e, "viewId");
                    if (null != finalNavRulesPickerEditor && StringUtil.isNotEmpty(viewId)) {
                    	ILookup lookup = finalNavRulesPickerEditor.getLookup();
                    	// A linear scan made for every cell redraw. A match whose label is empty
                    	// does not stop the scan, so a later entry with the same code can still
                    	// supply a label.
                    	for(int i =0; i < lookup.size(); i++) {
                    		if (StringUtil.equals(lookup.getCode(i), viewId)) {
                    			String label = lookup.getLabel(i);
                    			if (StringUtil.isNotEmpty(label)) {
                    				return label;
                    			}
                    		}
                    	}
                    }
                    return ValueUtil.createDisplayValue(viewId);
                }
                public boolean isLabelProperty(Object element, String property) {
                        return false;
                }
                public void removeListener(ILabelProviderListener listener) {
                }
            });
            column.setAttributeName("viewId"); //$NON-NLS-1$
            column.setWidthUnit(3);
            column.setPropertyEditor(finalNavRulesPickerEditor);
            column.setEditable(true);
        }
    }
    
    /**
     * Builds the picker for the project of the active editor when that editor adapts to a Domino
     * designer project. When there is no active editor, or its adapter is missing or of another
     * type, it falls back to the no-argument constructor, so the result is never null.
     */
    private NavRulesPagePickerEditor getNavRulesPagePickerEditor() {
		NavRulesPagePickerEditor editor = null;
		IEditorPart activeEditor = EditorUtils.getActiveEditor();
    	if (null != activeEditor) {
    		Object adapter = activeEditor.getAdapter(IDominoDesignerProject.class);
		    // The instanceof test already rejects null, so the cast below cannot fail.
		    if (adapter != null && adapter instanceof IDominoDesignerProject) {
		    	IDominoDesignerProject designerProject = (IDominoDesignerProject) adapter;
		    	if (null != designerProject) {
		    		editor = new NavRulesPagePickerEditor(designerProject);
		    	}
		    }
    	}
    	if (null == editor) {
    		editor = new NavRulesPagePickerEditor();
    	}
		return editor;
	}

    /**
     * Creates the element in the document that owns viewNode, using the form-model namespace and
     * whatever prefix that document binds to it, so the tag is qualified the same way as the
     * page's other tags. The outcome attribute starts with a localized placeholder so that the new
     * row is visible and editable at once.
     */
    private Object createNewNavRule() {
        Element e = viewNode.getOwnerDocument().createElementNS(
            FormModelUtil.getNamespaceUri(),
            FormModelUtil.createQualifiedTagName(
                  FormModelUtil.getNamespacePrefix(viewNode.getOwnerDocument(), FormModelUtil.getNamespaceUri())
                , "navigationRule"));
        e.setAttribute("outcome", ResourceHandler.getString("PageNavigationRulesPanel.outcome")); //$NON-NLS-1$
        return e;
    }
}
