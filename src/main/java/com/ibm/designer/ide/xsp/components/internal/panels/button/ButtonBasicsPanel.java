/*
 * Builds the basics group box for a button: a type combo, a checkbox that swaps the text label for
 * an icon, and alt-text and icon fields that follow the checkbox. The type is not a plain
 * attribute but a computed field on the data node that reads and writes the onclick event type
 * through EventsModelHelper. createGroupBoxContents therefore registers that field before it
 * creates the combo bound to "type". The event helpers use getExtraData().getDesignerProject(), so
 * extra data must be in place before the field is read or written.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.button;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.IntegerLookup;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.xsp.api.events.SimpleActionRegistry;
import com.ibm.designer.domino.xsp.internal.editors.ImagePickerEditor;
import com.ibm.designer.domino.xsp.internal.events.EventsModel;
import com.ibm.designer.domino.xsp.internal.events.EventsModelHelper;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanelWithValue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolTip;
import org.w3c.dom.Element;

public class ButtonBasicsPanel extends XSPBasicsPanelWithValue {

    /**
     * Lined up by index with TYPE_CODES: label i shows code i, so the labels keyed Button, Submit
     * and Cancel map to 0, 1 and 2.
     */
    private static final String[]TYPE_LABELS  = new String[] {
        ResourceHandler.getString("ButtonBasicsPanel.Button"), //$NON-NLS-1$
        ResourceHandler.getString("ButtonBasicsPanel.Submit"), //$NON-NLS-1$
        ResourceHandler.getString("ButtonBasicsPanel.Cancel") //$NON-NLS-1$
    };    
    
    private static final int[]TYPE_CODES  = new int[] {
         0, 1, 2
    };    

    /**
     * The event whose type the combo edits and whose stale handler is checked when the type goes
     * back to 0.
     */
    private static final String EVENT = "onclick"; //$NON-NLS-1$

    private static final String TOOLTIP_TITLE = ResourceHandler.getString("ButtonBasicsPanel.Specifyheightandwidth");  //$NON-NLS-1$
    private static final String TOOLTIP_TEXT = ResourceHandler.getString("ButtonBasicsPanel.Heightandwidthmustbespecifiedinor"); //$NON-NLS-1$
    
    /**
     * Held in a field so the selection listener can read whether it is checked.
     */
    private Button replaceButton;

    public ButtonBasicsPanel(Composite parent, int style) {
        super(parent, style);
    }

    protected boolean hasGroupBox() {
        return true;
    }

    /**
     * A new helper is built on each call from the element and the project's faces registry.
     */
    private EventsModelHelper getEventsModelHelper( Element clientNode ) {
        return new EventsModelHelper(clientNode,getExtraData().getDesignerProject().getFacesRegistry());
    }
   
    private void initComputedFields(DataNode dataNode) {
        dataNode.addComputedField( new DataNode.ComputedField("type",1) {
            @Override
            public boolean shouldRecompute( Object client, Object eventName, int type, IMember meta, int index) {
                // Returning false means no event triggers a recompute; getValue reads the type
                // fresh through the helper.
                return false;
            }
            public boolean isReadOnly() {
                return false;
            }
            public String getValue(Object client) throws NodeException{
                return Integer.toString( getEventsModelHelper((Element)client).getType(EVENT));
            }          
            @Override
            public void setValue(Object client, String value, DataChangeNotifier notifier) throws NodeException {
               // A non-numeric value throws NumberFormatException out of setValue; the combo's
               // lookup only supplies the codes 0, 1 and 2.
               int type = Integer.parseInt(value);
               getEventsModelHelper((Element)client).setType(EVENT, type);
               
               // for type 0, drop any stale event handler
               if(type==0)
                   new EventsModel((Element)client, getExtraData().getDesignerProject().getFacesRegistry(), new SimpleActionRegistry(getExtraData().getDesignerProject().getFacesRegistry())).checkForStaleEventHandler(EVENT);
            }
            
        });
    }
    
    protected void createGroupBoxContents(Group parent) {
        // Registers the computed "type" field on the bound data node before the combo below binds
        // to that name.
        initComputedFields(DCUtils.findDataNodeBinding(this, true).getDataNode());
        
        // Button type
        createLabel(ResourceHandler.getString("ButtonBasicsPanel.Buttontype"), null, getLabelToolTipText("type")); //$NON-NLS-1$ //$NON-NLS-2$
        // setIsComputable(false) keeps the type from being turned into a computed expression.
        createComboComputed("type", new IntegerLookup(TYPE_CODES,TYPE_LABELS), createControlGDBigWidth(1),false,false).setIsComputable(false);

        // Replace text label with icon
        replaceButton = new Button(getCurrentParent(), SWT.CHECK);
        replaceButton.setText(ResourceHandler.getString("ButtonBasicsPanel.Replacetextlabelwithicon"));  //$NON-NLS-1$
        replaceButton.setLayoutData(createFillSpanGD(getNumGroupBoxColumns()));
        // Created on the shell and set to auto-hide; it is only shown by the selection listener
        // below.
        final ToolTip tip = new ToolTip(parent.getShell(), 4162);
        tip.setMessage(TOOLTIP_TEXT); 
        tip.setAutoHide(true);
        tip.setText(TOOLTIP_TITLE);

        // If user toggles it on, display the tooltip
        replaceButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Acts only when the box becomes checked; unchecking shows nothing, and no tip
                // appears when there is no width control.
                if (replaceButton.getSelection()){
                   Control widthControl = getControlForUnits("width");  //$NON-NLS-1$
                   if (widthControl!=null){
                       Point sPt = widthControl.getLocation();
                       // Converts the width control's position to display coordinates, then moves
                       // down by its height and right by 10 pixels. Example: a control at display
                       // point (200, 300) that is 20 pixels high puts the tip at (210, 320), just
                       // under the field.
                       Point size = widthControl.getParent().toDisplay(sPt);
                       Point size2 = widthControl.getSize();
                       size.y+=size2.y;
                       size.x+=10;
                       tip.setLocation(size);
                       tip.setVisible(true);
                   }
                }
            }
        });

        // Alt text
        Label altTextLabel = createLabel(ResourceHandler.getString("ButtonBasicsPanel.AltText"), createExtraIndentGD(1), getLabelToolTipText("iconAlt"));  //$NON-NLS-1$ //$NON-NLS-2$
        DCCompositeText altTextText = createDCTextComputed("iconAlt", createControlGDBigWidth(1));
        // The alt-text label and field are tied to the checkbox state, as the icon fields are
        // below.
        addStateDependantChild(replaceButton, altTextLabel, true);
        addStateDependantChild(replaceButton, altTextText, true);

        // Normal image
        createImageLabelAndText(replaceButton, ResourceHandler.getString("ButtonBasicsPanel.Normalicon"), "icon"); //$NON-NLS-1$ //$NON-NLS-2$
        UIUtils.setInfoHelp(parent,"com.ibm.designer.domino.ui.doc.designerControls");
    }

    /**
     * Adds a label and a text field with an image picker for property, and ties both to the state
     * of the given checkbox.
     */
    private void createImageLabelAndText(Button parent, String label, String property){
        Label imgLabel = createLabel(label, createExtraIndentGD(1), getLabelToolTipText(property));
        addStateDependantChild(parent, imgLabel, true);
        DCCompositeText imgText = createDCTextComputed(property, createControlGDBigWidth(1));
        imgText.setPropertyEditor(new ImagePickerEditor());

        addStateDependantChild(parent, imgText, true);
    }
}
