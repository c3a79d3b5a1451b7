/*
 * Obtains a bean either by instantiating a class or by resolving a JSF variable name; a null or
 * empty name gives null.
 */
package com.ibm.xsp.util;

import com.ibm.commons.util.StringUtil;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.faces.context.FacesContext;

/**
 * Utility class for managed beans.
 */
public class ManagedBeanUtil {
	
	public ManagedBeanUtil() {
	}
	
	public static Object getBean(FacesContext facesContext, String classOrBeanName) {
		if (StringUtil.isNotEmpty(classOrBeanName)) {
			// A dot after the first character selects class loading, so "pkg.Bean" is instantiated
			// while "myBean" or ".x" is resolved as a variable.
			if (classOrBeanName.indexOf('.') > 0) {
				// Assumes it is a class name
				try {
					ClassLoader l = AccessController.doPrivileged(new PrivilegedAction<ClassLoader>() {
						@Override
						public ClassLoader run() {
							return Thread.currentThread().getContextClassLoader();
						}
					});
					// Falls back to this class's loader when the thread has no context loader.
					if (l == null) {
						l = ManagedBeanUtil.class.getClassLoader();
					}
					return l.loadClass(classOrBeanName).newInstance();

				} catch (Exception ex) {
					return null;
				}
			}
			// Resolve as a variable
			return facesContext.getApplication().getVariableResolver().resolveVariable(facesContext, classOrBeanName);
		}
		return null;
	}
}
