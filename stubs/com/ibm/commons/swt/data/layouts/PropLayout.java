// Stand-in for the panel toolkit's property-panel layouts: a panel bound to the data node of the selected object, built
// when the host calls createPanel; its helpers make labels and data-bound controls in the current parent.
package com.ibm.commons.swt.data.layouts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.ibm.commons.css.api.CSSLengthUnits;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.NodeException;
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
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.util.IFigureContext;

public class PropLayout extends DCPanel {
	private static final int DEF_WIDTH = 150;
	private static final int BIG_WIDTH = 250;
	private static final int SMALL_WIDTH = 50;
	private static final int INDENT = 20;
	private Composite currentParent = this;
	private final List<Runnable> afterCreation = new ArrayList<Runnable>();

	private boolean disposing;

	public PropLayout(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Dispose, e -> disposing = true);
	}

	/** A panel tied to its contents' disposal is disposed once, however often it is asked while it goes. */
	@Override
	public void dispose() {
		if (!disposing) super.dispose();
	}

	/** Builds the panel's contents (the data node may be bound before or after). */
	public void createPanel() {
		initialize();
		initLayout();
		createContents();
		afterPanelCreation();
		for (Runnable r : afterCreation) r.run();
		afterCreation.clear();
	}

	/** Runs once the panel is built. */
	public void runAfterCreation(Runnable r) {
		afterCreation.add(r);
	}

	/** The figure of the selected control on the canvas; the stand-in's panels show no sizes from it. */
	public void setFigureContext(IFigureContext figureContext) {
	}

	/** The data node's objects changed: the panel's controls read their values again. */
	public void resetControlListeners() {
		getDataNode().resetData();
	}

	/** The tooltip of a member's label; the stand-in has none. */
	protected String getLabelToolTipText(String attr) {
		return null;
	}

	public Color getDefaultBackgroundColor() {
		return getBackground();
	}

	public int getExtraIndentAmt() {
		return INDENT;
	}

	public int getControlIndentAmt() {
		return INDENT;
	}

	public int getControlWidthHint() {
		return DEF_WIDTH;
	}

	public int getControlBigWidthHint() {
		return BIG_WIDTH;
	}

	public int getControlSmallWidthHint() {
		return SMALL_WIDTH;
	}

	public GridData createColumnGridData() {
		return new GridData(SWT.FILL, SWT.FILL, true, false);
	}

	/** The field of a size: as wide as a small number. */
	public GridData createSizeTextGD(int span) {
		return createControlGDSmallWidth(span);
	}

	/** Height and width fields, each a number with its unit, for the units given. */
	public void createHeightWidthSection(GridData gd, List<CSSLengthUnits> heightUnits, List<CSSLengthUnits> widthUnits, boolean height, boolean width) {
		if (height) {
			createLabel("Height:", null); //$NON-NLS-1$
			createUnitsTextAndCombo("height", heightUnits, gd, false, false, false, null, null, null); //$NON-NLS-1$
		}
		if (width) {
			createLabel("Width:", null); //$NON-NLS-1$
			createUnitsTextAndCombo("width", widthUnits, height ? createSizeTextGD(1) : gd, false, false, false, null, null, null); //$NON-NLS-1$
		}
	}

	/** A bold title over a span of columns. */
	public Label createHeading(String text, int span) {
		Label l = createLabel(text, createSpanGD(span));
		l.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		return l;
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

	/** The columns of a part beside the panel's grid, on its right; the stand-in lays out none. */
	protected int getNumRightColumns() {
		return 0;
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

	protected GridData createControlGDBigWidth(int span) {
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

	protected Label createLabel(String text, Object gd) {
		return createLabel(text, gd, null);
	}

	protected Label createLabel(String text, Object gd, String toolTip) {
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

	public DCText createDCTextNoWidth(String attr, GridData gd) {
		return createDCText(attr, gd);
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

	/** A combo whose first line, offering no value, shows the title given. */
	public DCCompositeCombo createComboComputed(String attr, ILookup lookup, GridData gd, boolean firstBlankLine, boolean editable, String id, String firstLineTitle) {
		DCCompositeCombo c = createComboComputed(attr, lookup, gd, firstBlankLine, editable);
		if (firstLineTitle != null) c.setFirstLineTitle(firstLineTitle);
		return c;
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
		c.getEditor().getCheckbox().setText(label == null ? "" : label); //$NON-NLS-1$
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

	/** A button showing a color member; it picks a new color, and its reset button removes the member. */
	public Button createColorButton(final String attr, GridData gd, String label, String resetLabel) {
		Composite buttons = laidOut(new Composite(currentParent, SWT.NONE), gd);
		buttons.setLayout(createNoMarginGridLayout(2));
		final Button b = new Button(buttons, SWT.PUSH);
		b.setToolTipText(label);
		final DataNode node = DCUtils.findDataNode(currentParent, true);
		Runnable show = () -> {
			String v = value(node, attr);
			if (!b.isDisposed()) b.setText(v == null ? "" : v); //$NON-NLS-1$
		};
		b.addListener(SWT.Selection, e -> {
			org.eclipse.swt.graphics.RGB rgb = new ColorDialog(b.getShell()).open();
			if (rgb != null) setValue(node, attr, String.format("#%02x%02x%02x", rgb.red, rgb.green, rgb.blue)); //$NON-NLS-1$
			show.run();
		});
		Button reset = new Button(buttons, SWT.PUSH);
		reset.setText(resetLabel == null ? "" : resetLabel); //$NON-NLS-1$
		reset.addListener(SWT.Selection, e -> {
			setValue(node, attr, null);
			show.run();
		});
		show.run();
		return b;
	}

	/** A toggle button: pressed, the member holds the value given ("true" when none), else the other one. */
	public DCCheckbox createToggleButton(String attr, Object image, GridData gd, String checkedValue, String uncheckedValue, String toolTip) {
		DCCheckbox b = laidOut(new DCCheckbox(currentParent, SWT.TOGGLE), gd);
		if (image instanceof ImageDescriptor) b.setImage(((ImageDescriptor) image).createImage());
		b.setToolTipText(toolTip);
		b.setCheckedValue(checkedValue != null ? checkedValue : "true"); //$NON-NLS-1$
		b.setUncheckedValue(uncheckedValue != null && uncheckedValue.length() > 0 ? uncheckedValue : null);
		b.setAttributeName(attr);
		return b;
	}

	/** A button that removes the members given. */
	public Button createResetButton(List<String> attrs, GridData gd, String label) {
		return createResetButton(attrs, label, gd, label);
	}

	public Button createResetButton(final List<String> attrs, String label, GridData gd, String toolTip) {
		Button b = laidOut(new Button(currentParent, SWT.PUSH), gd);
		b.setText(label == null ? "" : label); //$NON-NLS-1$
		b.setToolTipText(toolTip);
		final DataNode node = DCUtils.findDataNode(currentParent, true);
		b.addListener(SWT.Selection, e -> {
			for (String a : attrs) setValue(node, a, null);
		});
		return b;
	}

	/**
	 * A length: its number typed in a field and its unit chosen beside it, stored together ("12px"); both take the cells
	 * the panel gives, the field as wide as it asks.
	 */
	public Text createUnitsTextAndCombo(final String attr, List<CSSLengthUnits> units, GridData gd, boolean a, boolean b, boolean c,
			String id, String unitsToolTip, String unitsLabel) {
		Composite length = laidOut(new Composite(currentParent, SWT.NONE), createSpanGD(gd.horizontalSpan));
		length.setLayout(createNoMarginGridLayout(2));
		final Text text = laidOut(new Text(length, SWT.BORDER), new GridData(gd.widthHint, SWT.DEFAULT));
		final Combo combo = new Combo(length, SWT.READ_ONLY);
		combo.setItems(CSSLengthUnits.getCSSValuesForList(units));
		combo.setToolTipText(unitsToolTip);
		final DataNode node = DCUtils.findDataNode(currentParent, true);
		final boolean[] showing = { false };
		Runnable show = () -> {
			String v = value(node, attr);
			CSSLengthUnits u = CSSLengthUnits.getFromEntireTag(v);
			showing[0] = true;
			text.setText(v == null ? "" : u == null ? v : v.substring(0, v.length() - CSSLengthUnits.getCSSValue(u).length())); //$NON-NLS-1$
			combo.setText(u == null ? "" : CSSLengthUnits.getCSSValue(u)); //$NON-NLS-1$
			showing[0] = false;
		};
		org.eclipse.swt.widgets.Listener write = e -> {
			if (showing[0]) return;
			String n = text.getText().trim();
			setValue(node, attr, n.length() == 0 ? null : n + (combo.getText().length() == 0 ? "px" : combo.getText())); //$NON-NLS-1$
		};
		text.addListener(SWT.Modify, write);
		combo.addListener(SWT.Selection, write);
		show.run();
		return text;
	}

	private static String value(DataNode node, String attr) {
		try {
			return node == null || !(node.getMember(attr) instanceof IAttribute) ? null : node.getValue((IAttribute) node.getMember(attr));
		} catch (NodeException e) {
			return null;
		}
	}

	private static void setValue(DataNode node, String attr, String value) {
		try {
			if (node != null && node.getMember(attr) instanceof IAttribute) node.setValue((IAttribute) node.getMember(attr), value, node.getDataChangeNotifier());
		} catch (NodeException e) {
			// the member stays as it was
		}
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
