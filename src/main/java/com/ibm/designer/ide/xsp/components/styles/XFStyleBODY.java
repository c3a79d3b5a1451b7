/*
 * Supplies rendering values for a page body element. doUpdateAttr reads the margin, color, link
 * and background attributes of the DOM element into fields and returns change bits, and
 * doUpdateContainer copies the enclosing container's margins. The getXFromElement and
 * getXByDefault methods then answer numbered property requests from those fields, or fall back to
 * static defaults and container margins. Pooled colors and the background image object are
 * reference counted: each replacement releases the previous one, and dispose releases whatever is
 * still held.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.internal.style.ImageObjectUtil;
import com.ibm.etools.xve.renderer.style.ColorPool;
import com.ibm.etools.xve.renderer.style.ContainerStyle;
import com.ibm.etools.xve.renderer.style.ImageObject;
import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleBLOCK;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

/**
 * <p>
 * Class responsible for the style of the Body.
 * </p>
 */
public class XFStyleBODY extends HTMLStyleBLOCK {
    /**
     * Fallback line height, returned only when IE is not being emulated.
     */
    private static final Length line_height = new Length(1.1f, 2);

    /**
     * Default top and bottom margin, used when the container does not specify a vertical margin.
     */
    private static final Length vmargin = new Length(14f, 0);

    /**
     * Default left and right margin, used when the container does not specify a horizontal margin.
     */
    private static final Length hmargin = new Length(8f, 0);

    private static final Length defaultPosX = new Length(0f, 1);

    private static final Length defaultPosY = new Length(0f, 1);

    private static final Color defaultLinkColor = ColorConstants.blue;

    /**
     * Margin fields stay null when their attribute is absent or empty, which lets
     * getLengthFromElement fall through to the shared marginwidth or marginheight.
     */
    protected Length marginwidth = null;

    protected Length marginheight = null;

    protected Length margintop = null;

    protected Length marginbottom = null;

    protected Length marginleft = null;

    protected Length marginright = null;

    /**
     * Colors obtained from ColorPool, each released when replaced and again in dispose.
     */
    protected Color textColor = null;

    protected Color bgColor = null;

    protected Color linkColor = null;

    protected String background;

    /**
     * Pool references taken by getColorByDefault; each is released before being overwritten so at
     * most one is held per field.
     */
    private Color systemFg = null;

    private Color systemBg = null;

    /**
     * Raw link attribute from the previous update, compared case-insensitively so the link color
     * is only rebuilt when the text really changes.
     */
    private String lastLink = null;

    /**
     * Background image loaded lazily by getImageFromElement, with one added reference owned by
     * this style.
     */
    private ImageObject object = null;

    /**
     * Margins copied from the container in doUpdateContainer and used by getLengthByDefault when
     * the body sets no margin of its own.
     */
    private int container_hmargin = 0;

    private int container_vmargin = 0;

    private boolean container_hmargin_specified = false;

    private boolean container_vmargin_specified = false;

    @Override
    public void dispose() {
        // Release every pooled color, including the system defaults picked up in
        // getColorByDefault, then drop the image reference before the superclass cleans up.
        ColorPool.getInstance().releaseColor(systemFg);
        ColorPool.getInstance().releaseColor(systemBg);
        ColorPool.getInstance().releaseColor(textColor);
        ColorPool.getInstance().releaseColor(bgColor);
        ColorPool.getInstance().releaseColor(linkColor);
        systemFg = null;
        systemBg = null;
        textColor = null;
        bgColor = null;
        linkColor = null;
        if (object != null) {
            object.releaseRef();
            object = null;
        }
        super.dispose();
    }

    public XMLStyle getRootStyle() {
        return this;
    }

    /**
     * Returns 1 when any container margin value or its specified flag changed since the last call,
     * and 0 for a null container or no change.
     */
    protected int doUpdateContainer(ContainerStyle p) {
        int status = 0;
        if (p != null) {
            // Take over the container's margins and relayout when they change
            int old_hmargin = container_hmargin;
            int old_vmargin = container_vmargin;
            boolean old_hspecified = container_hmargin_specified;
            boolean old_vspecified = container_vmargin_specified;
            container_hmargin = p.getHorizontalMarginPixel();
            container_vmargin = p.getVerticalMarginPixel();
            container_hmargin_specified = p.isHorizontalMarginSpecified();
            container_vmargin_specified = p.isVerticalMarginSpecified();
            if (container_hmargin != old_hmargin ||
                container_vmargin != old_vmargin ||
                container_hmargin_specified != old_hspecified ||
                container_vmargin_specified != old_vspecified) {
                status |= 1;
            }
        }
        return status;
    }

    @Override
    protected int doUpdateAttr(boolean inheritedComputed) {
        // Bit 64 is always set; bit 1 is added for margin changes and bit 2 for color or
        // background changes.
        int status = 64;
        Element e = getDomElement();
        if (e == null) { return status; }
        status |= doUpdateBidi(e);

        Length oldWidth = marginwidth;
        String ws = e.getAttribute("marginwidth");
        // An empty attribute counts as absent, so marginwidth="" clears the field rather than
        // parsing an empty length.
        if (ws != null && ws.length() > 0) {
            marginwidth = new Length(ws, 0);
        } else {
            marginwidth = null;
        }
        // Null-safe change test: null to value, or value to a different value or to null, sets bit
        // 1.
        if (oldWidth == null) {
            if (marginwidth != null) { status |= 1; }
        } else {
            if (!oldWidth.equals(marginwidth)) { status |= 1; }
        }

        Length oldHeight = marginheight;
        String hs = e.getAttribute("marginheight");
        if (hs != null && hs.length() > 0) {
            marginheight = new Length(hs, 0);
        } else {
            marginheight = null;
        }
        if (oldHeight == null) {
            if (marginheight != null) { status |= 1; }
        } else {
            if (!oldHeight.equals(marginheight)) { status |= 1; }
        }

        Length oldTop = margintop;
        String tops = e.getAttribute("topmargin");
        if (tops != null && tops.length() > 0) {
            margintop = new Length(tops, 0);
        } else {
            margintop = null;
        }
        if (oldTop == null) {
            if (margintop != null) { status |= 1; }
        } else {
            if (!oldTop.equals(margintop)) { status |= 1; }
        }

        Length oldBottom = marginbottom;
        String bs = e.getAttribute("bottommargin");
        if (bs != null && bs.length() > 0) {
            marginbottom = new Length(bs, 0);
        } else {
            marginbottom = null;
        }
        if (oldBottom == null) {
            if (marginbottom != null) { status |= 1; }
        } else {
            if (!oldBottom.equals(marginbottom)) { status |= 1; }
        }

        Length oldLeft = marginleft;
        String ls = e.getAttribute("leftmargin");
        if (ls != null && ls.length() > 0) {
            marginleft = new Length(ls, 0);
        } else {
            marginleft = null;
        }
        if (oldLeft == null) {
            if (marginleft != null) { status |= 1; }
        } else {
            if (!oldLeft.equals(marginleft)) { status |= 1; }
        }

        Length oldRight = marginright;
        String rs = e.getAttribute("rightmargin");
        if (rs != null && rs.length() > 0) {
            marginright = new Length(rs, 0);
        } else {
            marginright = null;
        }
        if (oldRight == null) {
            if (marginright != null) { status |= 1; }
        } else {
            if (!oldRight.equals(marginright)) { status |= 1; }
        }

        Color oldTextColor = textColor;
        String textColorString = e.getAttribute("text");
        if (textColorString != null && textColorString.length() > 0) {
            // The new color is obtained before the old one is released, and the two are compared
            // by reference, so bit 2 is set whenever the pool hands back a different instance.
            textColor = ColorPool.getInstance().createColor(textColorString, false);
        } else {
            textColor = null;
        }
        if (oldTextColor != textColor) { status |= 2; }
        ColorPool.getInstance().releaseColor(oldTextColor);

        Color oldBgColor = bgColor;
        String bgColorString = e.getAttribute("bgcolor");
        if (bgColorString != null && bgColorString.length() > 0) {
            bgColor = ColorPool.getInstance().createColor(bgColorString, false);
        } else {
            bgColor = null;
        }
        if (oldBgColor != bgColor) { status |= 2; }
        ColorPool.getInstance().releaseColor(oldBgColor);

        String linkColorString = e.getAttribute("link");
        // Three cases: a null attribute releases any link color; a changed string rebuilds it,
        // leaving it null when the string is empty; an unchanged string keeps the current color.
        if (linkColorString == null) {
            if (linkColor != null) {
                ColorPool.getInstance().releaseColor(linkColor);
                linkColor = null;
                status |= 2;
            }
        } else if (!linkColorString.equalsIgnoreCase(lastLink)) {
            if (linkColor != null) {
                ColorPool.getInstance().releaseColor(linkColor);
                linkColor = null;
            }
            if (linkColorString.length() > 0) {
                linkColor = ColorPool.getInstance().createColor(linkColorString, false);
            }
            status |= 2;
        }
        lastLink = linkColorString;

        String urlBackground = e.getAttribute("background");
        // A changed background URL drops the cached image so the next getImageFromElement call
        // loads the new one.
        if ((background == null && urlBackground != null) || (background != null && !background.equals(urlBackground))) {
            background = urlBackground;
            if (object != null) {
                object.releaseRef();
                object = null;
            }
            status |= 2;
        }
        return status;
    }

    /**
     * Property codes 10, 11 and 12 map to textColor, linkColor and bgColor; any other code yields
     * null.
     */
    protected Color getColorFromElement(int prop) {
        Color rc = null;
        switch (prop)
        {
        case 10:
            rc = textColor;
            break;
        case 11:
            rc = linkColor;
            break;
        case 12:
            rc = bgColor;
            break;
        }
        return rc;
    }

    /**
     * Same codes as getColorFromElement, answered from pool defaults or the static blue link
     * color, which is not pooled and so is never released.
     */
    protected Color getColorByDefault(int prop) {
        Color rc = null;
        switch (prop)
        {
        case 10:
            rc = ColorPool.getInstance().getDefaultColor(0);
            ColorPool.getInstance().releaseColor(systemFg);
            systemFg = rc;
            break;
        case 11:
            rc = defaultLinkColor;
            break;
        case 12:
            rc = ColorPool.getInstance().getDefaultColor(1);
            ColorPool.getInstance().releaseColor(systemBg);
            systemBg = rc;
            break;
        }
        return rc;
    }

    /**
     * Returns the same constant for every property.
     */
    protected int getBorderStyleByDefault(int prop) {
        return 12345678;
    }

    protected Image getImageFromElement(int prop) {
        Image rc = null;
        switch (prop)
        {
        case 12:
            // Loaded on first request only; if the lookup fails nothing is cached, so the next
            // request tries again.
            if (object == null) {
                String elemName = getDomElement().getTagName();
                object = ImageObjectUtil.getImageObject(getObjectFactory(), getStyleOwner(), background, elemName,
                        "background");
                if (object == null) {
                    return null;
                }
                object.addRef();
            }
            rc = object.getStaticImage();
            break;
        }
        return rc;
    }

    /**
     * A side-specific attribute wins over the shared one: with leftmargin="5" and
     * marginwidth="10", code 25 gives 5, while code 26 (no rightmargin) gives 10.
     */
    protected Length getLengthFromElement(int prop) {
        Length rc = null;
        switch (prop)
        {
        case 26: {
            if (marginright != null) {
                rc = marginright;
                // This break leaves the switch, so the shared width is not consulted.
                break; // stop now
            }
            if (marginwidth != null) {
                rc = marginwidth;
            }
        }
            break;
        case 25: {
            if (marginleft != null) {
                rc = marginleft;
                break; // stop now
            }
            if (marginwidth != null) {
                rc = marginwidth;
            }
        }
            break;
        case 24: {
            if (marginbottom != null) {
                rc = marginbottom;
                break; // stop now
            }
            if (marginheight != null) {
                rc = marginheight;
            }
        }
            break;
        case 23: {
            if (margintop != null) {
                rc = margintop;
                break; // stop now
            }
            if (marginheight != null) {
                rc = marginheight;
            }
        }
            break;
        }
        return rc;
    }

    protected Length getLengthByDefault(int prop) {
        Length rc = null;
        switch (prop)
        {
        // Codes 23 to 26 use the container margin when the container specifies one, otherwise the
        // static 14 or 8 defaults; codes 21 and 22 give zero positions.
        case 20:
            if (!emulateIE()) {
                rc = line_height;
            }

            break;
        case 21:
            rc = defaultPosX;
            break;
        case 22:
            rc = defaultPosY;
            break;
        case 24:
            if (container_vmargin_specified) {
                rc = new Length(container_vmargin, 0);
            } else {
                rc = vmargin;
            }
            break;
        case 23:
            if (container_vmargin_specified) {
                rc = new Length(container_vmargin, 0);
            } else {
                rc = vmargin;
            }
            break;
        case 25:
            if (container_hmargin_specified) {
                rc = new Length(container_hmargin, 0);
            } else {
                rc = hmargin;
            }
            break;
        case 26:
            if (container_hmargin_specified) {
                rc = new Length(container_hmargin, 0);
            } else {
                rc = hmargin;
            }
            break;
        }
        return rc;
    }

    /**
     * Codes 130 and 131 both answer 1; every other code returns the same constant as
     * getBorderStyleByDefault.
     */
    protected int getTypeFromElement(int prop) {
        int rc = 12345678;
        switch (prop)
        {
        case 130:
            rc = 1;
            break;
        case 131:
            rc = 1;
            break;
        }
        return rc;
    }

    @Override
    protected void doIgnoreStyle() {
        // Only under IE emulation: a legacy doctype clears length 32, otherwise a zero length is
        // filled in when none is set.
        if (emulateIE()) {
            if (isLegacyDoctype()) {
                cssStyle.setLength(32, null);
            } else {
                if (cssStyle.getLength(32) == null) {
                    cssStyle.setLength(32, new Length(0f, 0));
                }
            }
        }
    }
}
