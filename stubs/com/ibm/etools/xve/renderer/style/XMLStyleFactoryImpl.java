// Stand-in for the visual editor renderer's CSS styles: XMLStyleFactoryImpl, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style;

public class XMLStyleFactoryImpl implements com.ibm.etools.xve.renderer.style.XMLStyleFactory {
	public java.lang.Object createStyle(com.ibm.etools.xve.renderer.style.StyleOwner a0) {return null;}
}
