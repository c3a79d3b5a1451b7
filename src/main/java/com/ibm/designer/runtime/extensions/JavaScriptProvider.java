package com.ibm.designer.runtime.extensions;

import com.ibm.jscript.JSContext;

/**
 * This interface is used to register JavaScript wrapper objects.
 */
public interface JavaScriptProvider {
	
	/**
	 * Extension point name under which JavaScript wrapper providers are registered.
	 */
	public static final String EXTENSION_NAME = "com.ibm.designer.runtime.extensions.JavaScriptProvider"; //$NON-NLS-1$

	/**
	 * Called with the script context so the provider can add its wrapper objects to it.
	 */
	public void registerWrappers(JSContext context);
}
