// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.style;

public class XMLStyleFactoryImpl implements com.ibm.etools.xve.renderer.style.XMLStyleFactory {
	public java.lang.Object createStyle(com.ibm.etools.xve.renderer.style.StyleOwner a0) {return null;}
}
