// Stand-in for the page designer's control icon registry: small and large icons by control key.
package com.ibm.designer.domino.xsp.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

import com.ibm.designer.domino.xsp.api.util.XPagesKey;

public class XSPIconRegistry {
	private static final XSPIconRegistry INSTANCE = new XSPIconRegistry();
	private final Map<XPagesKey, ImageDescriptor> small = new HashMap<XPagesKey, ImageDescriptor>();
	private final Map<XPagesKey, ImageDescriptor> large = new HashMap<XPagesKey, ImageDescriptor>();
	private final Map<ImageDescriptor, Image> images = new HashMap<ImageDescriptor, Image>();

	public static XSPIconRegistry getInstance() {
		return INSTANCE;
	}

	/** The small icon of the control, made once; null when none is registered. */
	public Image getSmallIcon(XPagesKey key, boolean disabled, Object context) {
		ImageDescriptor d = small.get(key);
		return d == null ? null : images.computeIfAbsent(d, ImageDescriptor::createImage);
	}

	/** Registers (or with null removes) the small icon of a control. */
	public void registerSmallIcon(XPagesKey key, ImageDescriptor d) {
		if (d == null) small.remove(key); else small.put(key, d);
	}

	public void registerLargeIcon(XPagesKey key, ImageDescriptor d) {
		if (d == null) large.remove(key); else large.put(key, d);
	}
}
