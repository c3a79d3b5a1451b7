package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.css.api.CSSLengthUnits;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.util.FontUtil;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.registry.PropertyDesignerExtension;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * This panel contains a part of the Format page to set certain css properties. 
 */
public class MarginsPanel extends AbstractStylePanel {

    /**
     * The padding group spans four columns, and the margin group drops to three when padding is
     * shown.
     */
    private static final int RIGHT_COLS = 3;
    private static final int LEFT_COLS = 4;
    private static final String UNITS_LABEL = ResourceHandler.getString("MarginsPanel.Units"); //$NON-NLS-1$

    private boolean margin;
    private boolean topMargin;
    private boolean bottomMargin;
    private boolean leftMargin;
    private boolean rightMargin;
    
    private boolean padding;
    private boolean topPadding;
    private boolean bottomPadding;
    private boolean leftPadding;
    private boolean rightPadding;
    
    /** support for using the panel on the Format page and in the style dialog */
    public MarginsPanel(Composite parent, int style){
    	// Defaults to allowing data node edits and to dummy mode, with no style container figure.
    	this(parent,style,true,true);
    }
    public MarginsPanel(Composite parent, int style, boolean allowDataNodeEdit, boolean isDummy){
    	this(parent,style, allowDataNodeEdit, isDummy, null);
    }
    public MarginsPanel(Composite parent, int style,boolean allowDataNodeEdit, boolean isDummy,StyleContainerFigure styleContainerFigure) {
        super(parent, style, styleContainerFigure,false, allowDataNodeEdit,isDummy);
        UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.panelsStylesMarginsTab"); //$NON-NLS-1$
    }

    /** Layout of the panel */
    protected void createContents() {
    	// The top contents must be built before the base layout so the stylesheet note and
    	// separator sit above both groups.
    	createTopContents();
        super.createContents();
    }

    @Override
    protected void initialize(){
    	// For each style, know if it's supported...
		PropertyDesignerExtension styleExtension = FormatUtils.getStyleExtension(getExtraData());
		
		// Each flag records whether the style extension supports one CSS property, and the groups
		// and fields below are built only for supported ones.
		margin = FormatUtils.isStyleSupported(styleExtension, "margin"); //$NON-NLS-1$
		topMargin = FormatUtils.isStyleSupported(styleExtension, "margin-top"); //$NON-NLS-1$
		bottomMargin = FormatUtils.isStyleSupported(styleExtension, "margin-bottom"); //$NON-NLS-1$
		leftMargin = FormatUtils.isStyleSupported(styleExtension, "margin-left"); //$NON-NLS-1$
		rightMargin = FormatUtils.isStyleSupported(styleExtension, "margin-right"); //$NON-NLS-1$

		padding = FormatUtils.isStyleSupported(styleExtension, "padding"); //$NON-NLS-1$
		topPadding = FormatUtils.isStyleSupported(styleExtension, "padding-top"); //$NON-NLS-1$
		bottomPadding = FormatUtils.isStyleSupported(styleExtension, "padding-bottom"); //$NON-NLS-1$
		leftPadding = FormatUtils.isStyleSupported(styleExtension, "padding-left"); //$NON-NLS-1$
		rightPadding = FormatUtils.isStyleSupported(styleExtension, "padding-right"); //$NON-NLS-1$
    }
    @Override
    protected boolean isFirstColumnUsed() {
    	// Padding fills the first column only if the shorthand and at least one side are
    	// supported, since a lone shorthand has no field here.
    	if(padding && (topPadding || bottomPadding || leftPadding || rightPadding)) {
        	return true;
        }

    	return false;
    }
    protected boolean isSecondColumnUsed() {
    	// Margin fills the second column under the same rule: the shorthand plus at least one
    	// side.
    	if(margin && (topMargin || bottomMargin || leftMargin || rightMargin)) {
    		return true;
    	}
    	
    	return false;
    }
    
    @Override
	protected int getNumRightColumns() {
		// Without padding the margin group takes over the full four columns; otherwise it gets
		// three.
		if(!isFirstColumnUsed()) {
			return LEFT_COLS;
		}else {
			return RIGHT_COLS;
		}
		
	}

	@Override
	protected int getNumLeftColumns() {
		return LEFT_COLS;
	}

    protected void createLeftContents(Composite parent) {
		super.createLeftContents(parent);
		
		//padding
		Group gr = new Group(parent, SWT.NONE);
		gr.setText(ResourceHandler.getString("MarginsPanel.Padding")); //$NON-NLS-1$
		gr.setBackground(getDefaultBackgroundColor());
		// Need to set the current parent to provide utilities to automatically increase the grabExcess property
		// in case only one column is shown which would automatically increase the size of controls in other groups
		setCurrentParent(gr);
		
		gr.setLayoutData(createGroupBoxGridData());	
		gr.setLayout(createGroupBoxLayout(LEFT_COLS));

		// One GridData instance is shared by all four padding text fields.
		GridData gdStandardTextBox1 = createControlGDSmallWidth(1);

	   	// Fields are added left, right, top, bottom; each label is created before its field so the
	   	// pair lines up across the group's columns.
	   	if ( this.leftPadding ) {
	   		createLeftLabel();
	    	//create text field and combo box for left
			createUnitsTextAndCombo("padding-left", CSSLengthUnits.VALUES, gdStandardTextBox1, false, false, false, null,ResourceHandler.getString("MarginsPanel.Unitscomboboxforleftpadding"),UNITS_LABEL); //$NON-NLS-1$ //$NON-NLS-2$
		}

	
		if ( this.rightPadding ) {
			createRightLabel();
			//create text field and combo box for right
			createUnitsTextAndCombo("padding-right", CSSLengthUnits.VALUES, gdStandardTextBox1, false, false, false, null,ResourceHandler.getString("MarginsPanel.Unitscomboboxforrightpadding"),UNITS_LABEL); //$NON-NLS-1$ //$NON-NLS-2$
		}
	
		if ( this.topPadding ) {
			createTopLabel();
			//create text field and combo box for top
			createUnitsTextAndCombo("padding-top", CSSLengthUnits.VALUES,  gdStandardTextBox1, true, false, false, null,ResourceHandler.getString("MarginsPanel.Unitscomboboxfortoppadding"),UNITS_LABEL); //$NON-NLS-1$ //$NON-NLS-2$
		}
	
		if ( this.bottomPadding ) {
			createBottomLabel();

			//create text field and combo box for bottom
			createUnitsTextAndCombo("padding-bottom", CSSLengthUnits.VALUES, gdStandardTextBox1, true, false, false, null,ResourceHandler.getString("MarginsPanel.Unitscomboboxforbottompadding"),UNITS_LABEL); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
	}
	/**
	 * Mnemonics are stripped outside a dialog, where the mnemonic keys would not apply.
	 */
	private void createLeftLabel() {
		createLabel(StringUtil.removeMnemonics(ResourceHandler.getString("MarginsPanel.Left"),!isInDialog()), null); //$NON-NLS-1$
	}

	private void createRightLabel() {
		createLabel(StringUtil.removeMnemonics(ResourceHandler.getString("MarginsPanel.Right"),!isInDialog()), null); //$NON-NLS-1$
	}
	private void createTopLabel() {
		createLabel(StringUtil.removeMnemonics(ResourceHandler.getString("MarginsPanel.Top"),!isInDialog()), null); //$NON-NLS-1$
	}
	private void createBottomLabel() {
		createLabel(StringUtil.removeMnemonics(ResourceHandler.getString("MarginsPanel.Bottom"),!isInDialog()), null); //$NON-NLS-1$
	}

	

	@Override
	protected void createRightContents(Composite parent) {
		super.createRightContents(parent);
		
		//create margin Group
		Group gr = new Group(parent, SWT.NONE);
		gr.setText(ResourceHandler.getString("MarginsPanel.Margin")); //$NON-NLS-1$
		gr.setBackground(getDefaultBackgroundColor());		
		// Need to set the current parent to provide utilities to automatically increase the grabExcess property
		// in case only one column is shown which would automatically increase the size of controls in other groups
		setCurrentParent(gr);
		
		gr.setLayoutData(createGroupBoxGridData());	
		gr.setLayout(createGroupBoxLayout(LEFT_COLS));

		// Unlike the padding group, margin fields use a plain GridData with only the small width
		// hint.
		GridData gdStandardTextBox1 = new GridData();
		gdStandardTextBox1.widthHint = getControlSmallWidthHint();

		if ( this.leftMargin ) {
			createLeftLabel();
			//create text field and combo box for left
			String id = ResourceHandler.getString("MarginsPanel.leftmarginamount"); //$NON-NLS-1$
			createUnitsTextAndCombo("margin-left", CSSLengthUnits.VALUES, gdStandardTextBox1, false, false, false, id,ResourceHandler.getString("MarginsPanel.Unitscomboboxforleftmargin"),UNITS_LABEL); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		if ( this.rightMargin ) {
			createRightLabel();
			//create text field and combo box for right
			String id = ResourceHandler.getString("MarginsPanel.rightmarginamount"); //$NON-NLS-1$
			createUnitsTextAndCombo("margin-right", CSSLengthUnits.VALUES,gdStandardTextBox1, false, false, false, id,ResourceHandler.getString("MarginsPanel.Unitscomboboxforrightmargin"),UNITS_LABEL); //$NON-NLS-1$ //$NON-NLS-2$
		}


		if ( this.topMargin ) {
			createTopLabel();
			//create text field and combo box for top
			String id = ResourceHandler.getString("MarginsPanel.topmarginamount"); //$NON-NLS-1$
			createUnitsTextAndCombo("margin-top", CSSLengthUnits.VALUES, gdStandardTextBox1, true, false, false, id,ResourceHandler.getString("MarginsPanel.Unitscomboboxfortopmargin"),UNITS_LABEL); //$NON-NLS-1$ //$NON-NLS-2$
		}


		if ( this.bottomMargin ) {
			createBottomLabel();

			//create text field and combo box for bottom
			String id = ResourceHandler.getString("MarginsPanel.bottommarginamount"); //$NON-NLS-1$
			createUnitsTextAndCombo("margin-bottom", CSSLengthUnits.VALUES,gdStandardTextBox1, true, false, false, id,ResourceHandler.getString("MarginsPanel.Unitscomboboxforbottommargin"),UNITS_LABEL); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
	}
    
	protected void createTopContents() {
		Composite topComposite = new CustomComposite(this, SWT.NONE, "style.panel.inxtrux.id"); //$NON-NLS-1$
		GridData gd = SWTLayoutUtils.createGDFillHorizontalNoGrab();
		// Spans both panel columns so the note runs across the padding and margin groups.
		gd.horizontalSpan = 2;
		gd.widthHint = getControlWidthHint();
		topComposite.setLayoutData(gd);
		GridLayout layout = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2);
		// Bottom margin of 10 separates the note from the separator; the separator panel uses 7.
		layout.marginBottom = 10;
		topComposite.setLayout(layout);
		
		Label styleFromStyleSheet = new Label(topComposite, SWT.WRAP);
		styleFromStyleSheet.setText(ResourceHandler.getString("MarginsPanel.Stylesfromthestylesheetassociated")); //$NON-NLS-1$
		styleFromStyleSheet.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());


		Composite separatorPanel = new CustomComposite(this, SWT.NONE, "StylePanel_Separator_Composite.id"); //$NON-NLS-1$
		GridData gd2 = SWTLayoutUtils.createGDFillHorizontalNoGrab();
		gd2.horizontalSpan = 2;
		separatorPanel.setLayoutData(gd2);
		GridLayout layout2 = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2);
		layout2.marginBottom = 7;
		separatorPanel.setLayout(layout2);

		// Separator and local custom formatting label
		Label separator = new Label(separatorPanel, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		
		GridData gd1 = SWTLayoutUtils.createGDFillHorizontalNoGrab();
		// The span uses the left column count, four, not the two columns of this layout.
		gd1.horizontalSpan = getNumLeftColumns();
		Label localCustomFormatting = new Label(separatorPanel, SWT.NONE);
		localCustomFormatting.setText(ResourceHandler.getString("MarginsPanel.Localcustomformatting")); //$NON-NLS-1$
		localCustomFormatting.setFont(FontUtil.getBoldFont(localCustomFormatting));
		localCustomFormatting.setLayoutData(gd1);
	}

}
