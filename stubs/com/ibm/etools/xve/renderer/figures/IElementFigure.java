// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.figures;

public interface IElementFigure {
	com.ibm.etools.xve.renderer.style.Style getStyle();
	java.util.List getOptionalFragments();
}
