/*
 * Styles one tab item, with a left-side image and, when inactive, a light grey one-pixel border.
 * Lazily created sub-styles cover an inner block (right-side image, fixed padding, text colour)
 * and the tab image. The active flag, set by the owner before updates, picks the selected or plain
 * images and colours in both the item and block styles. doUpdateAttr caches the element's "label"
 * attribute so getTextFromElement can return it for element 110. update refreshes the item first,
 * then the block and image sub-styles.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.commons.swt.util.ImageWrapper;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ValueUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.designer.ide.xsp.components.styles.StyleUtils;
import com.ibm.designer.ide.xsp.components.styles.XFStyleGraphicImage;
import com.ibm.etools.xve.renderer.style.ColorPool;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleLI;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class TabLIStyle extends HTMLStyleLI {
    /**
     * Each is built on first request and initialised with this style's owner; update calls both
     * getters, so both exist after the first update.
     */
    private XMLStyle spanStyle, imgStyle;
    /**
     * Static images shared by every instance: this style returns the LEFT pair for element 12, and
     * the span sub-style returns the RIGHT pair.
     */
    private static ImageWrapper RIGHT_IMG = new ImageWrapper(ComponentsPlugin.imageDescriptorFromPlugin(
            "com.ibm.designer.domino.xsp.components", "icons/rightTab.gif" ));
    private static ImageWrapper RIGHT_IMG_ACTIVE = new ImageWrapper(ComponentsPlugin.imageDescriptorFromPlugin(
            "com.ibm.designer.domino.xsp.components", "icons/rightTabSelected.gif" ));
    private static ImageWrapper LEFT_IMG = new ImageWrapper(ComponentsPlugin.imageDescriptorFromPlugin(
            "com.ibm.designer.domino.xsp.components", "icons/leftTab.gif" ));
    private static ImageWrapper LEFT_IMG_ACTIVE = new ImageWrapper(ComponentsPlugin.imageDescriptorFromPlugin(
            "com.ibm.designer.domino.xsp.components", "icons/leftTabSelected.gif" ));
    /**
     * Last label read from the DOM; doUpdateAttr compares against it to decide whether to flag a
     * change.
     */
    private String text;
    private Color borderColor;
    private Color whiteBorderColor;
    /**
     * Read by both this style and the anonymous span style, so it must be set before either one's
     * doIgnoreStyle runs.
     */
    private boolean active;

    //extends to capture the label!
    protected int doUpdateAttr(boolean updateCSSStyle) {
        int retValue = super.doUpdateAttr(updateCSSStyle);
        String label = FormModelUtil.getAttribute( getDomElement(), "label" );
        // When the label changes, for example from "Tab 1" to "Tab 2", the cache is replaced and
        // bit 1 is ORed into the base result; an unchanged label returns the base result
        // untouched.
        if(!StringUtil.equals(label, text)) {
            text = label;
            retValue |= 1;
        }
        return retValue;
    }

    protected String getTextFromElement(int element) {
        switch (element) {
            case 110:
               // Uses the cached label rather than a fresh DOM read, so a new label only shows
               // once doUpdateAttr has run.
               return ValueUtil.createPageEditorDisplayValue(getDomElement(), text, false);
        }
        return super.getTextFromElement(element);
    }

    public XMLStyle getImgStyle() {
        if (imgStyle == null) {
            // The no-image flag is set before init, so it is already in place when the owner is
            // attached.
            imgStyle = new XFStyleGraphicImage("image");
            ((XFStyleGraphicImage) imgStyle).setShowNoImg(false);
            imgStyle.init(getStyleOwner());
        }
        return imgStyle;
    }

    public XMLStyle getSpanStyle() {
        if (spanStyle == null) {
            // An anonymous subclass, so it can read the outer isActive and the RIGHT images.
            spanStyle = new HTMLStyleImpl() {
                private Color spanBorderColor;
                private Color color;

                public void dispose() {
                    super.dispose();
                    // Both colours belong to this sub-style and are released with it.
                    StyleUtils.disposeColor( spanBorderColor );
                    StyleUtils.disposeColor( color );
                }

                protected void doIgnoreStyle() {
                    super.doIgnoreStyle();

                    StyleUtils.applyStyle( this.cssStyle, "display:block;line-height:1.2em;text-decoration:none;padding-top:5px;padding-bottom:4px;padding-right:15px;padding-left:10px");
                    cssStyle.setType(130, 4);
                    cssStyle.setLength(21, StyleUtils.FULL_WIDTH);
                    cssStyle.setLength(22,StyleUtils.EMPTY_LENGTH);

                    // An active tab gets a one-pixel border on element 51 in pool colour 1 and
                    // black text; an inactive tab gets #999999 text and no border is set here.
                    if(TabLIStyle.this.isActive()) {
                        cssStyle.setBorderStyle(51, 2);
                        cssStyle.setLength(51, StyleUtils.getPixelLength(1));
                        cssStyle.setColor(51, ColorPool.getInstance().getDefaultColor(1));
                        cssStyle.setColor(10, StyleUtils.getColor("#000000", color));
                    } else {
                        cssStyle.setColor(10, StyleUtils.getColor("#999999", color));
                    }
                }

                protected Image getImageFromElement(int element) {
                    // Mirrors the outer getImageFromElement, but returns the right-side images.
                    if (element == 12) {
                        if (TabLIStyle.this.isActive()) {
                            return RIGHT_IMG_ACTIVE.getImage();
                        }
                        return RIGHT_IMG.getImage();
                    }
                    return super.getImageFromElement(element);
                }
            };
            // Initialised with the outer style's owner, so both styles work from the same owner.
            spanStyle.init(getStyleOwner());
        }
        return spanStyle;
    }

    public void dispose() {
        super.dispose();

        StyleUtils.disposeColor( whiteBorderColor );
        StyleUtils.disposeColor( borderColor );
    }

    protected void doIgnoreStyle() {
        super.doIgnoreStyle();

        cssStyle.setPositionType(73, 5 );
       
        cssStyle.setLength(26, StyleUtils.getPixelLength(2));

        cssStyle.setLength(29,StyleUtils.getPixelLength(3));
        cssStyle.setType(130, 4);
        cssStyle.setLength(21,StyleUtils.EMPTY_LENGTH);
        cssStyle.setLength(22,StyleUtils.EMPTY_LENGTH );
        
        // Only inactive tabs get the #E0E0E0 one-pixel border on element 51; active tabs keep what
        // the base styling gives.
        if(!isActive()) {
            cssStyle.setLength(51,  StyleUtils.getPixelLength(1));
            cssStyle.setBorderStyle(51, 2 );
            cssStyle.setColor(51,   StyleUtils.getColor("#E0E0E0", borderColor));
        }
    }

    protected Image getImageFromElement(int element) {
        if (element == 12) {
            if (isActive()) {
                return LEFT_IMG_ACTIVE.getImage();
            }
            return LEFT_IMG.getImage();
        }
        return super.getImageFromElement(element);
    }

    private boolean isActive() {
        return active;
    }

    public void setActive(boolean b) {
        active = b;
    }

    /**
     * Order is this style, then span, then image; the getters create the sub-styles if they are
     * still missing.
     */
    public void update(boolean updateCSSStyle) {
        super.update(updateCSSStyle);
        getSpanStyle().update(updateCSSStyle);
        getImgStyle().update(updateCSSStyle);
    }
}
