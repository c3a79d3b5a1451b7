/*
 * Builds the font-formatting tab of a style panel as an SWT grid of label-and-control rows.
 * Construction registers the help id, then createContents places a note and a bold title above
 * whatever the superclass builds. createLeftContents adds rows for font family, size, color, style
 * toggles and alignment toggles. It adds each row only when FormatUtils reports that style as
 * supported by the extension it gets from getExtraData. The installed font list is read once and
 * kept in a static array that every instance shares.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.css.FormatBean;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.util.FontUtil;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.editor.XFacesEditorPlugin;
import com.ibm.designer.domino.xsp.registry.PropertyDesignerExtension;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

// -----------------------------------------------
//
// Font Panel 
//
// -----------------------------------------------
/**
 * Swt panel to display font informations
 */
public class FontPanel
            extends AbstractStylePanel {

    // List of available family name = [array of available fonts]
    private static String[]   FONT_FAMILIES;

    // List of font size
    private static String[]   FONT_SIZE_LABELS = new String[]{"8","9","10","11","12","14","16","18","20","22","24","26","28","36","48","72"};

    /**
     * Kept in step, index by index, with FONT_SIZE_LABELS, because both arrays are given together
     * to the size combo's StringLookup: the "12" entry pairs with "12pt". Adding a size means
     * adding it at the same position in both arrays.
     */
    private static String[]	  FONT_SIZE_CODES  = new String[]{"8pt","9pt","10pt","11pt","12pt","14pt","16pt","18pt","20pt","22pt","24pt","26pt","28pt","36pt","48pt","72pt"};

    /**
     * Width of the left grid: a label takes one cell and a control spans NUM_COLS - 1 = 5. The
     * style row and the alignment row each need all six cells when every control appears: one
     * label, four toggle buttons and one reset button.
     */
    private static final int  NUM_COLS = 6; // hardcoded number of columns
	/**
	 * Pixel width hint for the font size combo, which is created with no default width.
	 */
	private static final int  SIZE_WHINT = 50; // hardcoded size of the control

    /**
     * Constructor 
	 * @param parent
	 * @param style
	 */
	public FontPanel(Composite parent,
			                       int style) {
		// Delegates with a null container figure.
		this(parent, style, null);
	}

    /**
     * Constructor
     * @param parent
     * @param style
     */
    public FontPanel(Composite parent, int style, StyleContainerFigure containerFigure) {
		// Help context id passed here matches the one returned by getContextHelpId; change both
		// together.
		super(parent, style, containerFigure, false, true, false);
        UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.panelsStylesFontTab"); 
        
    }

  	protected void createContents() {
  		// Runs before super.createContents so the note and title are created, and therefore laid
  		// out, ahead of the superclass's controls.
  		createTopContents();
        super.createContents();
  	}

    /**
     * Also used by createTopContents as the horizontal span of the title label.
     */
    protected int getNumLeftColumns() {
        return NUM_COLS;
    }

	/**
	 * Returns the list of available fonts
	 */
	private String[] getFontFamilies() {
        // Lazy static cache: the first panel to need the list fills it from FontUtil, and later
        // calls and other instances reuse the same array.
        if (FONT_FAMILIES == null) {   
            Vector v = FontUtil.getFontFamilies();
            FONT_FAMILIES = new String[v.size()];
            v.toArray(FONT_FAMILIES);
        }
        return FONT_FAMILIES;
	}

    /**
	 * Create the left column layout
	 */
	protected void createLeftContents(Composite left) {

		super.createLeftContents(left);

	    // Every row below is gated by a check against this extension.
	    PropertyDesignerExtension info = getFacesProperyExtension(); 
        // The family and size rows need the "font" style as well as their own style, while color,
        // style and alignment rows are checked independently of it.
        boolean font = FormatUtils.isStyleSupported(info, "font"); 
        if(font) {
            // Font family
            if (FormatUtils.isStyleSupported(info, "font-family")) { 
                createLabel(StringUtil.removeMnemonics(ResourceHandler.getString("FontPanel.Family"), !isInDialog()), null); 
                // Two family combos are created: this one from the FormatBean family list and the
                // next from the installed fonts.
                createCombo("fontFamilyOnly", new StringLookup(FormatBean.FONT_FAMILY_ONLY), createControlGDDefWidth(NUM_COLS - 1), true); 

                createLabel(StringUtil.removeMnemonics(ResourceHandler.getString("FontPanel.Font"), !isInDialog()), null); 
                createCombo("fontFamily", new StringLookup(getFontFamilies()), createControlGDDefWidth(NUM_COLS - 1), true, 4);
            }
        
            // Font size
            if (FormatUtils.isStyleSupported(info, "font-size")) { 
                createLabel(StringUtil.removeMnemonics(ResourceHandler.getString("FontPanel.Size"), !isInDialog()), null); 
                // createControlGDNoWidth supplies no width, so the hint is set explicitly to
                // SIZE_WHINT.
                GridData gd = createControlGDNoWidth(NUM_COLS - 1);
                gd.widthHint = SIZE_WHINT;
                createCombo("fontSize", new StringLookup(FONT_SIZE_CODES, FONT_SIZE_LABELS), gd, true); 
            }
        }
		
        // Font color
        if (FormatUtils.isStyleSupported(info, "color")) { 
            createLabel(StringUtil.removeMnemonics(ResourceHandler.getString("FontPanel.Color"), !isInDialog()), null); 
            createColorButton("color", createControlGDNoWidth(NUM_COLS - 1),  
            		ResourceHandler.getString("FontPanel.Fontcolorbutton"), ResourceHandler.getString("FontPanel.Resetfontcolorbutton")); 
        }

		boolean canHaveBold = FormatUtils.isStyleSupported(info, "font-weight"); // bold is font-weight=bold
		boolean canHaveItalic = FormatUtils.isStyleSupported(info, "font-weight");
		boolean canHaveDecoration = FormatUtils.isStyleSupported(info, "text-decoration"); // underline and strike-through are text decorations
		
		// Value passed to the alignment toggle buttons
		String label = ""; 

		// The "Style" label is created only if at least one of the toggles below will follow it,
		// so no empty row appears.
		if(canHaveBold || canHaveItalic || canHaveDecoration) {
			// Font style
			createLabel(StringUtil.removeMnemonics(ResourceHandler.getString("FontPanel.Style"), !isInDialog()), null);

			String bold = "fontWeightBold";
			String italic = "fontStyleItalic";
			String underline = "textDecorationUnderline";
			String strike = "textDecorationStrike";

			if(canHaveBold) {
				createToggleButton(bold, XFacesEditorPlugin.getImageDescriptor("icons/styleBold.gif"), createControlGDNoWidth(1), null, null,  //$NON-NLS-1$
						ResourceHandler.getString("FontPanel.Boldbutton")); 
			}
			if(canHaveItalic) {
				createToggleButton(italic, XFacesEditorPlugin.getImageDescriptor("icons/styleItalic.gif"), null, null, null,  //$NON-NLS-1$
						ResourceHandler.getString("FontPanel.Italicbutton"));
			}
			if(canHaveDecoration) {
				createToggleButton(underline, XFacesEditorPlugin.getImageDescriptor("icons/styleUnderscore.gif"), null, null, null,  //$NON-NLS-1$
						ResourceHandler.getString("FontPanel.Underlinebutton")); 
				createToggleButton(strike, XFacesEditorPlugin.getImageDescriptor("icons/styleStrike.gif"), null, null, null,  //$NON-NLS-1$
						ResourceHandler.getString("FontPanel.Strikethroughbutton")); 
			}
			
			// Collects the keys of only the toggles actually created above, so the reset button is
			// handed exactly those keys.
			List styles = new ArrayList();
			if(canHaveBold) {
				styles.add(bold);
			}
			if(canHaveItalic) {
				styles.add(italic);
			}
			if(canHaveDecoration) {
				styles.add(strike);
				styles.add(underline);
			}

			createResetButton(styles, null, ResourceHandler.getString("FontPanel.Resettextdecorationbutton")); 

		}
	      
        // text align
        if (FormatUtils.isStyleSupported(info, "text-align")) { 
            createLabel(StringUtil.removeMnemonics(ResourceHandler.getString("FontPanel.Alignment"), !isInDialog()), null); 

            // All four alignment buttons share the "textAlign" key and differ only in the value
            // passed ("left", "center", "right", "justify"), so one property backs the whole
            // group.
            createToggleButton("textAlign", XFacesEditorPlugin.getImageDescriptor("icons/alignLeft.gif"), createControlGDNoWidth(1), "left", label, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            		ResourceHandler.getString("FontPanel.Leftalignmentbutton")); 
           
            createToggleButton("textAlign", XFacesEditorPlugin.getImageDescriptor("icons/alignCenter.gif"), null, "center", label, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            		ResourceHandler.getString("FontPanel.Centeralignmentbutton")); 
            
            createToggleButton("textAlign", XFacesEditorPlugin.getImageDescriptor("icons/alignRight.gif"), null, "right", label, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            		ResourceHandler.getString("FontPanel.Rightalignmentbutton")); 
           
            createToggleButton("textAlign", XFacesEditorPlugin.getImageDescriptor("icons/alignJustify.gif"), null, "justify", label, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            		ResourceHandler.getString("FontPanel.Justifyalignmentbutton")); 
            
            // The reset button gets just the single "textAlign" key shared by the four buttons
            // above.
            createResetButton(Collections.singletonList("textAlign"), null, ResourceHandler.getString("FontPanel.Resettextalignmentbutton"));  //$NON-NLS-1$ 
        }

	}

	/**
	 * Protected so a subclass can supply a different extension; the default derives it from
	 * getExtraData through FormatUtils.
	 */
	protected PropertyDesignerExtension getFacesProperyExtension() {
		return FormatUtils.getStyleExtension(getExtraData());
	}

    protected void createTopContents() {
        // Spans both columns of the panel's layout. The width hint from getControlWidthHint is
        // what lets the SWT.WRAP label below wrap instead of growing to one long line.
        Composite top = new CustomComposite(this, SWT.NONE, "style.panel.inxtrux.id"); 
        GridData gd = SWTLayoutUtils.createGDFillHorizontalNoGrab();
        gd.horizontalSpan = 2;
        gd.widthHint = getControlWidthHint();
        top.setLayoutData(gd);
        GridLayout gl = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2);
        // Adds space between the note and the separator block.
        gl.marginBottom = 10;
        top.setLayout(gl);
        
        Label l = new Label(top, SWT.WRAP);
        l.setText(ResourceHandler.getString("FontPanel.Stylesfromthestylesheetassociated")); 
        l.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
        // A second composite holds the horizontal separator and, beneath it, the bold "local
        // custom formatting" title.
        Composite c = new CustomComposite(this, SWT.NONE, "FontPanel_Separator_Composite.id"); 
    	gd = SWTLayoutUtils.createGDFillHorizontalNoGrab();
    	gd.horizontalSpan = 2;
        c.setLayoutData(gd);
        gl = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2);
        gl.marginBottom = 7;
        c.setLayout(gl);
        Label sep = new Label(c, SWT.HORIZONTAL | SWT.SEPARATOR);
        sep.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
        gd = SWTLayoutUtils.createGDFillHorizontalNoGrab();
        gd.horizontalSpan = getNumLeftColumns();
        Label title = new Label(c, SWT.NONE);
        title.setText(ResourceHandler.getString("FontPanel.Localcustomformatting")); 
        // Bold font derived from the title's own font marks where the editable controls begin.
        title.setFont(FontUtil.getBoldFont(title));
        title.setLayoutData(gd);
    }

	/**
	 * Must stay equal to the id registered in the constructor.
	 */
	protected String getContextHelpId() {
		return "com.ibm.designer.domino.ui.doc.panelsStylesFontTab";
	}
}
