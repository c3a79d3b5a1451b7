/*
 * Builds the Background and Border groups of a style panel, below an information message and a
 * separator. initialize asks the style extension for the edited data which CSS properties it
 * supports, and stores each answer in a flag. isFirstColumnUsed and isSecondColumnUsed combine
 * those flags to decide whether each group appears. createLeftContents and createRightContents
 * then add one labelled control for each supported property, bound by names such as
 * backgroundColor or borderStyle. The combos store the literal CSS keywords. The creation methods
 * read the flags, so if initialize has not run, every property test fails and no rows are added.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;
import com.ibm.commons.swt.util.FontUtil;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.internal.editors.ImagePickerEditor;
import com.ibm.designer.domino.xsp.registry.PropertyDesignerExtension;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class StylingPanel extends AbstractStylePanel {
	
	/**
	 * Column count of the Background grid. Each row is a label in one column plus a control
	 * spanning LEFT_COLS - 1 = 3 columns, so each property fills exactly one row of 4.
	 */
	private static final int LEFT_COLS = 4;

	/**
	 * Support flags set by initialize. The background and border flags gate a whole group, and
	 * each has* flag gates a single row.
	 */
	private boolean background;
	private boolean hasBGColor;
	private boolean hasImage;
	private boolean hasRepeat;
	private boolean hasAttachment;
	private boolean hasPosition;
	private boolean border;
	private boolean hasBorderColor;
	private boolean hasBorderStyle;
	private boolean hasBorderWidth;

	/**
	 * CSS background-position keywords, stored in the style as written. They are passed with
	 * BACKGROUND_POSITIONS_LABELS into one StringLookup, so a label must sit at the same index as
	 * its keyword; reorder or extend both arrays together.
	 */
	private static final String[] BACKGROUND_POSITIONS = { 
		"top left", "top center", "top right", "center left",
		"center center", "center right", "bottom left", "bottom center", "bottom right" };
	
	private static final String[] BACKGROUND_POSITIONS_LABELS = {
		ResourceHandler.getString("StylingPanel.topleft"),
		ResourceHandler.getString("StylingPanel.topcenter"),
		ResourceHandler.getString("StylingPanel.topright"),
		ResourceHandler.getString("StylingPanel.centerleft"),
		ResourceHandler.getString("StylingPanel.centercenter"),
		ResourceHandler.getString("StylingPanel.centerright"),
		ResourceHandler.getString("StylingPanel.bottomleft"),
		ResourceHandler.getString("StylingPanel.bottomcenter"),
		ResourceHandler.getString("StylingPanel.bottomright") 
	};

	/**
	 * CSS background-repeat keywords, kept index for index with BACKGROUND_REPEAT_LABELS below;
	 * for example, entry 1 "repeat-x" pairs with the repeatx label.
	 */
	private static final String[] BACKGROUND_REPEAT = {
		"repeat", "repeat-x", "repeat-y", "no-repeat" };

	private static final String[] BACKGROUND_REPEAT_LABELS = {
		ResourceHandler.getString("StylingPanel.repeat.1"),
		ResourceHandler.getString("StylingPanel.repeatx"),
		ResourceHandler.getString("StylingPanel.repeaty"),
		ResourceHandler.getString("StylingPanel.norepeat") 
	};

	private static final String[] BACKGROUND_ATTACHMENT_LABELS = {
		ResourceHandler.getString("StylingPanel.scroll"),
		ResourceHandler.getString("StylingPanel.fixed") 
	};
	
	/**
	 * Attachment keywords, paired by index with BACKGROUND_ATTACHMENT_LABELS declared just above.
	 */
	private static final String[] BACKGROUND_ATTACHMENT_CODES = {
		"scroll", "fixed" 
	};
	
	
	/**
	 * CSS border-width keywords, paired by index with BORDER_WIDTHS_LABELS.
	 */
	private static final String[] BORDER_WIDTHS = {
		"thin", "medium", "thick" };
	
	private static final String[] BORDER_WIDTHS_LABELS = {
		ResourceHandler.getString("StylingPanel.Thin"),
		ResourceHandler.getString("StylingPanel.Medium"),
		ResourceHandler.getString("StylingPanel.Thick") 
	};
	
	/**
	 * CSS border-style keywords, paired by index with the eight entries of BORDER_STYLES_LABELS.
	 */
	private static final String[] BORDER_STYLES = {
		"dotted", "dashed", "solid", "double", "groove", "ridge", "inset", "outset" };
	
	private static final String[] BORDER_STYLES_LABELS = {
		ResourceHandler.getString("StylingPanel.dotted"),
		ResourceHandler.getString("StylingPanel.dashed"),
		ResourceHandler.getString("StylingPanel.solid"),
		ResourceHandler.getString("StylingPanel.double"),
		ResourceHandler.getString("StylingPanel.groove"),
		ResourceHandler.getString("StylingPanel.ridge"),
		ResourceHandler.getString("StylingPanel.inset"),
		ResourceHandler.getString("StylingPanel.outset") 
	};
	
	/**
	 * Shows both the background and the border sections, and uses no style figure.
	 */
	public StylingPanel(Composite parent, int style) {
		this(parent, style, true, true);
	}

	/**
	 * Passes a null StyleContainerFigure; the two section flags go on to the superclass unchanged.
	 */
	public StylingPanel(Composite parent, int style, boolean showBackground, boolean showBorders) {
		this(parent, style, showBackground, showBorders, null);
	}

	public StylingPanel(Composite parent, int style, boolean background, boolean borders,
			StyleContainerFigure styleFigure) {
		super(parent, style, styleFigure, false, background, borders);
		// Attaches the context help topic with this id to the panel.
		UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.panelsStylesBackgroundTab"); //$NON-NLS-1$
	}
	
	@Override
	protected void createContents() {
		// The message and separator are created before the superclass contents, so they are this
		// panel's first children and lay out above the columns.
		createTopContents();
		super.createContents();
	}


	@Override
	protected void initialize() {
		// Looks up the style extension once, then asks it about each CSS property. Any property it
		// does not support leaves its flag false, and that control is never created.
		PropertyDesignerExtension propertyDesignerExtension = FormatUtils.getStyleExtension(getExtraData());
		background = FormatUtils.isStyleSupported(propertyDesignerExtension, "background"); //$NON-NLS-1$
		hasBGColor = FormatUtils.isStyleSupported(propertyDesignerExtension, "background-color"); //$NON-NLS-1$
		hasImage = FormatUtils.isStyleSupported(propertyDesignerExtension, "background-image"); //$NON-NLS-1$
		hasRepeat = FormatUtils.isStyleSupported(propertyDesignerExtension, "background-repeat"); //$NON-NLS-1$
		hasAttachment = FormatUtils.isStyleSupported(propertyDesignerExtension, "background-attachment"); //$NON-NLS-1$
		hasPosition = FormatUtils.isStyleSupported(propertyDesignerExtension, "background-position"); //$NON-NLS-1$
		border = FormatUtils.isStyleSupported(propertyDesignerExtension, "border"); //$NON-NLS-1$
		hasBorderColor = FormatUtils.isStyleSupported(propertyDesignerExtension, "border-color"); //$NON-NLS-1$
		hasBorderStyle = FormatUtils.isStyleSupported(propertyDesignerExtension, "border-style"); //$NON-NLS-1$
		hasBorderWidth = FormatUtils.isStyleSupported(propertyDesignerExtension, "border-width"); //$NON-NLS-1$
	}
	

	@Override
	protected boolean isFirstColumnUsed() {
		// Needs both the background shorthand and at least one longhand property. For example,
		// background plus only background-image gives true, while background-image without
		// background gives false and hides the whole group.
		if (background && (hasBGColor || hasImage || hasRepeat || hasAttachment || hasPosition)) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean isSecondColumnUsed() {
		// Same rule as the first column: border must be supported together with at least one of
		// border-color, border-style or border-width.
		if (border && (hasBorderColor || hasBorderStyle || hasBorderWidth)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void createLeftContents(Composite parent) {
		super.createLeftContents(parent);

		Group group = new Group(parent, SWT.NONE);
		group.setText(ResourceHandler.getString("StylingPanel.Background")); 

		group.setBackground(getDefaultBackgroundColor());
		// The group is made the current parent before any row is created below, so the labels and
		// controls go inside it.
		setCurrentParent(group);
		group.setLayoutData( createGroupBoxGridData() );
		group.setLayout( createGroupBoxLayout(getNumLeftColumns()) );
		
		if ( hasBGColor ) {
			createLabel( StringUtil.removeMnemonics( ResourceHandler.getString("StylingPanel.Color"), !isInDialog() ), null); //$NON-NLS-1$
			createColorButton( "backgroundColor", createControlGDNoWidth(LEFT_COLS - 1),  //$NON-NLS-1$
					ResourceHandler.getString("StylingPanel.Backgroundcolorbutton"), //$NON-NLS-1$
					ResourceHandler.getString("StylingPanel.Resetbackgroundcolorbutton") ); //$NON-NLS-1$
		}
		
		if ( hasImage ) {
			createLabel( StringUtil.removeMnemonics( ResourceHandler.getString("StylingPanel.ImageURL"), !isInDialog() ), null); //$NON-NLS-1$
			// Image URL row: a text field bound to backgroundImage that spans the three control
			// columns.
			DCCompositeText dcText = createDCTextComputed( "backgroundImage", createControlGDFill(LEFT_COLS - 1)); //$NON-NLS-1$
			// Runs the picker's dialog result through FormatUtils.parseStyleUrl, so the field
			// receives the parsed form rather than the raw dialog value.
			ImagePickerEditor imageEditor = new ImagePickerEditor() {
				@Override
				public String callDialog(CompositeEditor editor, String props) {
					props = super.callDialog(editor, props);
					return FormatUtils.parseStyleUrl(props);
				}
			};
			dcText.setPropertyEditor( imageEditor );
			// Turns off the computed-value option and the menu button for this field; the value is
			// typed or picked only.
			dcText.setIsComputable(false);
			dcText.setHasMenuButton(false);
			initPropertyEditor( imageEditor, "backgroundImage" ); //$NON-NLS-1$
		}

		
		// One default-width span of three columns is used by the repeat, attachment and position
		// combos, so they line up.
		GridData gd = createControlGDDefWidth(LEFT_COLS - 1);
		if ( hasRepeat ) {
			createLabel( StringUtil.removeMnemonics( ResourceHandler.getString("StylingPanel.Repeat"), !isInDialog() ), null); //$NON-NLS-1$
			createCombo( "backgroundRepeat", new StringLookup(BACKGROUND_REPEAT, BACKGROUND_REPEAT_LABELS), gd, true); //$NON-NLS-1$
		}

		if ( hasAttachment ) {
			createLabel( StringUtil.removeMnemonics( ResourceHandler.getString("StylingPanel.Attachment"), !isInDialog() ), null); //$NON-NLS-1$
			createCombo( "backgroundAttachment",  //$NON-NLS-1$
					new StringLookup(BACKGROUND_ATTACHMENT_CODES, BACKGROUND_ATTACHMENT_LABELS), gd, true);
		}

		if ( hasPosition ) {
			createLabel( StringUtil.removeMnemonics( ResourceHandler.getString("StylingPanel.Position"), !isInDialog() ), null); //$NON-NLS-1$
			createCombo( "backgroundPosition", new StringLookup(BACKGROUND_POSITIONS, BACKGROUND_POSITIONS_LABELS), gd, true); //$NON-NLS-1$
		}
		

	}
	@Override
	protected void createRightContents(Composite parent) {
		super.createRightContents(parent);

		Group group = new Group(parent, SWT.NONE);
		group.setText(ResourceHandler.getString("StylingPanel.Border")); 

		group.setBackground(getDefaultBackgroundColor());
		// Same pattern as the Background group, except the column count comes from
		// getNumRightColumns.
		setCurrentParent(group);
		group.setLayoutData( createGroupBoxGridData() );
		group.setLayout( createGroupBoxLayout(getNumRightColumns()) );
		
		if ( hasBorderColor ) {
			createLabel( StringUtil.removeMnemonics( ResourceHandler.getString("StylingPanel.Color.1"), !isInDialog() ), null); //$NON-NLS-1$
			// Border controls span one column, so each row is a label plus a single control.
			createColorButton( "borderColor", createControlGDNoWidth(1),  //$NON-NLS-1$
					ResourceHandler.getString("StylingPanel.Bordercolorbutton"), //$NON-NLS-1$
					ResourceHandler.getString("StylingPanel.Resetbordercolorbutton") ); //$NON-NLS-1$
		}
		
		if ( hasBorderStyle ) {
			createLabel( StringUtil.removeMnemonics( ResourceHandler.getString("StylingPanel.Style"), !isInDialog() ), null); //$NON-NLS-1$
			createCombo( "borderStyle", new StringLookup(BORDER_STYLES, BORDER_STYLES_LABELS), //$NON-NLS-1$
					createControlGDDefWidth(1), true);
		}

		if ( hasBorderWidth ) {
			createLabel( StringUtil.removeMnemonics( ResourceHandler.getString("StylingPanel.Width"), !isInDialog() ), null); //$NON-NLS-1$
			createCombo( "borderWidth", new StringLookup(BORDER_WIDTHS, BORDER_WIDTHS_LABELS),  //$NON-NLS-1$
					createControlGDNoWidth(1), true);
		}
	}
	

	@Override
	protected int getNumLeftColumns() {
		// Fixed at LEFT_COLS, the value the spans in createLeftContents are computed from.
		return LEFT_COLS;
	}
	
	
	
	/**
	 * Builds two strips above the columns: a wrapping information message, then a separator line
	 * followed by a bold heading for local formatting.
	 */
	protected void createTopContents() {
		Composite msg = new CustomComposite(this, SWT.NONE, "style.panel.inxtrux.id"); //$NON-NLS-1$
		
		GridData gd = SWTLayoutUtils.createGDFillHorizontalNoGrab();
		gd.horizontalSpan = 2;
		// The width hint gives the wrapping label a width to wrap at, instead of letting it grow
		// into one long line.
		gd.widthHint = getControlWidthHint();
		msg.setLayoutData(gd);
		
		GridLayout gl = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2);
		// A bottom margin of 10 spaces the message away from the separator strip.
		gl.marginBottom = 10;
		msg.setLayout(gl);
		
		Label infoMessage = new Label(msg, SWT.WRAP);
		infoMessage.setText( ResourceHandler.getString("StylingPanel.Stylesfromthestylesheetassociated") ); //$NON-NLS-1$
		infoMessage.setLayoutData( SWTLayoutUtils.createGDFillHorizontal() );

		Composite separator = new CustomComposite( this, SWT.NONE, "StylingPanel_Separator_Composite.id" );			 //$NON-NLS-1$
		
		gd = SWTLayoutUtils.createGDFillHorizontalNoGrab();
		gd.horizontalSpan = 2;
		separator.setLayoutData(gd);
		
		gl = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2);
		gl.marginBottom = 7;
		separator.setLayout( gl );
		
		// A horizontal separator line filling the strip's width, placed above the bold heading.
		new Label( separator, SWT.HORIZONTAL | SWT.SEPARATOR ).setLayoutData( SWTLayoutUtils.createGDFillHorizontal() );
		
		gd = SWTLayoutUtils.createGDFillHorizontalNoGrab();
		gd.horizontalSpan = getNumLeftColumns();

		Label sep = new Label( separator, SWT.NONE );
		sep.setText( ResourceHandler.getString("StylingPanel.Localcustomformatting") ); //$NON-NLS-1$

		sep.setFont( FontUtil.getBoldFont(sep) );
		sep.setLayoutData(gd);
	}
	
}
