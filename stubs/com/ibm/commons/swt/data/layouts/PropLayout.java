// Stand-in for the panel toolkit's property-panel layouts: a panel bound to the data node of the selected object, built
// when the host calls createPanel; its helpers make labels and data-bound controls in the current parent.
package com.ibm.commons.swt.data.layouts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCCompositeCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCLabel;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCRadioButton;
import com.ibm.commons.swt.data.controls.DCText;

public class PropLayout extends DCPanel {
	private static final int DEF_WIDTH = 150;
	private static final int BIG_WIDTH = 250;
	private static final int SMALL_WIDTH = 50;
	private static final int INDENT = 20;
	private Composite currentParent = this;

	public PropLayout(Composite parent, int style) {
		super(parent, style);
	}

	/** Builds the panel's contents (the data node may be bound before or after). */
	public void createPanel() {
		initialize();
		initLayout();
		createContents();
		afterPanelCreation();
	}

	protected void initialize() {}

	protected void initLayout() {
		setLayout(createChildLayout(getNumParentColumns()));
	}

	protected void createContents() {}

	protected void afterPanelCreation() {}

	protected int getNumParentColumns() {
		return 1;
	}

	public Composite getCurrentParent() {
		return currentParent;
	}

	public void setCurrentParent(Composite parent) {
		currentParent = parent;
	}

	public GridLayout createChildLayout(int columns) {
		return new GridLayout(columns, false);
	}

	public GridLayout createNoMarginGridLayout(int columns) {
		GridLayout l = new GridLayout(columns, false);
		l.marginWidth = 0;
		l.marginHeight = 0;
		return l;
	}

	public GridLayout createGroupBoxLayout(int columns) {
		return new GridLayout(columns, false);
	}

	public GridData createGroupBoxGridData() {
		return new GridData(SWT.FILL, SWT.FILL, true, false);
	}

	public GridData createSpanGD(int span) {
		return new GridData(SWT.BEGINNING, SWT.CENTER, false, false, span, 1);
	}

	public GridData createFillSpanGD(int span) {
		return new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1);
	}

	public GridData createFillGD(int span) {
		return createFillSpanGD(span);
	}

	public GridData createLabelSpanGD(int span, int indent) {
		GridData gd = createSpanGD(span);
		gd.horizontalIndent = indent;
		return gd;
	}

	public GridData createTableSpanGD(int span, int height) {
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, span, 1);
		gd.heightHint = height;
		return gd;
	}

	public GridData createExtraIndentGD(int span) {
		return createLabelSpanGD(span, INDENT);
	}

	private static GridData widthGD(int span, int width) {
		GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, span, 1);
		gd.widthHint = width;
		return gd;
	}

	public GridData createControlGDNoWidth(int span) {
		return createSpanGD(span);
	}

	public GridData createControlGDDefWidth(int span) {
		return widthGD(span, DEF_WIDTH);
	}

	public GridData createControlGDBigWidth(int span) {
		return widthGD(span, BIG_WIDTH);
	}

	public GridData createControlGDSmallWidth(int span) {
		return widthGD(span, SMALL_WIDTH);
	}

	public GridData createControlGDFill(int span) {
		return createFillSpanGD(span);
	}

	public GridData createControlGDMultiLine(int span, int lines, boolean fill) {
		GridData gd = new GridData(fill ? SWT.FILL : SWT.BEGINNING, SWT.FILL, fill, false, span, 1);
		gd.heightHint = lines * 15;
		return gd;
	}

	public Label createLabel(String text, GridData gd) {
		return createLabel(text, gd, null);
	}

	public Label createLabel(String text, GridData gd, String toolTip) {
		Label l = new Label(currentParent, SWT.NONE);
		l.setText(text == null ? "" : text); //$NON-NLS-1$
		l.setToolTipText(toolTip);
		l.setLayoutData(gd != null ? gd : createSpanGD(1));
		return l;
	}

	private <C extends Control> C laidOut(C control, Object gd) {
		control.setLayoutData(gd != null ? gd : createControlGDDefWidth(1));
		return control;
	}

	public DCLabel createDCLabel(String attr, GridData gd) {
		DCLabel l = laidOut(new DCLabel(currentParent, SWT.NONE), gd);
		l.setAttributeName(attr);
		return l;
	}

	public DCText createDCText(String attr, GridData gd) {
		DCText t = laidOut(new DCText(currentParent, SWT.BORDER), gd);
		t.setAttributeName(attr);
		return t;
	}

	public DCCompositeText createDCTextComputed(String attr, GridData gd) {
		return createDCTextComputed(attr, gd, SWT.NONE);
	}

	public DCCompositeText createDCTextComputed(String attr, GridData gd, int style) {
		DCCompositeText t = laidOut(new DCCompositeText(currentParent, style), gd);
		t.setAttributeName(attr);
		return t;
	}

	public DCCompositeText createDCTextNoWidth(String attr, GridData gd) {
		return createDCTextComputed(attr, gd);
	}

	public DCCompositeText createDCTextComputedPositiveIntegerOnly(String attr, GridData gd) {
		return createDCTextComputed(attr, gd);
	}

	public DCCompositeText createMultiLineText(String attr, GridData gd, int lines) {
		if (gd != null) gd.heightHint = lines * 15;
		return createDCTextComputed(attr, gd, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
	}

	public DCComboBox createCombo(String attr, ILookup lookup, GridData gd, boolean editable) {
		DCComboBox c = laidOut(new DCComboBox(currentParent, editable ? SWT.DROP_DOWN : SWT.READ_ONLY), gd);
		c.setLookup(lookup);
		c.setAttributeName(attr);
		return c;
	}

	public DCComboBox createCombo(String attr, ILookup lookup, GridData gd, boolean editable, int visibleItems) {
		DCComboBox c = createCombo(attr, lookup, gd, editable);
		c.setVisibleItemCount(visibleItems);
		return c;
	}

	public DCCompositeCombo createComboComputed(String attr, ILookup lookup, GridData gd, boolean firstBlankLine, boolean editable) {
		DCCompositeCombo c = laidOut(new DCCompositeCombo(currentParent, editable ? SWT.DROP_DOWN : SWT.READ_ONLY), gd);
		c.setFirstBlankLine(firstBlankLine);
		c.setLookup(lookup);
		c.setAttributeName(attr);
		return c;
	}

	public DCCompositeCombo createComboComputed(String attr, ILookup lookup, GridData gd, boolean firstBlankLine, boolean editable, String id) {
		return createComboComputed(attr, lookup, gd, firstBlankLine, editable);
	}

	public DCCheckbox createDCCheckBox(String attr, String checkedValue, String uncheckedValue, String label, GridData gd) {
		DCCheckbox c = laidOut(new DCCheckbox(currentParent, SWT.CHECK), gd);
		c.setText(label == null ? "" : label); //$NON-NLS-1$
		c.setCheckedValue(checkedValue);
		c.setUncheckedValue(uncheckedValue);
		c.setAttributeName(attr);
		return c;
	}

	public DCCheckbox createDCCheckBox(String attr, String checkedValue, String uncheckedValue, String label, GridData gd, String id) {
		return createDCCheckBox(attr, checkedValue, uncheckedValue, label, gd);
	}

	public DCCompositeCheckbox createDCCheckboxComputed(String attr, String checkedValue, String label, Object gd) {
		return createDCCheckboxComputed(attr, checkedValue, null, false, label, gd);
	}

	public DCCompositeCheckbox createDCCheckboxComputed(String attr, String checkedValue, String label, GridData gd, String id) {
		return createDCCheckboxComputed(attr, checkedValue, label, gd);
	}

	public DCCompositeCheckbox createDCCheckboxComputed(String attr, String checkedValue, String uncheckedValue, boolean defaultValue, String label, Object gd) {
		DCCompositeCheckbox c = laidOut(new DCCompositeCheckbox(currentParent, SWT.NONE), gd);
		c.getEditor().setText(label == null ? "" : label); //$NON-NLS-1$
		c.setCheckedValue(checkedValue);
		c.setUncheckedValue(uncheckedValue);
		c.setAttributeName(attr);
		if (defaultValue) c.setDefaultValue(true);
		return c;
	}

	public DCRadioButton createDCRadioButton(String attr, String value, String label, GridData gd) {
		DCRadioButton b = laidOut(new DCRadioButton(currentParent, SWT.RADIO), gd);
		b.setText(label == null ? "" : label); //$NON-NLS-1$
		b.setCheckedValue(value);
		b.setAttributeName(attr);
		return b;
	}

	/** The child is enabled while the button's selection equals the state given. */
	public void addStateDependantChild(final Button button, final Control child, final boolean state) {
		Runnable update = () -> {
			if (!child.isDisposed()) child.setEnabled(button.getSelection() == state);
		};
		button.addListener(SWT.Selection, e -> update.run());
		update.run();
	}
}
