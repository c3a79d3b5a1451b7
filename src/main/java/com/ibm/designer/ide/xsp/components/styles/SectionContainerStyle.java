/*
 * Renders a section header in the visual editor as a container DIV, a fixed section icon and a
 * title text, each held in a child style that is created the first time it is asked for.
 * doIgnoreStyle reads the element's type and headerStyle attributes to set the header's own look.
 * A null or default type gets one fixed setType call, wide gets a bottom border, and box gets a
 * border on all four sides. update refreshes this style first and then each child. dispose
 * releases the border color this style created.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ValueUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleIMG;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

public class SectionContainerStyle extends HTMLStyleImpl {
	private HTMLStyleDIV containerStyle;
	private HTMLStyleIMG imageStyle;
	private static final String SECTION_EXPANDED_LOC = "icons/section_expanded.gif"; //$NON-NLS-1$
	private static String BORDER_COLOR = "#8B8B7A"; //$NON-NLS-1$
	/**
	 * Owned color, kept so it can be disposed when StyleUtils.getColor replaces it and again in
	 * dispose.
	 */
	private Color borderColor;

	private XMLStyle sectionTitleStyle;
	// 100 percent
	private final Length WIDTH = new Length(100, 1);

	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
		StyleUtils.ignoreInsideCompositeStyles(cssStyle);

		Element domElement = getDomElement();
		String type = FormModelUtil.getAttribute(domElement, "type"); //$NON-NLS-1$
		// Lowercased so that "Wide" and "WIDE" take the same branch as "wide".
		if (type != null) {
			type = type.toLowerCase();
		}

		// border style
		String style = FormModelUtil.getAttribute(domElement, "headerStyle"); //$NON-NLS-1$
		if (style != null) {
			style = style.toLowerCase();
		}
		// borderColorSet only records that the text border-color appears somewhere in headerStyle;
		// its value is not parsed. When it is set, the default border color below is not applied.
		boolean borderColorSet = false;
		String borderStyle = null;
		if (style != null) {

			if (style.indexOf("border-color") != -1) { //$NON-NLS-1$
				borderColorSet = true;
			}

			// Border style (if specified)
			if (style.indexOf("border-style") != -1) { //$NON-NLS-1$
				// Example: headerStyle "Border-Style: Dotted; color:red" is lowercased, beginIndex
				// is the colon after border-style and endIndex is the next semicolon. The
				// substring " dotted" is then trimmed to "dotted". With no semicolon after the
				// colon, the rest of the string is taken.
				int beginIndex = style.indexOf(":", style.indexOf("border-style")); //$NON-NLS-1$ //$NON-NLS-2$
				int endIndex = -1;
				if (beginIndex != -1) {
					if (style.indexOf(";", beginIndex + 1) != -1) { //$NON-NLS-1$
						endIndex = style.indexOf(";", beginIndex + 1); //$NON-NLS-1$
					}
				}
				if (beginIndex != -1) {
					if (endIndex != -1) {
						borderStyle = style.substring(beginIndex + 1, endIndex);
					} else {
						borderStyle = style.substring(beginIndex + 1);
					}

					if (borderStyle != null && !borderStyle.equals("")) { //$NON-NLS-1$
						borderStyle = borderStyle.toLowerCase().trim();
					}
				}
			}
		}

		// Types other than null, default, wide and box, for example tab, get no styling here
		// beyond what ignoreInsideCompositeStyles applied.
		if (type == null || type.equals("default")) { //$NON-NLS-1$
			cssStyle.setType(150, 2);

		} else if (type.equals("wide")) { //$NON-NLS-1$
			if (!borderColorSet) {
				borderColor = StyleUtils.getColor(BORDER_COLOR, borderColor);
				StyleUtils.setBorderColor(cssStyle, borderColor);
			}
			// Each recognised keyword maps to its own border-style code. Missing, empty and
			// unknown keywords fall back to 2, the same code as solid.
			if (borderStyle == null || borderStyle.equals("")) { //$NON-NLS-1$
				StyleUtils.setBorderBottomStyle(cssStyle, 2);
			} else if (borderStyle.equals("dotted")) { //$NON-NLS-1$
				StyleUtils.setBorderBottomStyle(cssStyle, 8);
			} else if (borderStyle.equals("dashed")) { //$NON-NLS-1$
				StyleUtils.setBorderBottomStyle(cssStyle, 9);			
			} else if (borderStyle.equals("solid")) { //$NON-NLS-1$
				StyleUtils.setBorderBottomStyle(cssStyle, 2);
			} else if (borderStyle.equals("double")) { //$NON-NLS-1$
				StyleUtils.setBorderBottomStyle(cssStyle, 3);
			} else if (borderStyle.equals("groove")) { //$NON-NLS-1$
				StyleUtils.setBorderBottomStyle(cssStyle, 6);
			} else if (borderStyle.equals("ridge")) { //$NON-NLS-1$
				StyleUtils.setBorderBottomStyle(cssStyle, 7);
			} else if (borderStyle.equals("inset")) { //$NON-NLS-1$
				StyleUtils.setBorderBottomStyle(cssStyle, 4);
			} else if (borderStyle.equals("outset")) { //$NON-NLS-1$
				StyleUtils.setBorderBottomStyle(cssStyle, 5);
			} else {
				StyleUtils.setBorderBottomStyle(cssStyle, 2);
			}
			cssStyle.setFontWeight("BOLD"); //$NON-NLS-1$
			cssStyle.setLength(31, WIDTH);
		} else if (type.equals("box")) { //$NON-NLS-1$

			// Follows the same keyword rules as wide, but setBorderStyle writes the code to all
			// four border indices instead of one.
			if (!borderColorSet) {
				borderColor = StyleUtils.getColor(BORDER_COLOR, borderColor);
				StyleUtils.setBorderColor(cssStyle, borderColor);
			}

			if (borderStyle == null || borderStyle.equals("")) {//$NON-NLS-1$
				StyleUtils.setBorderStyle(cssStyle, 2);
			} else if (borderStyle.equals("dotted")) { //$NON-NLS-1$
				StyleUtils.setBorderStyle(cssStyle, 8);
			} else if (borderStyle.equals("dashed")) { //$NON-NLS-1$
				StyleUtils.setBorderStyle(cssStyle, 9);
			} else if (borderStyle.equals("solid")) { //$NON-NLS-1$
				StyleUtils.setBorderStyle(cssStyle, 2);
			} else if (borderStyle.equals("double")) { //$NON-NLS-1$
				StyleUtils.setBorderStyle(cssStyle, 3);
			} else if (borderStyle.equals("groove")) {//$NON-NLS-1$
				StyleUtils.setBorderStyle(cssStyle, 6);
			} else if (borderStyle.equals("ridge")) { //$NON-NLS-1$
				StyleUtils.setBorderStyle(cssStyle, 7);
			} else if (borderStyle.equals("inset")) { //$NON-NLS-1$
				StyleUtils.setBorderStyle(cssStyle, 4);
			} else if (borderStyle.equals("outset")) { //$NON-NLS-1$
				StyleUtils.setBorderStyle(cssStyle, 5);
			} else {
				StyleUtils.setBorderStyle(cssStyle, 2);
			}
			cssStyle.setFontWeight("BOLD"); //$NON-NLS-1$
			cssStyle.setLength(31, WIDTH);
		}

	}

	public void dispose() {
		super.dispose();
		StyleUtils.disposeColor(borderColor);
	}

	private HTMLStyleDIV createNewDIVStyle() {
		HTMLStyleDIV divStyle = new HTMLStyleDIV();
		divStyle.init(getStyleOwner());
		return divStyle;
	}

	/**
	 * @return Returns the container DIV style.
	 */
	public XMLStyle getContainerStyle() {
		if (containerStyle == null) {
			containerStyle = createNewDIVStyle();
		}
		return containerStyle;
	}

	public XMLStyle getTextStyle() {

		// The title style is built once and tracks the header attribute itself instead of relying
		// on this outer style.
		if (sectionTitleStyle == null) {
			sectionTitleStyle = new HTMLStyleImpl() {
				private String title;

				protected int doUpdateAttr(boolean force) {
					int mask = super.doUpdateAttr(force);
					String value = FormModelUtil.getAttribute(getDomElement(), "header"); //$NON-NLS-1$
					// StringUtil.equals treats two nulls as equal, so a header that stays absent
					// is not reported. A real change sets bit 1, StyleUtils.COMPUTED_CHANGES, so
					// the title is laid out again.
					if (!StringUtil.equals(value, title)) {
						title = value;
						mask |= 1;
					}
					return mask;
				}

				protected String getTextFromElement(int id) {
					// Refreshing the attribute first means the text returned for id 110 always
					// reflects the current header attribute.
					doUpdateAttr(true);
					if (id == 110) {
						return ValueUtil.createPageEditorDisplayValue(getDomElement(), title, false);
					}
					return super.getTextFromElement(id);
				}

			};
			sectionTitleStyle.init(getStyleOwner());
		}
		return sectionTitleStyle;
	}

	public XMLStyle getImageStyle() {

		if (imageStyle == null) {
			imageStyle = new HTMLStyleIMG() {
				private Image bgImg;

				protected void doIgnoreStyle() {
					super.doIgnoreStyle();
					StyleUtils.ignoreInsideCompositeStyles(cssStyle);
					cssStyle.setType(130, 4);
				}

				public void dispose() {
					super.dispose();
					if (bgImg != null) {
						bgImg.dispose();
					}
				}

				protected Image getImageFromElement(int id) {
					if (id == 0) {
						// The icon image is created on the first request and reused afterwards;
						// the anonymous style's dispose frees it.
						if (bgImg == null) {
							bgImg = ComponentsPlugin.getImageDescriptor(SECTION_EXPANDED_LOC).createImage();
						}
						return bgImg;
					}
					return super.getImageFromElement(id);
				}
			};
			imageStyle.init(getStyleOwner());
		}
		return imageStyle;
	}

	public void update(boolean force) {
		// Calling the getters rather than reading the fields creates any missing child, so all
		// three children exist once update returns.
		super.update(force);
		getContainerStyle().update(force);
		getImageStyle().update(force);
		getTextStyle().update(force);
	}
}
