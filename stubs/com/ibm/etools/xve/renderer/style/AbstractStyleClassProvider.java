// Stand-in for the visual editor renderer's CSS styles: AbstractStyleClassProvider, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style;

public class AbstractStyleClassProvider implements com.ibm.etools.xve.renderer.style.StyleClassProvider {
	public AbstractStyleClassProvider() {}
	public AbstractStyleClassProvider(org.osgi.framework.Bundle a0) {}
	public java.lang.Class loadClass(java.lang.String a0) {return null;}
	public java.lang.Object getStyleClass(com.ibm.etools.xve.renderer.style.StyleOwner a0) {return null;}
}
