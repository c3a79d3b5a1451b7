// Stand-in for the visual editor renderer's CSS styles: an element's style: its attributes and inline style mapped onto property slots
// (10 text color, 12 background, 23-26 margins top/bottom/left/right, 27-30 paddings, 31 width, 32 height,
// 50-53 borders top/bottom/left/right, 110 text, 191 disabled), each read from the element, then the CSS, then the default.
package com.ibm.etools.xve.renderer.style.html;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

import com.ibm.commons.css.CSSStyleDeclarationString;
import com.ibm.etools.xve.renderer.internal.style.CSSStyle;
import com.ibm.etools.xve.renderer.internal.style.CSSStyleMapper;
import com.ibm.etools.xve.renderer.style.AbstractXMLStyle;
import com.ibm.etools.xve.renderer.style.CSSFont;
import com.ibm.etools.xve.renderer.style.ImageObjectFactory;
import com.ibm.etools.xve.renderer.style.Length;

public class HTMLStyleImpl extends AbstractXMLStyle {
	public static final int STRING_TEXT = 110;
	public static final int DISABLED = 191;
	public static final int NOT_GIVEN = 12345678;
	private static final ImageObjectFactory IMAGES = new ImageObjectFactory();
	private static final CSSFont FONT = new CSSFont();

	public CSSStyle cssStyle = new CSSStyle();
	private boolean rtl;

	/** Recomputes the style: attributes, then the inline style, then what this kind of element ignores of it. */
	public void update(boolean force) {
		cssStyle.clear();
		doUpdateAttr(force);
		doUpdateStyle(force);
		doIgnoreStyle();
	}

	/** Reads the element's attributes; returns the change flags. */
	protected int doUpdateAttr(boolean force) {
		return 0;
	}

	/** Maps the element's inline style onto the slots; 1 when it has one. */
	protected int doUpdateStyle(boolean force) {
		Element e = getDomElement();
		String style = e == null ? "" : e.getAttribute("style"); //$NON-NLS-1$ //$NON-NLS-2$
		if (style.length() == 0) return 0;
		CSSStyleMapper.map(cssStyle, new CSSStyleDeclarationString(style), null);
		return 1;
	}

	protected void doIgnoreStyle() {
	}

	/** Reads the element's direction; 1 when it changed. */
	public int doUpdateBidi(Element e) {
		boolean old = rtl;
		rtl = "rtl".equalsIgnoreCase(e.getAttribute("dir")); //$NON-NLS-1$ //$NON-NLS-2$
		return old != rtl ? 1 : 0;
	}

	public ImageObjectFactory getObjectFactory() {
		return IMAGES;
	}

	/** A type property (display, alignment, ...): from the element, else from the CSS. */
	public int getType(int id) {
		int t = getTypeFromElement(id);
		return t != 0 ? t : cssStyle.getType(id);
	}

	protected int getTypeFromElement(int id) {
		return 0;
	}

	public String getText(int id) {
		return getTextFromElement(id);
	}

	/** The element's text for STRING_TEXT. */
	protected String getTextFromElement(int id) {
		Element e = getDomElement();
		return id == STRING_TEXT && e != null ? e.getTextContent().trim() : null;
	}

	public Image getImage(int id) {
		return getImageFromElement(id);
	}

	protected Image getImageFromElement(int id) {
		return null;
	}

	public Length getLength(int id) {
		Length l = getLengthFromElement(id);
		if (l == null) l = cssStyle.getLength(id);
		return l != null ? l : getLengthByDefault(id);
	}

	protected Length getLengthFromElement(int id) {
		return null;
	}

	protected Length getLengthByDefault(int id) {
		return null;
	}

	/** A border style the element's attributes give; NOT_GIVEN for none. */
	protected int getBorderStyleFromElement(int id) {
		return NOT_GIVEN;
	}

	public Color getColor(int id) {
		Color c = getColorFromElement(id);
		if (c == null) c = cssStyle.getColor(id);
		return c != null ? c : getColorByDefault(id);
	}

	protected Color getColorFromElement(int id) {
		return null;
	}

	protected Color getColorByDefault(int id) {
		return null;
	}

	/** The control type of the element; for DISABLED, 1 when the element is disabled. */
	public int getUIType(int id) {
		return getUITypeFromElement(id);
	}

	protected int getUITypeFromElement(int id) {
		Element e = getDomElement();
		if (id == DISABLED) return e != null && "true".equals(e.getAttribute("disabled")) ? 1 : 0; //$NON-NLS-1$ //$NON-NLS-2$
		return cssStyle.getType(id);
	}

	public CSSFont getCSSFont() {
		return FONT;
	}

	public CSSFont getDefaultCSSFont() {
		return FONT;
	}

	/** A length attribute of the element, null when absent. */
	protected Length lengthAttr(String name) {
		Element e = getDomElement();
		String v = e == null ? "" : e.getAttribute(name); //$NON-NLS-1$
		return v.length() == 0 ? null : new Length(v, Length.PIXELS);
	}
}
