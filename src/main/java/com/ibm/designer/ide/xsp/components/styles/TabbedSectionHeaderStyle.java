/*
 * Styles a tabbed-section header as three styles that work together: this header box, a title-text
 * child and an expanded-section icon child. Both children are built lazily and initialised on the
 * same style owner. update refreshes the header, then the text, then the image, and creates the
 * children on first use. The header applies a default colour and a fixed margin in doIgnoreStyle,
 * and it skips the colour when the headerStyle attribute already names background-color.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ValueUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleIMG;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class TabbedSectionHeaderStyle extends HTMLStyleImpl {
    private static RGB BACKGROUND_COLOR = new RGB(139, 139, 122);
    /**
     * This is created in doIgnoreStyle only when the default colour is applied, and it is released
     * in dispose.
     */
    private Color backgroundColor;
    private static final Length MARGIN_LENGTH = new Length(10.0f, 0);
    
    private HTMLStyleIMG imageStyle;
    private static final String SECTION_EXPANDED_LOC = "icons/section_expanded.gif";
    private XMLStyle sectionTitleStyle;
    
    
    @Override
    public void dispose() {
        super.dispose();
        if (backgroundColor != null) {
            backgroundColor.dispose();
        }
    }
    
    @Override
    protected void doIgnoreStyle() {
        super.doIgnoreStyle();
        String headerStyle = FormModelUtil.getAttribute(getDomElement(), "headerStyle");
        // use a default background color unless the header style defines one
        try {
            Display display = PlatformUI.getWorkbench().getDisplay();
            if(headerStyle != null) {
                if(headerStyle.toLowerCase().indexOf("background-color") == -1) {
                    backgroundColor = new Color(display, BACKGROUND_COLOR);
                    cssStyle.setColor(12, backgroundColor);
                }
            } else {
                backgroundColor = new Color(display, BACKGROUND_COLOR);
                cssStyle.setColor(12, backgroundColor);   
            }
        } catch(NullPointerException ex) {
            // no workbench available
        }
        // This is applied after the try, so the margin is set whether or not the workbench lookup
        // failed.
        cssStyle.setLength(25, MARGIN_LENGTH);
    }
    
    /**
     * Returns the title child, whose text comes from the element's header attribute and is cached
     * in title.
     */
    public XMLStyle getTextStyle() {
        if(sectionTitleStyle == null) {
            sectionTitleStyle = new HTMLStyleImpl() {
                private String title;
                
                @Override
                protected void doIgnoreStyle() {
                    super.doIgnoreStyle();
                    StyleUtils.ignoreInsideCompositeStyles(cssStyle);
                }
                
                @Override
                protected int doUpdateAttr(boolean clientWillRequestDisplayTree) {
                    int changeType = super.doUpdateAttr(clientWillRequestDisplayTree);
                    String fixedTitle = FormModelUtil.getAttribute(getDomElement(), "header");
                    // Only a changed header adds bit 1 to the change mask, and the new value is
                    // cached in title for getTextFromElement.
                    if(!StringUtil.equals(fixedTitle, title)) {
                        changeType |= 1;
                        title = fixedTitle;
                    }
                    return changeType;
                }
                
                @Override
                protected String getTextFromElement(int property) {
                    // Refreshes title before reading it, so the text reflects the current header
                    // even if no update has run since the attribute changed.
                    doUpdateAttr(true);
                    if(property == 110) {
                        // Property 110 gets the header converted by ValueUtil for page-editor
                        // display; every other property falls back to the inherited lookup.
                        return ValueUtil.createPageEditorDisplayValue(getDomElement(), title, false);
                    }
                    return super.getTextFromElement(property);
                }
            };
            sectionTitleStyle.init(getStyleOwner());
        }
        return sectionTitleStyle;
    }
    
    public XMLStyle getImageStyle() {
        if(imageStyle == null) {
            imageStyle = new HTMLStyleIMG() {
                // This is loaded once from the plugin's icon path and disposed by this child in
                // dispose.
                private Image bgImg;
                
                @Override
                protected void doIgnoreStyle() {
                    super.doIgnoreStyle();
                    StyleUtils.ignoreInsideCompositeStyles(cssStyle);
                }
                
                @Override
                public void dispose() {
                    super.dispose();
                    if (bgImg != null) {
                        bgImg.dispose();
                    }
                }
                
                @Override
                protected Image getImageFromElement(int property) {
                    // Only property 0 triggers the load. Other properties return whatever is
                    // cached, which stays null until property 0 has been requested.
                    if (property == 0 && bgImg == null) {
                        bgImg = ComponentsPlugin.getImageDescriptor(SECTION_EXPANDED_LOC).createImage();
                    }
                    return bgImg;
                }
            };
            imageStyle.init(getStyleOwner());
        }
        return imageStyle;
    }
    
    @Override
    public void update(boolean clientWillRequestDisplayTree) {
        // The parent updates before its children, and the getters create the children if needed.
        super.update(clientWillRequestDisplayTree);
        getTextStyle().update(clientWillRequestDisplayTree);
        getImageStyle().update(clientWillRequestDisplayTree);
    }
}
