// Stand-in for the page designer's registry of control properties (sizes, context-menu actions), which the designer
// fills from its extensions; the stand-in holds none, so every control reads as one with no registered properties.
package com.ibm.designer.domino.xsp.properties;

import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.editor.properties.api.ControlProperties;

public class XFacesControlPropertiesRegistry {
	private static final XFacesControlPropertiesRegistry INSTANCE = new XFacesControlPropertiesRegistry();

	public static XFacesControlPropertiesRegistry getInstance() {
		return INSTANCE;
	}

	public ControlProperties getControlProperties(XPagesKey key) {
		return null;
	}
}
