/*
 * Basics property panel for a view control. The right side holds a multi-line summary field. The
 * left side, after the inherited controls, adds a combo that picks the XPage for opening selected
 * documents and a computed combo for the window behaviour stored in the target attribute. Width
 * and height controls are enabled or disabled depending on whether viewStyle is computed. A
 * listener tied to the element's id is added to the data node when the left side is built and
 * removed in dispose, which the composite's dispose listener calls.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.css.FormatBean;
import com.ibm.commons.css.NonStyledFormatBean;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.editors.support.ValueChangedEvent;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.IdChangedDataNodeListener;
import com.ibm.designer.ide.xsp.components.internal.panels.format.XSPFormatBean;

import java.util.HashMap;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ViewBasicsPanel extends XSPBasicsPanel {
	private IdChangedDataNodeListener _idListener = null;
	private DataNode _dn = null;
	private static final String LABEL_WIN_BEHVR = ResourceHandler.getString("ViewBasicsPanel.Windowbehaviorfornavigationandlin"); //$NON-NLS-1$
	// Used for combo box label for Link panel and View Panel.
	private static final String LABEL_COMBOBOX_DEFAULT = ResourceHandler.getString("LinkBasicsPanel.Useapplicationdefault"); //$NON-NLS-1$
	private static final String LABEL_COMBOBOX_SAME_WIN = ResourceHandler.getString("LinkBasicsPanel.Openinsamewindowandtab"); //$NON-NLS-1$
	private static final String LABEL_COMBOBOX_NEW_WIN = ResourceHandler.getString("LinkBasicsPanel.Opennewwindowortabperclientprefer"); //$NON-NLS-1$

	// These values are used for the Window behavior property for Link panel and View Panel.
	private static String[] ATTRIB_VALS = new String[] { "_self", "_blank" }; //$NON-NLS-1$ //$NON-NLS-2$
	// Corresponding combo box labels for the Window behavior property values.
	private static String[] ATTRIB_LABELS = new String[] { LABEL_COMBOBOX_SAME_WIN, LABEL_COMBOBOX_NEW_WIN };
	
	// Tool tip text based on target property value.
	private static HashMap<String, String> winBehaveTooltipMap = new HashMap<String, String>();
	static {
		// Update hashmap of winBehaveTooltip.
		winBehaveTooltipMap.put("", LABEL_COMBOBOX_DEFAULT);//$NON-NLS-1$
		// Each stored target value uses its combo label as its tooltip; the empty key covers an
		// unset target.
		winBehaveTooltipMap.put(ATTRIB_VALS[0], LABEL_COMBOBOX_SAME_WIN);
		winBehaveTooltipMap.put(ATTRIB_VALS[1], LABEL_COMBOBOX_NEW_WIN);
	}

	public ViewBasicsPanel(Composite parent, int cid) {
		super(parent, cid);
	}

	protected boolean hasGroupBox() {
		return false;
	}

	protected int getNumRightColumns() {
		return 2;
	}

	protected boolean hasWidth() {
		return true;
	}

	protected void createRightContents(Composite rightComposite) {
		//summary tab
		createLabel(ResourceHandler.getString("ViewBasicsPanel.Summary"), createLabelSpanGD(1, 1), getLabelToolTipText("summary")); //$NON-NLS-1$
		createMultiLineText("summary", createControlGDDefWidth(1), 4); //$NON-NLS-1$
	}

	/**
	 * Reads viewStyle. If it holds a computed expression, the width and height controls are
	 * disabled and mwWidth is shown; otherwise the reverse happens. A NodeException leaves style
	 * null, and that null is what isStringComputed receives.
	 */
	protected void checkComputed(Label mwWidth, DataNode dataNode) {
		String style = null;
		try {
			style = (String) dataNode.getValue((IAttribute) dataNode.getMember("viewStyle")); //$NON-NLS-1$
		} catch (NodeException e) {
			e.printStackTrace();
		}
		boolean isComputed = ComputedValueUtils.isStringComputed(style);
		if (isComputed) {
			toggleHeightAndWidth(false);
			mwWidth.setVisible(true);
		} else {
			toggleHeightAndWidth(true);
			mwWidth.setVisible(false);
		}
	}

	protected String getStyleAttribute() {
		return "viewStyle"; //$NON-NLS-1$
	}

	/**
	 * With style-based sizing, the format bean works through the viewStyle attribute; otherwise a
	 * NonStyledFormatBean over the same node is used.
	 */
	protected FormatBean createFormatBean(DataNode dataNode) {
		if (usesStyleForHeightWidth()) {
			return new XSPFormatBean(dataNode, "viewStyle"); // $NON-NLS-1$
		} else {
			return new NonStyledFormatBean(dataNode);
		}
	}

	protected void createLeftContents(Composite composite) {
		// Ties dispose() to the composite's disposal, so the id listener registered below is
		// detached when the widgets go.
		composite.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				dispose();
			}
		});

		super.createLeftContents(composite);

		GridData gd1 = SWTLayoutUtils.createGDFillHorizontal();
		gd1.horizontalSpan = 4;
		gd1.verticalIndent = 7;
		createLabel(ResourceHandler.getString("ViewPanelDominoViewDynamicPanel.Atruntimeopenselecteddocumentusin"), gd1); //$NON-NLS-1$

		// The span of 4 makes the combo fill the row. The blank first line, shown with the title
		// text, lets pageName stay unset. The lookup lists the project's XPages.
		DCCompositeCombo pageCombo = new DCCompositeCombo(getCurrentParent(), 4, "page.name.id"); //$NON-NLS-1$
		pageCombo.setFirstBlankLine(true);
		pageCombo.setFirstLineTitle(ResourceHandler.getString("ViewBasicsPanel.XPageassociatedwiththedocumentsfo")); //$NON-NLS-1$
		// The cast requires the panel's designer project to be a Domino designer project.
		StringLookup lookup = DesignElementUtil.getXPageLookup((IDominoDesignerProject) getExtraData().getDesignerProject());
		pageCombo.setLookup(lookup);
		pageCombo.setAttributeName("pageName"); //$NON-NLS-1$
		GridData gd2 = SWTLayoutUtils.createGDFillHorizontal();
		gd2.horizontalSpan = 4;
		pageCombo.setLayoutData(gd2);

		/*
		 * Add panel change listener for page combo.
		 */
		_dn = getDataNode();

		// The id is read only when the id member is an attribute. Otherwise, or if the read fails,
		// the listener gets a null id.
		if (_dn != null) {
			IMember member = _dn.getMember("id"); //$NON-NLS-1$
			String id = null;
			if (member instanceof IAttribute) {
				try {
					id = (String) _dn.getValue((IAttribute) member);
				} catch (NodeException e) {
					e.printStackTrace();
				}
			}

			// The listener is created with the current id, a namespace and the tag name pager. It
			// stays registered on _dn until dispose.
			_idListener = new IdChangedDataNodeListener(id, "http://www.ibm.com/xsp/core", "pager"); //$NON-NLS-1$ //$NON-NLS-2$
			_dn.addDataNodeListener(_idListener);
		}
		/*
		 * XSP Properties - windowBehavior(target)
		 */
		createLabel(LABEL_WIN_BEHVR, GridDataFactory.copyData(gd2), getLabelToolTipText("target")); //$NON-NLS-1$
		// copyData gives each control its own GridData, since SWT layout data objects must not be
		// shared between controls.
		final DCCompositeCombo combo = createComboComputed("target", new StringLookup(ATTRIB_VALS, ATTRIB_LABELS), //$NON-NLS-1$
				GridDataFactory.copyData(gd2), true, true);

		combo.setFirstLineTitle(LABEL_COMBOBOX_DEFAULT);

		// Build up tooltip text based on target property value.
		String tooltipMsgStr = winBehaveTooltipMap.get(""); //$NON-NLS-1$
		// An unset target keeps the default tooltip. A set target looks up its label; for example,
		// _blank shows the new-window text.
		if (StringUtil.isNotEmpty(combo.getValue())) {
			tooltipMsgStr = winBehaveTooltipMap.get(combo.getValue());
		}
		combo.getEditorControl().setToolTipText(tooltipMsgStr);

		// Change tooltip text in case target value gets changed from basic panel
		combo.addValueChangedListener(new ValueChangedListener() {

			@Override
			public void valueChanged(ValueChangedEvent event) {
				// Keeps the tooltip in step with later target changes. A value with no entry in
				// the map gives a null tooltip.
				combo.getEditorControl().setToolTipText(winBehaveTooltipMap.get(combo.getValue()));
			}
		});
	}

	/**
	 * @see org.eclipse.swt.widgets.Widget#dispose()
	 */
	@Override
	public void dispose() {
		// _dn is null when no data node existed when the left side was built, and in that case no
		// listener was added.
		if (_dn != null) {
			_dn.removeDataNodeListener(_idListener);
		}
		super.dispose();
	}
}
