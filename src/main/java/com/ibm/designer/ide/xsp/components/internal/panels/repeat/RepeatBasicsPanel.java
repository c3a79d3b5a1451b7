/*
 * Builds the basics panel for a repeat control. The group box holds an optional "create controls
 * at page creation" checkbox, integer fields for the starting index and the repeat limit, and text
 * fields for the collection and index variable names, each checked for uniqueness.
 * createPostSection adds an "Iteration" group that binds the repeat's "value" attribute. init
 * resolves the data node once and attaches a listener built from the current id. dispose detaches
 * that listener, and the constructor ties dispose to the parent's disposal. createGroupBoxContents
 * dereferences controlDataNode, so init must run before it.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.repeat;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.validators.IntegerValidator;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.UniqueXmlNameValidator;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.IdChangedDataNodeListener;
import com.ibm.designer.ide.xsp.components.internal.panels.data.AllDataBindingComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Node;

/**
 * Repeat Basic Properties Panel
 */
public class RepeatBasicsPanel extends XSPBasicsPanel {

    private static final String INDEX_VAR_ATTR = "indexVar";
    private static final String ROWS_ATTR = "rows"; //$NON-NLS-1$
    private static final String FIRST_ATTR = "first"; //$NON-NLS-1$

    /**
     * Stays null until init resolves it; after that it is never reassigned.
     */
    private DataNode controlDataNode = null;
    private IdChangedDataNodeListener _idListener;

    public RepeatBasicsPanel(Composite parent, int style) {
        super(parent, style);
        _idListener = null;

        // Disposing the parent runs dispose, which removes the id listener from the data node.
        parent.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent event) {
                dispose();
            }
        });

    }

    protected boolean hasGroupBox() {
        return true;
    }

    /**
     * The unit control takes the left columns minus three; with five left columns it gets two.
     */
    protected GridData createUnitsGD() {
        return createControlGDSmallWidth(getNumLeftColumns() - 3);
    }

    protected void createPostSection() {
        init();
        Group iterationGroup = new Group(getCurrentParent(), SWT.NONE);
        iterationGroup.setText(ResourceHandler.getString("RepeatBasicsPanel.Iteration")); //$NON-NLS-1$
        // The group spans every left column and grabs extra width, but not extra height.
        GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, getNumLeftColumns(), 1);
        iterationGroup.setLayoutData(layoutData);
        iterationGroup.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(1));

        Label label = new Label(iterationGroup, SWT.NONE);
        label.setText(ResourceHandler.getString("RepeatBasicsPanel.Binddatausing")); //$NON-NLS-1$

        // Relies on the init call above, which supplies the data node that the binding edits.
        AllDataBindingComposite dataBindingComp = new AllDataBindingComposite(iterationGroup, SWT.NONE, getExtraData(),
                controlDataNode, "value", false, getContextHelpId()); //$NON-NLS-1$
        dataBindingComp.createPanel();
        GridData gdata = SWTLayoutUtils.createGDFill();
        dataBindingComp.setLayoutData(gdata);

    }

    public void init() {
        // The null check makes init idempotent, so the id listener is added only once even though
        // init can be called repeatedly.
        if (controlDataNode == null) {
            controlDataNode = DCUtils.findDataNodeBinding(this, true).getDataNode();

            IMember idMember = controlDataNode.getMember("id"); //$NON-NLS-1$
            String idValue = null;

            // The id is read only when the member is an attribute. If it is not, or if reading
            // fails, the listener is built with a null id.
            if (idMember instanceof IAttribute) {
                try {
                    idValue = controlDataNode.getValue((IAttribute) idMember);
                } catch (NodeException e) {
                    e.printStackTrace();
                }
            }
            // Keeps pagers attached to this repeat in sync when its id changes
            _idListener = new IdChangedDataNodeListener(idValue, "http://www.ibm.com/xsp/core", //$NON-NLS-1$
                    "pager"); //$NON-NLS-1$
            // Listening on the data node lets id changes be passed to pager elements in the core
            // namespace.
            controlDataNode.addDataNodeListener(_idListener);
        }
    }

    protected void createGroupBoxContents(Group group) {
        // This class always returns true, so the checkbox is created unless a subclass overrides
        // hasOptionToCreateControls.
        if (hasOptionToCreateControls()) {
            DCCheckbox checkbox = new DCCheckbox(group, SWT.CHECK);
            checkbox.setAttributeName("repeatControls"); //$NON-NLS-1$
            checkbox.setText(ResourceHandler.getString("RepeatBasicsPanel.Createcontrolsatpagecreation")); //$NON-NLS-1$
            checkbox.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 2, 1));
        }
        createLabel(ResourceHandler.getString("RepeatBasicsPanel.Startingindex"), null, //$NON-NLS-1$
                getLabelToolTipText(FIRST_ATTR));
        // Both the starting index and the repeat limit accept only values that pass the integer
        // validator.
        createDCTextComputed(FIRST_ATTR, createControlGDFill(1)).setValidator(IntegerValidator.instance);
        createLabel(ResourceHandler.getString("RepeatBasicsPanel.Repeatlimit"), null, //$NON-NLS-1$
                getLabelToolTipText(ROWS_ATTR));
        createDCTextComputed(ROWS_ATTR, createControlGDFill(1)).setValidator(IntegerValidator.instance);
        createLabel(ResourceHandler.getString("RepeatBasicsPanel.Identifiervar"), null, getLabelToolTipText("var")); //$NON-NLS-1$
        DCCompositeText textVar = createDCTextComputed("var", createControlGDFill(1)); //$NON-NLS-1$
        // The variable name must be a literal, because the field cannot be switched to a computed
        // value.
        textVar.setIsComputable(false);
        // Uniqueness is checked among "var" attributes under the parent of the data provider's
        // parent node. An empty value is accepted, so the field can be cleared.
        textVar.setValidator(new UniqueXmlNameValidator(((Node) controlDataNode.getDataProvider().getParentObject())
                .getParentNode(), "var", ResourceHandler.getString("RepeatBasicsPanel.Collectionname")) {
            @Override
            public boolean isValid(String expression, Messages messages) {
                if (StringUtil.isEmpty(expression)) {
                    return true;
                }
                return super.isValid(expression, messages);
            }
        });

        createLabel(ResourceHandler.getString("RepeatBasicsPanel.Indexname"), null, getLabelToolTipText(INDEX_VAR_ATTR)); //$NON-NLS-1$
        // The index name is checked against "var" attributes under the same node as the collection
        // name, and an empty value is also accepted.
        createDCTextComputed(INDEX_VAR_ATTR, createControlGDFill(1)).setValidator(new UniqueXmlNameValidator(
                ((Node) controlDataNode.getDataProvider().getParentObject()).getParentNode(), "var", ResourceHandler
                        .getString("RepeatBasicsPanel.Indexname.1")) {
            @Override
            public boolean isValid(String expression, Messages messages) {
                if (StringUtil.isEmpty(expression)) {
                    return true;
                }
                return super.isValid(expression, messages);
            }
        });
    }

    protected boolean hasOptionToCreateControls() {
        return true;
    }

    @Override
    public void dispose() {
        // The listener is removed only if init ran, which is when controlDataNode was set; the
        // superclass dispose runs in both cases.
        if (controlDataNode != null) {
            controlDataNode.removeDataNodeListener(_idListener);
        }
        super.dispose();

    }

    protected String getContextHelpId() {
        return "com.ibm.designer.domino.ui.doc.controlsBasicsPanel"; //$NON-NLS-1$
    }

}
