/*
 * Builds the data panel for a radio button. The left side shows a binding section for the "value"
 * attribute, extended with a "value when selected" field bound to selectedValue. The converter
 * area is left empty, and the right side is only painted with its parent's background. Disposing
 * the left composite disposes the whole panel.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.radio;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.data.AllDataBindingComposite;
import com.ibm.designer.ide.xsp.components.internal.panels.data.ControlDataPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.data.DataBindingComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class RadioButtonDataPanel extends ControlDataPanel {

    public RadioButtonDataPanel(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * The binding composite is given the extra data before it is built and initialised against the
     * current parent.
     */
    protected DataBindingComposite createDataBindingComp(Composite left) {
        DataBindingComposite dataBinding = new DataBindingComposite(left, SWT.NONE, "value", getContextHelpId()); //$NON-NLS-1$
        dataBinding.setExtraData(getExtraData());
        dataBinding.createPanel();
        dataBinding.init(getCurrentParent());
        // Margins are zeroed only when the layout is a GridLayout. The relayout applies the new
        // margins, so the binding lines up flush with its neighbours.
        if (dataBinding.getLayout() instanceof GridLayout) {
            GridLayout layout = (GridLayout) dataBinding.getLayout();
            layout.marginHeight = 0;
            layout.marginWidth = 0;
            dataBinding.layout();
        }
        GridData gdata = SWTLayoutUtils.createGDFillHorizontal();
        dataBinding.setLayoutData(gdata);
        return dataBinding;
    }

    /**
     * The override is empty, which replaces the base converter area with nothing.
     */
    @Override
    protected void createConverterArea() {
        // No converters for radiobutton
    }

    @Override
    protected void createRightContents(Composite right) {
        // A null or disposed composite is skipped, so no widget calls are made on it.
        if (right != null && !right.isDisposed()) {
            // Paint like alt group box.
            right.setBackground(SWTUtils.getBackgroundColor(right.getParent()));
        }
    }

    @Override
    protected void createLeftContents(Composite left) {
        if (left != null && !left.isDisposed()) {
            // Ties the panel's lifetime to the left composite, so closing that composite releases
            // the panel too.
            left.addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent event) {
                    dispose();
                }
            });
            // _leftPanel is set before init and before the widgets below are created, because they
            // are all parented to it.
            this._leftPanel = left;
            init(left);
            Label label = new Label(_leftPanel, SWT.NONE);
            label.setText(ResourceHandler.getString("CheckboxDataPanel.Binddatausing")); //$NON-NLS-1$

            AllDataBindingComposite dataBindingComp = new AllDataBindingComposite(_leftPanel, SWT.NONE, _data,
                    _controlDataNode, "value", true, getContextHelpId()) { //$NON-NLS-1$

                // Adds the selected-value row after the inherited binding controls.
                @Override
                protected void createContents(Composite composite) {
                    super.createContents(composite);
                    Label valuesWhenSelected = createLabel(
                            ResourceHandler.getString("RadioBasicsPanel.Valuewhenselected"), null); //$NON-NLS-1$
                    if (valuesWhenSelected != null) {
                        Object ldata = valuesWhenSelected.getLayoutData();
                        // Layout data that is null or not GridData is replaced, so the 10-pixel
                        // top indent can always be applied to the label.
                        if (!(ldata instanceof GridData)) {
                            ldata = new GridData();
                        }
                        ((GridData) ldata).verticalIndent = 10;
                        valuesWhenSelected.setLayoutData(ldata);
                    }
                    // The text field spans two columns and gets the same 10-pixel indent, so it
                    // stays aligned with its label.
                    GridData gdata2 = createControlGDFill(2);
                    gdata2.verticalIndent = 10;
                    createDCTextComputed("selectedValue", gdata2); //$NON-NLS-1$
                }
            };
            dataBindingComp.createPanel();
            GridData gdata = SWTLayoutUtils.createGDFill();
            dataBindingComp.setLayoutData(gdata);
        }
    }

    protected void setupValidatorDynamicComposite() {
        Composite myParent = getCurrentParent();
        // The 300-pixel width hint is applied only when the parent uses GridData; otherwise
        // nothing changes.
        if (myParent.getLayoutData() instanceof GridData) {
            ((GridData) myParent.getLayoutData()).widthHint = 300;
        }
    }

    @Override
    protected String getContextHelpId() {
        return "com.ibm.designer.domino.ui.doc.controldata"; //$NON-NLS-1$
    }

}
