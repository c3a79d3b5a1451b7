// Stand-in for the page designer's canvas painters: the painter of a container that calls back into the page (a repeat);
// the stand-in draws nothing beyond the figure itself.
package com.ibm.designer.domino.xsp.painter;

public class XFCallbackPainter extends AbstractXFPainter {
}
