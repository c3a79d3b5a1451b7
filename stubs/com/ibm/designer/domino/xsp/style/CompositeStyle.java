// Stand-in for the page designer's control styles: a control drawn with a label beside it: the outer style and the control's own.
package com.ibm.designer.domino.xsp.style;

public abstract class CompositeStyle extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl implements IXFStyle {
	public abstract IXFStyle getControlStyle();

	public String getDisabledAttr() {
		return getControlStyle().getDisabledAttr();
	}
}
