/*
 * Lays out the format panel for a view. The left column holds a custom formatting section, a
 * draw2d preview of the style figure and a runtime options group. The right column holds the style
 * class box, the style picker tree and the sheet buttons. createContents first makes the custom
 * formatting strip, then builds the superclass contents. createChildComposites puts each column in
 * its own composite and fills it through createLeftContents and createRightContents. Styles are
 * edited through the viewStyle and viewStyleClass attributes, and attribute changes reported by
 * the preview figure go to updateAttr.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class ViewFormatPanel extends FormatPanel {

	/**
	 * Set by createRuntimeGroupBox and read by createRuntimeControls, so the group must be built
	 * first.
	 */
	private Composite _groupBox = null;
	/**
	 * Created in createContents before the superclass contents, because
	 * createCustomFormattingSection makes it the current parent.
	 */
	private Composite _customFormattingComposite;
	/**
	 * Static labels, looked up once when the class loads.
	 */
	private static String THEME_LABEL = ResourceHandler
			.getString("ViewFormatPanel.Theme"); //$NON-NLS-1$
	private static String RUNTIME_OPTIONS_GROUP_LABEL = ResourceHandler
			.getString("ViewFormatPanel.RuntimeOptions"); //$NON-NLS-1$

	public ViewFormatPanel(Composite parent, int style,
			StyleContainerFigure styleFigure) {
		super(parent, style, styleFigure, null);
	}

	protected String getDefaultAttr() {
		return "viewStyleClass"; //$NON-NLS-1$
	}

	@Override
	protected void createLeftContents(Composite parent) {
		// init runs first so the style attribute names are set before any section is built;
		// createRuntimeControls depends on _groupBox from the call just before it.
		init();
		adjustLeftPanelWidth(parent);
		createCustomFormattingSection(parent);
		createViewVisualization(parent);
		createRuntimeGroupBox(parent);
		createRuntimeControls(_groupBox);
	}

	private void adjustLeftPanelWidth(Composite parent) {
		Object layoutData = parent.getLayoutData();
		if (layoutData instanceof GridData) {
			GridData gd = (GridData) layoutData;

			// Stops the left column from taking extra width while still filling its cell, then
			// lays out parent again so the change takes effect.
			gd.grabExcessHorizontalSpace = false;
			gd.horizontalAlignment = SWT.FILL;
			parent.layout();
		}
	}

	private void createCustomFormattingSection(Composite parent) {
		// Custom formatting controls go into _customFormattingComposite; the current parent is
		// switched back to parent at the end so later sections land in the column.
		super.setCurrentParent(_customFormattingComposite);
		super.createCustomFormattingSection();
		super.setMaxLength(95);

		new Label(_customFormattingComposite, SWT.HORIZONTAL | SWT.SEPARATOR)
				// separator line below the custom formatting section
				.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());

		super.setCurrentParent(parent);
	}

	private void init() {
		DataNode dataNode = getDataNode();
		// With no data node the computed fields are not set up, but the attribute names below are
		// still set.
		if (dataNode != null) {
			IAttribute viewStyle = (IAttribute) dataNode
					.getMember("viewStyle"); //$NON-NLS-1$
			IAttribute viewStyleClass = (IAttribute) dataNode
					.getMember("viewStyleClass"); //$NON-NLS-1$
			super.initComputedFields(dataNode, viewStyle, viewStyleClass);
		}
		super.setStyleAttr("viewStyle"); //$NON-NLS-1$
		super.setStyleClassAttr("viewStyleClass"); //$NON-NLS-1$
	}
	
	@Override
	protected void createContents() {
		_customFormattingComposite = new CustomComposite(this, SWT.NONE,
				"viewStylePanel_CustomFomatting_Section.id"); //$NON-NLS-1$
		GridData gd = SWTLayoutUtils.createGDFillHorizontal();
		gd.horizontalSpan = 2;
		_customFormattingComposite.setLayoutData(gd);
		GridLayout gl = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2);
		gl.marginBottom = 7;
		_customFormattingComposite.setLayout(gl);
		
		super.createContents();

		// Called once the controls exist, with viewStyleClass, the same attribute the preview
		// starts on.
		updateAttr("viewStyleClass"); //$NON-NLS-1$
	}

	private void createRuntimeControls(Composite parent) {
		setCurrentParent(parent);
		createAddThemeArea();
		super.createDisableRuntimeDefaultStylesButton();
	}

	@Override
	protected void createAddThemeArea() {
		createLabel(THEME_LABEL, null);
		// Theme row: a label plus a bordered text field bound to themeId, sized to 40 columns.
		DCCompositeText DCCC = (DCCompositeText) createDCTextComputed(
				"themeId", SWTLayoutUtils //$NON-NLS-1$
						.createGDFillHorizontal(), SWT.BORDER);
		DCCC.setCols(40);
	}

	private void createRuntimeGroupBox(Composite parent) {

		Group GB = new Group(parent, SWT.NONE);

		GB.setText(RUNTIME_OPTIONS_GROUP_LABEL);
		GB.setLayout(createGroupBoxLayout(3));

		_groupBox = GB;
		GridData gd = SWTLayoutUtils.createGDFillHorizontal();
		// Spans three columns, matching the preview canvas above it.
		gd.horizontalSpan = 3;
		_groupBox.setLayoutData(gd);
	}
	
	private void createViewVisualization(Composite parent) {
		Canvas canvas = new Canvas(parent, SWT.NONE);
		GridData gd = SWTLayoutUtils.createGDFillHorizontal();
		gd.heightHint = 240;
		gd.horizontalSpan = 3;
		canvas.setLayoutData(gd);

		SWTUtils.setBackgroundColor(canvas);
		// Sets a zero draw2d margin width so the figure uses the full width of the canvas.
		LayoutManager layoutMgr = styleFigure.getLayoutManager();
		if (layoutMgr instanceof org.eclipse.draw2d.GridLayout) {
			((org.eclipse.draw2d.GridLayout) layoutMgr).marginWidth = 0;
		}

		// add model
		styleFigure.initComputedFields(getDataNode());

		// LightweightSystem hosts the draw2d style figure on the SWT canvas.
		LightweightSystem fLws = new LightweightSystem(canvas);
		fLws.setContents(styleFigure);

		styleFigure.setCurrAttr("viewStyleClass"); //$NON-NLS-1$
		// A reported attribute name reaches updateAttr only if the data node has a member with
		// that name; a null node or an unknown name is ignored.
		styleFigure.addAttrListener(new StyleAttrListener() {
			public void styleAttrChanged(String attrName) {
				DataNode dataNode = getDataNode();
				if (dataNode != null) {
					IAttribute attr = (IAttribute) dataNode.getMember(attrName);
					if (attr != null) {
						updateAttr(attrName);
					}
				}
			}
		});
	}

	@Override
	protected void createChildComposites() {

		// Each column is a DCPanel or a plain Composite, as useDCPanel decides. It becomes the
		// current parent before its contents are built.
		if (isFirstColumnUsed()) {
			Composite firstComp;
			if (useDCPanel()) {
				firstComp = new DCPanel(this, SWT.NONE);
			} else {
				firstComp = new Composite(this, SWT.NONE);
			}
			firstComp.setLayout(createChildLayout(getNumLeftColumns()));
			firstComp.setLayoutData(createColumnGridData());
			setCurrentParent(firstComp);
			createLeftContents(firstComp);
		}

		if (isSecondColumnUsed()) {
			Composite rightComp;
			if (useDCPanel()) {
				rightComp = new DCPanel(this, SWT.NONE);
			} else {
				rightComp = new Composite(this, SWT.NONE);
			}
			rightComp.setLayout(createChildLayout(getNumRightColumns()));
			rightComp.setLayoutData(createColumnGridData());
			setCurrentParent(rightComp);
			createRightContents(rightComp);
		}
	}

	@Override
	protected void createRightContents(Composite parent) {
		// Replaces the layout set in createChildComposites with three columns. The empty label
		// fills the first cell of its row, so the buttons panel spans the other two.
		parent.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(3));
		setCurrentParent(parent);

		super.createClassBox();
		super.createStylePickerTree(getDataNode(), (IAttribute) getDataNode()
				.getMember(getAttr()));

		createLabel("", null); //$NON-NLS-1$

		_buttonsPanel = new Composite(getCurrentParent(), SWT.NONE);
		_buttonsPanel.setLayoutData(createControlGDNoWidth(2));
		_buttonsPanel.setLayout(createNoMarginGridLayout(2));

		super.createAddSheetButton();
		super.createRemoveSheetButton();
	}

	protected boolean isSecondColumnUsed() {
		// Always true, so the right column is always built.
		return true;
	}

}
