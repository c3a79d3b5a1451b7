/*
 * Draws a view-pager composite as four child styles: left and right arrow images, a search-button
 * image and a text edit box. Each child is created lazily on first access and initialised with
 * this style's owner. Every child's doIgnoreStyle calls the shared ignoreStyles, which resets the
 * composite-inner styles and gives each piece the same length settings; the edit box then adds its
 * own width and border values. update refreshes this style and then the search, right, left and
 * edit-box children, in that order.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.etools.xve.renderer.internal.style.CSSStyle;
import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;

import org.eclipse.swt.graphics.Image;

public class ViewPagerCompositeStyle extends HTMLStyleImpl {

    private static final String LEFT_ARROW_LOC = "icons/leftArrows.bmp";
    private static final String RIGHT_ARROW_LOC = "icons/rightArrows.bmp";
    private static final String SEARCH_BUTTON_LOC = "icons/searchButton.bmp";
    
    
    private static final Length EDIT_BOX_LENGTH = new Length(20.0f, 0);
    private static final Length MARGIN_LENGTH = new Length(2.0f, 0);

    private SimpleImageStyle leftArrowButton;
    private SimpleImageStyle rightArrowButton;
    private XFStyleInputText editBox;
    private SimpleImageStyle searchButton;
    
    
    private Image getImage(String location) {
        return ComponentsPlugin.getImage(location);
    }
    
    public XMLStyle getEditBoxStyle() {
        if(editBox == null) {
            editBox = new XFStyleInputText() {
                @Override
                protected void doIgnoreStyle() {
                    super.doIgnoreStyle();
                   ViewPagerCompositeStyle.this.ignoreStyles(cssStyle);
                   
                   // This must follow ignoreStyles, which clears property 31; reversing the order
                   // would leave the edit box without its 20-unit length.
                   cssStyle.setLength(31, EDIT_BOX_LENGTH);
                   // Properties 50 to 53, both lengths and border styles, are reread from the
                   // element after the shared reset, so the box keeps the borders its element
                   // defines.
                   cssStyle.setLength(51, getLengthFromElement(51));
                   cssStyle.setLength(52, getLengthFromElement(52));
                   cssStyle.setLength(53, getLengthFromElement(53));
                   cssStyle.setLength(50, getLengthFromElement(50));
                   
                   cssStyle.setBorderStyle(51, getBorderStyleFromElement(51));
                   cssStyle.setBorderStyle(52, getBorderStyleFromElement(52));
                   cssStyle.setBorderStyle(53, getBorderStyleFromElement(53));
                   cssStyle.setBorderStyle(50, getBorderStyleFromElement(50));
                }
            };
            editBox.init(getStyleOwner());
        }
        return editBox;
    }
    
    public XMLStyle getSearchButtonStyle() {
        if(searchButton == null) {
             // Each image button follows the same pattern: a fixed image loaded from its path, the
             // shared reset on ignore, and init with the owner.
             searchButton = new SimpleImageStyle(getImage(SEARCH_BUTTON_LOC)) {
                @Override
                protected void doIgnoreStyle() {
                    super.doIgnoreStyle();
                    ViewPagerCompositeStyle.this.ignoreStyles(cssStyle);
                }
            };
            searchButton.init(getStyleOwner());
        }
        return searchButton;
    }  
    
    /**
     * Shared by all four children. After the composite-inner reset it clears properties 29 to 32
     * and puts the 2-unit margin in 25 and 26, so each piece gets the same length settings
     * whatever its element says.
     */
    private void ignoreStyles(CSSStyle cssStyle) {
        StyleUtils.ignoreInsideCompositeStyles(cssStyle);
        cssStyle.setLength(31, null);
        cssStyle.setLength(32, null);
        cssStyle.setLength(25, MARGIN_LENGTH);
        cssStyle.setLength(26, MARGIN_LENGTH);
        cssStyle.setLength(29, null);
        cssStyle.setLength(30, null);
    }
    
    public XMLStyle getLeftArrowButtonStyle() {
        if(leftArrowButton == null) {
            leftArrowButton = new SimpleImageStyle(getImage(LEFT_ARROW_LOC)) {
                @Override
                protected void doIgnoreStyle() {
                    super.doIgnoreStyle();
                    ViewPagerCompositeStyle.this.ignoreStyles(cssStyle);
                }
            };
            leftArrowButton.init(getStyleOwner());
        }
        return leftArrowButton;
    }
    
    public XMLStyle getRightArrowButtonStyle() {
        if(rightArrowButton == null) {
            rightArrowButton = new SimpleImageStyle(getImage(RIGHT_ARROW_LOC)) {
                @Override
                protected void doIgnoreStyle() {
                    super.doIgnoreStyle();
                    ViewPagerCompositeStyle.this.ignoreStyles(cssStyle);
                }
            };
            rightArrowButton.init(getStyleOwner());
        }
        return rightArrowButton;
    }
    
    @Override
    public void update(boolean clientWillRequestDisplayTree) {
        super.update(clientWillRequestDisplayTree);
        getSearchButtonStyle().update(clientWillRequestDisplayTree);
        getRightArrowButtonStyle().update(clientWillRequestDisplayTree);
        getLeftArrowButtonStyle().update(clientWillRequestDisplayTree);
        getEditBoxStyle().update(clientWillRequestDisplayTree);
    }
}
