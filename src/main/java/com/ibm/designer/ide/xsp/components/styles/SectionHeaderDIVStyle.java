/*
 * Chooses between tabbed and plain rendering of a section header. Each attribute update recomputes
 * whether the element's type is tab, ignoring case, and getIsTabbedSectionType reports that flag.
 * It owns three child styles, each created on first use: a tabbed border style, a tabbed container
 * style and a plain SectionContainerStyle. update refreshes all three whichever mode is active.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;

public class SectionHeaderDIVStyle extends HTMLStyleDIV {
	private TabbedSectionContainerStyle sectionTabbedContainerStyle;
	private XMLStyle sectionTabbedBorderStyle;
	private HTMLStyleImpl containerStyle;

	private boolean isTabSection = false;
	private final static String TAB_ATTR_VALUE = "tab"; //$NON-NLS-1$

	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
		StyleUtils.ignoreInsideCompositeStyles(cssStyle);

	}


	/**
	 * @return Returns the container style of the non-tabbed header.
	 */
	public XMLStyle getNormalHeaderContainerStyle() {
		if (containerStyle == null) {
			containerStyle = new SectionContainerStyle();
			containerStyle.init(getStyleOwner());
		}
		return containerStyle;
	}

	public XMLStyle getTabbedSectionStyle() {
		if (sectionTabbedBorderStyle == null) {
			sectionTabbedBorderStyle = new TabbedSectionDIVStyle();
			sectionTabbedBorderStyle.init(getStyleOwner());
		}
		return sectionTabbedBorderStyle;
	}

	public XMLStyle getTabbedSectionContainerStyle() {
		if (sectionTabbedContainerStyle == null) {
			sectionTabbedContainerStyle = new TabbedSectionContainerStyle();
			sectionTabbedContainerStyle.init(getStyleOwner());
		}
		return sectionTabbedContainerStyle;
	}

	public void update(boolean force) {
		super.update(force);

		getTabbedSectionStyle().update(force);
		getTabbedSectionContainerStyle().update(force);
		getNormalHeaderContainerStyle().update(force);
	}

	protected int doUpdateAttr(boolean force) {
		// The flag is recomputed before the superclass update runs, so it already matches the
		// current type attribute during that update.
		updateIsTabbedSectionType();
		return super.doUpdateAttr(force);
	}

	/**
	 * @return true if the tabbed section is being displayed false otherwise
	 */
	public boolean getIsTabbedSectionType() {
		return isTabSection;
	}

	/**
	 * Called in the doUpdateAttr() method
	 */
	public void updateIsTabbedSectionType() {
		String type = FormModelUtil.getAttribute(getDomElement(), "type"); //$NON-NLS-1$
		if (type != null) {
			type = type.toLowerCase();
		}
		// Example: type "Tab" is lowercased to "tab" and gives true, while a missing type gives
		// false.
		isTabSection = StringUtil.equals(type, TAB_ATTR_VALUE);
	}

}
