// Stand-in for the page designer's design project (application, design elements): NsfUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.ide.resources.util;

public class NsfUtil {
	public static org.eclipse.core.runtime.jobs.ISchedulingRule getSerializedIpcRule() {return null;}
	/** A resource name with its %xx escapes decoded (a "+" stays as it is). */
	public static String decodeResourceName(String name) {
		try {
			return name == null ? null : java.net.URLDecoder.decode(name.replace("+", "%2B"), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
			return name;
		}
	}
}
