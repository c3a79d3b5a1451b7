// Stand-in for the page designer's control styles: a control's style that knows which attribute disables it.
package com.ibm.designer.domino.xsp.style;

public interface IXFStyle extends com.ibm.etools.xve.renderer.style.XMLStyle {
	String getDisabledAttr();
}
