// Stand-in for the panel toolkit's SWT helpers: EclipseUtils, with only the members the components plug-in calls.
package com.ibm.commons.swt.util;

public class EclipseUtils {
	public static java.lang.Object existsInProject(org.eclipse.core.resources.IProject a0, java.lang.Object a1, org.eclipse.core.runtime.IPath a2) {return null;}
	public static java.lang.Object makeProjectRelative(org.eclipse.core.resources.IProject a0, org.eclipse.core.runtime.IPath a1) {return null;}
}
