// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.style;

public class AbstractStyleClassProvider implements com.ibm.etools.xve.renderer.style.StyleClassProvider {
	public AbstractStyleClassProvider() {}
	public AbstractStyleClassProvider(org.osgi.framework.Bundle a0) {}
	public java.lang.Class loadClass(java.lang.String a0) {return null;}
	public java.lang.Object getStyleClass(com.ibm.etools.xve.renderer.style.StyleOwner a0) {return null;}
}
