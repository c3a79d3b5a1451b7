// Stand-in for the visual editor's selection handling: XMLNodeSelectionMediator, with only the members the components plug-in calls.
package com.ibm.etools.xve.selection;

public class XMLNodeSelectionMediator extends com.ibm.etools.xve.selection.XMLSelectionMediator {
	public XMLNodeSelectionMediator() {}
	public java.lang.Object setNodeList(com.ibm.etools.xve.selection.XMLNodeList a0) {return null;}
}
