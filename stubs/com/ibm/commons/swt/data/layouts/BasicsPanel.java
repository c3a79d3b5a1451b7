// Stand-in for the panel toolkit's property-panel layouts: the basics panel of a control; its left column holds the
// fields the panel says it has (name, value, visible, read-only, disabled, tab order, access key), its right column an
// options group the panel fills.
package com.ibm.commons.swt.data.layouts;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.XmlNameValidator;
import com.ibm.commons.swt.data.controls.DCText;

public class BasicsPanel extends PropLayout2 {
	private final Map<String, Control> textControls = new HashMap<String, Control>();

	public BasicsPanel(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void createLeftContents(Composite parent) {
		if (hasName()) createName();
		if (hasValue()) createValue();
		if (hasVisible()) createVisible();
		if (hasReadOnly()) createCheck("Read-only", getReadOnlyAttr()); //$NON-NLS-1$
		if (hasEnabled()) createCheck("Disabled", getEnabledAttr()); //$NON-NLS-1$
		if (hasTabOrder()) createTabOrder();
		if (hasAccelerator()) createAccelerator();
		createPostSection();
	}

	/** What a panel adds under its fields. */
	protected void createPostSection() {}

	@Override
	protected void createRightContents(Composite parent) {
		if (hasGroupBox()) {
			Group group = new Group(parent, SWT.NONE);
			group.setLayout(createGroupBoxLayout(getNumGroupBoxColumns()));
			group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, getNumRightColumns(), 1));
			setCurrentParent(group);
			createGroupBoxContents(group);
			setCurrentParent(parent);
		}
	}

	/** The text field made for an attribute, null when the panel made none. */
	public Control getControlForText(String attr) {
		return textControls.get(attr);
	}

	/** The units field of an attribute; the stand-in makes none. */
	public Control getControlForUnits(String attr) {
		return null;
	}

	private Control createField(String label, String attr) {
		createLabel(label, null);
		Control c = createDCTextComputed(attr, createControlGDBigWidth(1));
		textControls.put(attr, c);
		return c;
	}

	private void createCheck(String label, String attr) {
		createDCCheckboxComputed(attr, "true", label, createFillSpanGD(getNumLeftColumns())); //$NON-NLS-1$
	}

	protected Control createName() {
		createLabel("Name:", null); //$NON-NLS-1$
		DCText t = createDCText(getNameAttr(), createControlGDBigWidth(1));
		t.setValidator(getNameValidator());
		textControls.put(getNameAttr(), t);
		return t;
	}

	protected void createValue() {
		createField("Label:", getValueAttr()); //$NON-NLS-1$
	}

	/** Checked, the control shows (no attribute); unchecked, its visible attribute is false. */
	protected void createVisible() {
		createDCCheckboxComputed(getVisibleAttr(), null, "false", true, "Visible", createFillSpanGD(getNumLeftColumns())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void createTabOrder() {
		createField("Tab index:", getTabOrderAttr()); //$NON-NLS-1$
	}

	public void createAccelerator() {
		createField("Access key:", getAcceleratorAttr()); //$NON-NLS-1$
	}

	protected boolean hasName() {
		return false;
	}

	protected boolean hasValue() {
		return false;
	}

	protected boolean hasVisible() {
		return false;
	}

	protected boolean hasReadOnly() {
		return false;
	}

	protected boolean hasEnabled() {
		return false;
	}

	protected boolean hasTabOrder() {
		return false;
	}

	protected boolean hasAccelerator() {
		return false;
	}

	protected boolean hasGroupBox() {
		return false;
	}

	protected void createGroupBoxContents(Group group) {}

	/** The text direction of the control: left to right or right to left. */
	protected void createBidi() {
		createLabel("Direction:", null); //$NON-NLS-1$
		createComboComputed(getBidiAttr(), new StringLookup(new String[] {"ltr", "rtl"}), createControlGDDefWidth(1), true, false); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected String getBidiAttr() {
		return "dir"; //$NON-NLS-1$
	}

	protected int getNumGroupBoxColumns() {
		return 2;
	}

	protected String getNameAttr() {
		return "id"; //$NON-NLS-1$
	}

	protected String getValueAttr() {
		return "value"; //$NON-NLS-1$
	}

	protected String getVisibleAttr() {
		return "rendered"; //$NON-NLS-1$
	}

	protected String getReadOnlyAttr() {
		return "readonly"; //$NON-NLS-1$
	}

	protected String getEnabledAttr() {
		return "disabled"; //$NON-NLS-1$
	}

	protected String getTabOrderAttr() {
		return "tabindex"; //$NON-NLS-1$
	}

	protected String getAcceleratorAttr() {
		return "accesskey"; //$NON-NLS-1$
	}

	protected IValidator getNameValidator() {
		return XmlNameValidator.instance;
	}

	/** Units of the width field; the stand-in makes no width and height fields. */
	@SuppressWarnings("rawtypes")
	protected List getWidthUnits() {
		return Collections.EMPTY_LIST;
	}

	@SuppressWarnings("rawtypes")
	protected List getHeightUnits() {
		return Collections.EMPTY_LIST;
	}
}
