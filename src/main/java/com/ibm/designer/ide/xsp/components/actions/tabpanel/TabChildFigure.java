package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.etools.xve.renderer.figures.ElementFigure;
import com.ibm.etools.xve.renderer.style.Style;

import org.eclipse.draw2d.IFigure;

/**
 * Figure for a tab page; always visible so inactive pages still take part in layout.
 */
public class TabChildFigure extends ElementFigure {

	@Override
	public void setStyle(Style style) {
		Style oldStyle = getStyle();
		super.setStyle(style);
		// Only the first style assignment re-applies the active tab, once the page's style exists.
		if (oldStyle == null && style != null) {
			// Kind of a hack to ensure a tab will be selected and a caret set when the TabChildren
			// finally get their figures associated.. Could be done better if there is a notification
			// or event fired when this occurs.
			if (style instanceof TabPageStyle) {
				IFigure parent = getParent();
				if (parent instanceof TabControlFigure) {
					TabControlFigure tabParent = (TabControlFigure) parent;
					tabParent.setActiveTab(tabParent.getActiveTabIndex(), true);
				}
			}
		}
	}

	@Override
	public boolean isVisible(){
		return true;
	}
}
