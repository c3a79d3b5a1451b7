/*
 * Builds the basics panel for an image tag as a group box with two labelled computed text fields.
 * The first sets the image source through an image picker, and the second sets the alternate text.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.image;

import com.ibm.designer.domino.xsp.internal.editors.ImagePickerEditor;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Basics panel used for the &lt;xp:image&gt; tag
 *
 */
public class ImageBasicsPanel extends XSPBasicsPanel {

    /**
     * Used both for the label's tooltip lookup and for the field's bound attribute, so the two
     * always match.
     */
    private static final String ALT_ATTR = "alt";

    public ImageBasicsPanel(Composite parent,int style) {
        super(parent,style);
    }

    // Image basic panel always has a group box
    protected boolean hasGroupBox() {
        return  true;
    }

    // Create all the controls attributes
    protected void createGroupBoxContents(Group theGroupBox) {
    	

        createLabel( ResourceHandler.getString("ImageBasicsPanel.Imagesource"),null,getLabelToolTipText("url"));
        // Binds the "url" attribute to a one-column wide computed text field, and attaches an
        // image picker as its property editor so the source can be chosen instead of typed.
        createDCTextComputed("url",createControlGDBigWidth(1)).setPropertyEditor(new ImagePickerEditor());

        createLabel( ResourceHandler.getString("ImageBasicsPanel.Alternatetext"), null,getLabelToolTipText(ALT_ATTR));
        createDCTextComputed(ALT_ATTR, createControlGDBigWidth(1));
        
    }
}
