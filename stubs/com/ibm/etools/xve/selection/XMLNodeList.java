// Stand-in for the visual editor's selection handling: XMLNodeList, with only the members the components plug-in calls.
package com.ibm.etools.xve.selection;

public class XMLNodeList {
	public java.lang.Object appendNode(org.w3c.dom.Node a0) {return null;}
	public java.lang.Object getLength() {return null;}
}
