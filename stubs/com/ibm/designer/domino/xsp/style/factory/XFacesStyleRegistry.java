// Stand-in for the page designer's canvas style registry: the style factory registered for each kind of control.
package com.ibm.designer.domino.xsp.style.factory;

import com.ibm.designer.domino.xsp.api.util.XPagesKey;

import java.util.HashMap;
import java.util.Map;

public class XFacesStyleRegistry {
	private static final XFacesStyleRegistry INSTANCE = new XFacesStyleRegistry();

	private final Map<XPagesKey, Object> factories = new HashMap<XPagesKey, Object>();

	public static XFacesStyleRegistry getInstance() {
		return INSTANCE;
	}

	public void registerStyleFactory(XPagesKey key, Object factory) {
		factories.put(key, factory);
	}

	/** The factory the renderer asks for when it styles a control of this kind; null for none. */
	public Object getStyleFactory(XPagesKey key) {
		return factories.get(key);
	}
}
