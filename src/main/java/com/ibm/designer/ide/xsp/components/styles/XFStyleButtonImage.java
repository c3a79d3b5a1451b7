package com.ibm.designer.ide.xsp.components.styles;

/**
 * <p>
 * Class for styling the button as it is in xpages.
 * </p>
 * 
 */
public class XFStyleButtonImage extends XFStyleGraphicImage
{
    /**
     * The image source comes from the "icon" attribute.
     */
    public XFStyleButtonImage() {
        super("icon");
    }
}
