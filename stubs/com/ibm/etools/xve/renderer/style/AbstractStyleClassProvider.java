// Stand-in for the visual editor renderer's CSS styles: a style class provider that loads the classes it names from its plug-in's bundle.
package com.ibm.etools.xve.renderer.style;

public abstract class AbstractStyleClassProvider implements StyleClassProvider {
	private final org.osgi.framework.Bundle bundle;

	public AbstractStyleClassProvider(org.osgi.framework.Bundle bundle) {
		this.bundle = bundle;
	}

	/** The class of that name, from the bundle when there is one; null when it can't be loaded. */
	public Class loadClass(String name) {
		try {
			return bundle != null ? bundle.loadClass(name) : Class.forName(name, true, getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
