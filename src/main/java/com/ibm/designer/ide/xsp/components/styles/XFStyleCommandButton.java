/*
 * Styles a command button as either a text button or an image button. doUpdateAttr reads the value
 * and icon attributes, classifies the icon as computed or remote, and drops the cached image when
 * the icon changes. The text, image, border and color lookups then branch on isImage. Text or an
 * image handed to a constructor replaces all attribute reading.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ValueUtil;
import com.ibm.etools.xve.renderer.internal.style.ImageObjectUtil;
import com.ibm.etools.xve.renderer.style.ColorPool;
import com.ibm.etools.xve.renderer.style.ImageObject;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

/**
 * Class for the Style of the command button.
 */
public class XFStyleCommandButton extends XFStyleInputHelper
{
    /*
     * Button title, image and url.
     */
    private String btnTitle;

    /**
     * Image object loaded lazily for a local icon; this style holds one reference, released in
     * dispose or when the URL changes.
     */
    private ImageObject image;

    private String url;
    
    /**
     * Both flags are recomputed on each update; either one replaces the icon with the generic
     * computed image.
     */
    private boolean isComputed;
    
    private boolean isRemote;

    /**
     * Constructor-supplied content; when either is set, doUpdateAttr never reads the element.
     */
    private String givenText;
    
    private Image givenImg;
    
    /**
     * Fallback image source used when the icon yields no image.
     */
    private StyleImageHelper imageHelper = new StyleImageHelper("url");
    
    public XFStyleCommandButton()
    {
        super();
    }

    /**
     * <p>
     * Optimized constructor with the text already loaded.
     * </p>
     * @param givenText
     */
    public XFStyleCommandButton(String givenText)
    {
        // Chaining to this() runs the default setup before the given text is stored.
        this();
        this.givenText = givenText;
    }

    /**
     * Optimized constructor with a given image.
     * @param img
     */
    public XFStyleCommandButton(Image img) {
        this();
        this.givenImg = img;
    }

    /**
     * Return a specific type according to the rendering.
     * 
     */
    protected int getTypeFromElement(Element e)
    {
        // Type 9 for an image button and 10 for a text button.
        if (!isImage())
            return 10;
        else
            return 9;
    }

    /**
     * Needed to fetch some value such as the value and the image from the element.
     * 
     */
    @Override
    protected int doUpdateAttr(boolean inheritedComputed)
    {
        int status = 0;
        if (givenImg == null && givenText == null)
        {
            Element e = getDomElement();
            // Update the button title
            btnTitle = FormModelUtil.getAttribute(e, "value");
    
            // Update image
            String oldUrl = url;
            String str = FormModelUtil.getAttribute(e, "icon");
    
            // Flags are reset first so a URL that stops being computed or remote does not keep its
            // old classification.
            isRemote = false;
            isComputed = false;
            if(str != null && str.length() > 0) {
                url = str;
                if(ComputedValueUtils.isStringComputed(url)) {
                    isComputed = true;
                }else if(url.length() > 5)
                {
                    if(url.substring(0, 5).equalsIgnoreCase("http:"))
                    {
                        isRemote = true;
                    }else if(url.length() > 6 && url.substring(0, 6).equalsIgnoreCase("https:"))
                    {
                        isRemote = true;
                    }
                }
            } else {
                url = null;
            }
            // A first URL only sets bit 1; a changed or removed URL also releases the cached image
            // so it is reloaded on demand.
            if(oldUrl == null) {
                if(url != null)
                    status |= 1;
            } else {
                if(!oldUrl.equals(url)) {
                    if (image != null)
                    {
                        image.releaseRef();
                        image = null;
                    }
                    status |= 1;
                }
            }
        }
        // Superclass status and this method's bits are combined.
        return super.doUpdateAttr(inheritedComputed) | status;
    }

    @Override
    protected String getTextFromElement(int prop)
    {
        // Code 110 gives the display form of the title and code 200 the raw title; given text
        // overrides both.
        if(prop == 110) {
            if(givenText != null) {
                return givenText;
            } else {
                return ValueUtil.createPageEditorDisplayValue(getDomElement(), btnTitle, false);
            }
        } else if(prop == 200) {
            if(givenText != null) {
                return givenText;
            } else {
                return btnTitle;
            }
        }
        return super.getTextFromElement(prop);
    }

    /**
     * <p>
     * Dispose this style.
     * </p>
     */
    @Override
    public void dispose()
    {
        // Releases the image reference taken in getImageFromElement.
        super.dispose();
        if (image != null)
        {
            image.releaseRef();
            image = null;
        }
    }

    /**
     * <p>
     * Return the border style, a fixed one when the button shows an image.
     * </p>
     */
    @Override
    protected int getBorderStyleFromElement(int prop)
    {
        // Image buttons use the fixed border style 11.
        if (!isImage())
            return super.getBorderStyleFromElement(prop);
        else
            return 11;
    }

    @Override
    protected Image getImageFromElement(int prop)
    {
        Image img = null;
        // Order of sources: given image, then the computed image for computed or remote icons,
        // then the lazily loaded local image, and finally the helper when every earlier source
        // gave nothing.
        if(prop == 0) {
            if (givenImg != null) {
                img = givenImg;
            } else {
                if (isComputed || isRemote) {
                    img = StyleUtils.getComputedImg();
                } else if(isRemote){
                } else {
                    if (image == null) {
                        String elemName = getDomElement().getTagName();
                        image = ImageObjectUtil.getImageObject(getObjectFactory(),
                            getStyleOwner(), url, elemName,"src");
                        if (image != null) {
                            image.addRef();
                        }
                    }
                    if (image != null) {
                        img = image.getStaticImage();
                    }
                }
                
                if(img == null) {
                    img = imageHelper.getImage(getDomElement(), getStyleOwner(), getObjectFactory());
                }
            }
        }else {
            img = super.getImageFromElement(prop);
        }
        return img;
    }

    @Override
    protected Color getColorFromElement(int prop)
    {
        // Image buttons answer code 12 with the pool default for 12 instead of an element color.
        if(isImage() && prop == 12)
            return ColorPool.getInstance().getDefaultColor(12);
        
        return super.getColorFromElement(prop);
    }

    /**
     * <p>
     * Check whether we have an image.
     * </p>
     * 
     * @return Return true, if we have a valid image. False otherwise.
     */
    private boolean isImage()
    {
        // True for a given image or any non-empty icon URL, whether or not it can actually be
        // loaded.
        if(givenImg != null)
            return true;
        
        if(!StringUtil.isNotEmpty(url))
            return false;
        return true;
    }
}
