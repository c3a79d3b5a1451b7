/*
 * Builds the group box of a radio button's basics panel: a group-name combo, which offers the
 * names already used by radio elements in the document, and a "selected by default" checkbox. Both
 * controls read and write the panel's data node. Their listeners query the document, through
 * getExtraData, for radio elements in the core namespace that share a group name. Turning the
 * checkbox on clears the flag on other flagged radios found in that group. Moving a flagged radio
 * into a group where a flagged radio is found clears this radio's flag and shows a warning balloon
 * under the checkbox.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.radio;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.data.controls.DCCompositeCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.editors.support.ValueChangedEvent;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;
import com.ibm.commons.swt.data.layouts.PropLayout;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanelWithTextValue;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.ToolTip;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Basics Panel for Radio button
 */
public class RadioBasicsPanel extends XSPBasicsPanelWithTextValue {

    /**
     * The same names are used as data-node member names and as DOM attribute names on the radio
     * elements.
     */
    private static final String GROUP_NAME_ATTR = "groupName";
    private static final String DEFAULT_SELECTED_ATTR = "defaultSelected";

    public RadioBasicsPanel(Composite parent, int style) {
        super(parent, style);
    }

    protected boolean hasGroupBox() {
        return true;
    }

    protected void createGroupBoxContents(Group parent) {

        createLabel(ResourceHandler.getString("RadioBasicsPanel.Radiogroupname"), null, //$NON-NLS-1$
                getLabelToolTipText(GROUP_NAME_ATTR));

        // The lookup is built once, when the group box is created, so group names added to the
        // document later are not offered until the panel is rebuilt.
        DCCompositeCombo groupNameCombo = createComboComputed(GROUP_NAME_ATTR, createRadioGroupNamesLookup(),
                createControlGDFill(1), false, true);

        // When checked, the checkbox stores the string "true" and spans every group-box column.
        DCCompositeCheckbox defaultSelectedCheckbox = createDCCheckboxComputed(DEFAULT_SELECTED_ATTR,
                Boolean.toString(true), ResourceHandler.getString("RadioBasicsPanel.Selectedbydefault"), //$NON-NLS-1$
                createSpanGD(getNumGroupBoxColumns()));
        defaultSelectedCheckbox.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent event) {
                try {
                    // Only a change to a true value is handled; unchecking leaves the other radios
                    // alone.
                    if (StringUtil.isTrueValue(event.getValue())) {
                        // If changing to true, set any other radio buttons to
                        // not default selected.
                        DataNode dnode = ((PropLayout) RadioBasicsPanel.this).getDataNode();
                        // The group name is read from the data node, so the search covers the
                        // group this radio currently belongs to.
                        String groupNameValue = dnode.getValue((IAttribute) dnode.getMember(GROUP_NAME_ATTR));
                        NodeList radioList = FormModelUtil.getNodesWithAttributeNS(getExtraData().getDocument(),
                                getExtraData().getNode(), FormModelUtil.getNamespaceUri(), "radio", GROUP_NAME_ATTR, //$NON-NLS-1$
                                groupNameValue);
                        for (int i = 0; i < radioList.getLength(); i++) {
                            Element radioElement = (Element) radioList.item(i);
                            // Only radios whose flag is a true value are rewritten; passing null
                            // as the value clears the attribute.
                            if (StringUtil.isTrueValue(FormModelUtil.getAttribute(radioElement,
                                    DEFAULT_SELECTED_ATTR))) {
                                FormModelUtil.setAttribute(radioElement, DEFAULT_SELECTED_ATTR, null);
                            }
                        }
                    }
                } catch (NodeException e) {
                    // On a NodeException the trace is printed and no radios are changed.
                    e.printStackTrace();
                }
            }
        });
        // Balloon tooltip warning about another default-selected button in the group
        final ToolTip tip = new ToolTip(parent.getShell(), 4162);
        tip.setMessage(ResourceHandler.getString("RadioBasicsPanel.Thisradiogroupalreadyhasabuttonwh")); //$NON-NLS-1$
        tip.setAutoHide(true);
        tip.setText(ResourceHandler.getString("RadioBasicsPanel.Multipleradiobuttonsselectedbydef")); //$NON-NLS-1$
        groupNameCombo.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent event) {
                // The group name is taken from the event, which carries the newly chosen value.
                String groupNameValue = event.getValue();
                DataNode dnode = ((PropLayout) RadioBasicsPanel.this).getDataNode();
                try {
                    IAttribute defaultSelectedAttr = (IAttribute) dnode.getMember(DEFAULT_SELECTED_ATTR);
                    // Nothing is checked unless this radio is itself flagged as default selected.
                    if (StringUtil.isTrueValue(dnode.getValue(defaultSelectedAttr))) {
                        NodeList radioList = FormModelUtil.getNodesWithAttributeNS(getExtraData().getDocument(),
                                getExtraData().getNode(), FormModelUtil.getNamespaceUri(), "radio", GROUP_NAME_ATTR, //$NON-NLS-1$
                                groupNameValue);
                        boolean found = false;
                        // The loop stops at the first flagged radio, because one match is enough
                        // to trigger the warning.
                        for (int i = 0; !found && i < radioList.getLength(); i++) {
                            Element radioElement = (Element) radioList.item(i);
                            if (StringUtil.isTrueValue(FormModelUtil.getAttribute(radioElement, DEFAULT_SELECTED_ATTR))) {
                                found = true;
                            }
                        }
                        if (found) {
                            // Clears this radio's own flag, so the group keeps its earlier
                            // default.
                            dnode.setValue(defaultSelectedAttr, null, null);
                            Point lastLoc = defaultSelectedCheckbox.getLocation();
                            // getLocation is relative to the parent, so toDisplay converts it to
                            // screen coordinates. For example, a checkbox at (5, 40) with height
                            // 20, in a parent whose origin is at (100, 200) on screen, puts the
                            // tip at (115, 260).
                            Point newLoc = parent.toDisplay(lastLoc);
                            Point lastSize = defaultSelectedCheckbox.getSize();
                            newLoc.y += lastSize.y;
                            newLoc.x += 10;
                            tip.setLocation(newLoc);
                            tip.setVisible(true);
                        }
                    }
                } catch (NodeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Collects the distinct, non-empty groupName values of every radio element in the document.
     * The HashSet drops duplicates, so the order of the names is not defined. A document with no
     * named radios yields an empty lookup.
     */
    private ILookup createRadioGroupNamesLookup() {
        // Find existing radio group names.
        NodeList radioTags = getExtraData().getDocument().getElementsByTagNameNS(FormModelUtil.getNamespaceUri(),
                "radio"); //$NON-NLS-1$
        Set<String> groupNames = new HashSet<String>();
        for (int i = 0; i < radioTags.getLength(); i++) {
            Element radio = (Element) radioTags.item(i);
            String groupName = FormModelUtil.getAttribute(radio, GROUP_NAME_ATTR);
            if (StringUtil.isNotEmpty(groupName)) {
                groupNames.add(groupName);
            }
        }
        return new StringLookup(groupNames.toArray(new String[groupNames.size()]));
    }
}
