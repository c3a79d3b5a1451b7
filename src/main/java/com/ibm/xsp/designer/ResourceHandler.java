/*
 * Looks up localized strings for the designer package through a single ResourceHandlerImpl that is
 * created on first use and then shared by both static getters.
 */
package com.ibm.xsp.designer;

import com.ibm.xsp.core.ResourceHandlerImpl;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Resource handler.
 */
public class ResourceHandler {
	private static ResourceHandlerImpl s_impl;
	private static ResourceHandlerImpl impl() {
		if(s_impl==null) {
			// The handler is built inside doPrivileged, so its construction runs with this class's
			// own permissions rather than those of whatever code first asks for a string.
			AccessController.doPrivileged(new PrivilegedAction<Object>() {
				public Object run() {
					s_impl = new ResourceHandlerImpl(ResourceHandler.class,"messages","designer"); //$NON-NLS-1$//$NON-NLS-2$
					return null;
				}
			});
		}
		return s_impl;
	}
	public static String getLoggingString(String key) {
		return impl().getLoggingString(key);
	}
	public static String getString(String key) {
		return impl().getString(key);
	}
}
