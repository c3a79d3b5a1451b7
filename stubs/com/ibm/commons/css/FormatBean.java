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

	/** The value of a CSS property of the style, null when it has none. */
	public String getAttribute(String property) {
		String v = new CSSStyleDeclarationString(getValue()).getPropertyValue(property);
		return v.length() == 0 ? null : v;
	}

	/** Sets a CSS property of the style; an empty value removes it. */
	public void setAttribute(String property, String v) {
		CSSStyleDeclarationString style = new CSSStyleDeclarationString(getValue());
		style.setProperty(property, v);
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
