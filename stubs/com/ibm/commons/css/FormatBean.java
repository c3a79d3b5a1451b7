// Stand-in for the panel toolkit's CSS helpers: the formatting of a control as an inline style, held as text or as a
// style attribute of a data node's current object; a change is written back at once.
package com.ibm.commons.css;

import com.ibm.commons.css.api.CSSLengthUnits;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;

public class FormatBean {
	public static final String[] FONT_FAMILY_ONLY = { "serif", "sans-serif", "cursive", "fantasy", "monospace" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	private static final String WIDTH = "width"; //$NON-NLS-1$
	private final DataNode dataNode;
	private String styleAttr = "style"; //$NON-NLS-1$
	private String value;

	public FormatBean(String style) {
		this.dataNode = null;
		this.value = style;
	}

	public FormatBean(DataNode dataNode) {
		this.dataNode = dataNode;
	}

	/** A bean over another style attribute of the node's object. */
	public FormatBean(DataNode dataNode, String styleAttr) {
		this.dataNode = dataNode;
		this.styleAttr = styleAttr;
	}

	public void setStyleAttr(String styleAttr) {
		this.styleAttr = styleAttr;
	}

	private IAttribute attribute() {
		IMember m = dataNode.getMember(styleAttr);
		return m instanceof IAttribute ? (IAttribute) m : null;
	}

	/** The whole inline style. */
	public String getValue() {
		if (dataNode == null) return value;
		try {
			return dataNode.getValue(attribute());
		} catch (NodeException e) {
			return null;
		}
	}

	public void setValue(String style) {
		if (dataNode == null) {
			value = style;
			return;
		}
		try {
			dataNode.setValue(attribute(), style, dataNode.getDataChangeNotifier());
		} catch (NodeException e) {
			// the style stays as it was
		}
	}

	/** The CSS name of a property named as a bean property ("fontSize" is "font-size"). */
	private static String cssName(String property) {
		return property.replaceAll("([a-z])([A-Z])", "$1-$2").toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The whole inline style, as the bean's style property (a style panel edits a format bean through it). */
	public String getStyle() {
		return getValue();
	}

	public void setStyle(String style) {
		setValue(style);
	}

	/** The value of a CSS property of the style, null when it has none. */
	public String getAttribute(String property) {
		String v = new CSSStyleDeclarationString(getValue()).getPropertyValue(cssName(property));
		return v.length() == 0 ? null : v;
	}

	/** Sets a CSS property of the style; an empty value removes it. */
	public void setAttribute(String property, String v) {
		CSSStyleDeclarationString style = new CSSStyleDeclarationString(getValue());
		style.setProperty(cssName(property), v);
		String s = style.toString();
		setValue(s.length() == 0 ? null : s);
	}

	/** The number of a length property ("12" of "12px"). */
	public String getValueOnly(String property) {
		String v = getAttribute(property);
		CSSLengthUnits u = CSSLengthUnits.getFromEntireTag(v);
		return u == null ? v : v.substring(0, v.length() - CSSLengthUnits.getCSSValue(u).length()).trim();
	}

	/** The unit of a length property ("px" of "12px"). */
	public String getUnitsOnly(String property) {
		return CSSLengthUnits.getCSSValue(CSSLengthUnits.getFromEntireTag(getAttribute(property)));
	}

	/** "true" while a CSS property holds the keyword, else null. */
	private String has(String property, String keyword) {
		String v = getAttribute(property);
		return v != null && (" " + v + " ").contains(" " + keyword + " ") ? "true" : null; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** Adds the keyword to a CSS property ("true") or takes it out (anything else). */
	private void set(String property, String keyword, String on) {
		String v = getAttribute(property);
		StringBuilder sb = new StringBuilder();
		for (String k : v == null ? new String[0] : v.split(" ")) { //$NON-NLS-1$
			if (!k.equals(keyword) && !k.equals("none") && k.length() > 0) sb.append(sb.length() > 0 ? " " : "").append(k); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if ("true".equals(on)) sb.append(sb.length() > 0 ? " " : "").append(keyword); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		setAttribute(property, sb.length() == 0 ? null : sb.toString());
	}

	/** The families of the font-family list: the concrete font first, then the generic family when one is given. */
	private String[] families() {
		String v = getAttribute("font-family"); //$NON-NLS-1$
		String font = null, generic = null;
		for (String f : v == null ? new String[0] : v.split(",")) { //$NON-NLS-1$
			f = f.trim();
			if (java.util.Arrays.asList(FONT_FAMILY_ONLY).contains(f)) generic = f;
			else if (font == null && f.length() > 0) font = f;
		}
		return new String[] { font, generic };
	}

	private void setFamilies(String font, String generic) {
		String v = font == null || font.length() == 0 ? generic : generic == null || generic.length() == 0 ? font : font + ", " + generic; //$NON-NLS-1$
		setAttribute("font-family", v); //$NON-NLS-1$
	}

	/** The concrete font of the font-family list. */
	public String getFontFamily() {
		return families()[0];
	}

	public void setFontFamily(String font) {
		setFamilies(font, families()[1]);
	}

	/** The generic family (serif, sans-serif, ...) of the font-family list. */
	public String getFontFamilyOnly() {
		return families()[1];
	}

	public void setFontFamilyOnly(String generic) {
		setFamilies(families()[0], generic);
	}

	public String getFontWeightBold() {
		return has("font-weight", "bold"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setFontWeightBold(String on) {
		set("font-weight", "bold", on); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getFontStyleItalic() {
		return has("font-style", "italic"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setFontStyleItalic(String on) {
		set("font-style", "italic", on); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getTextDecorationUnderline() {
		return has("text-decoration", "underline"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setTextDecorationUnderline(String on) {
		set("text-decoration", "underline", on); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getTextDecorationStrike() {
		return has("text-decoration", "line-through"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setTextDecorationStrike(String on) {
		set("text-decoration", "line-through", on); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Double getWidth() {
		String v = getValueOnly(WIDTH);
		try {
			return v == null ? null : Double.valueOf(v);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public CSSLengthUnits getWidthUnits() {
		return CSSLengthUnits.getFromEntireTag(getAttribute(WIDTH));
	}

	public void setWidth(double width, CSSLengthUnits units) {
		setAttribute(WIDTH, new CSSLength((float) width, units).getStyleTag());
	}
}
