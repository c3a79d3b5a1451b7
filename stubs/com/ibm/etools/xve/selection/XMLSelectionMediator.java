// Stand-in for the visual editor's selection handling: XMLSelectionMediator, with only the members the components plug-in calls.
package com.ibm.etools.xve.selection;

public class XMLSelectionMediator {
	public org.w3c.dom.ranges.Range getRange() {return null;}
	public java.lang.Object createRange(org.w3c.dom.Element a0, int a1, org.w3c.dom.Element a2, int a3) {return null;}
	public java.lang.Object setRange(org.w3c.dom.ranges.Range a0) {return null;}
}
