// Stand-in for the page designer's registry of control properties (sizes, context-menu actions), which the designer
// fills from the controlProperties extensions of the components plug-ins (uri, tagName and the class, made once).
package com.ibm.designer.domino.xsp.properties;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.editor.properties.api.ControlProperties;

public class XFacesControlPropertiesRegistry {
	public static final String EXTENSION_POINT = "com.ibm.designer.domino.xsp.editor.controlProperties";
	private static final XFacesControlPropertiesRegistry INSTANCE = new XFacesControlPropertiesRegistry();

	private Map<XPagesKey, ControlProperties> properties;

	public static XFacesControlPropertiesRegistry getInstance() {
		return INSTANCE;
	}

	/** The properties registered for the control's namespace and tag; null for a control with none. */
	public synchronized ControlProperties getControlProperties(XPagesKey key) {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (properties == null && registry != null) {
			properties = new HashMap<XPagesKey, ControlProperties>();
			for (IConfigurationElement e : registry.getConfigurationElementsFor(EXTENSION_POINT)) {
				try {
					properties.put(new XPagesKey(e.getAttribute("uri"), e.getAttribute("tagName")), (ControlProperties) e.createExecutableExtension("class"));
				} catch (CoreException x) {
					throw new IllegalStateException(x);
				}
			}
		}
		return properties == null ? null : properties.get(key);
	}
}
