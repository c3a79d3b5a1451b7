// Stand-in for the panel toolkit's SWT helpers: telling a computed value ("#{...}" or "${...}") from a literal.
package com.ibm.commons.swt.util;

public class ComputedValueUtils {
	public static boolean isStringComputed(String value) {
		String v = value == null ? "" : value.trim(); //$NON-NLS-1$
		return (v.startsWith("#{") || v.startsWith("${")) && v.endsWith("}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Whether the name is one of the EL scope variables. */
	public static boolean isELScope(String name) {
		return java.util.Arrays.asList("applicationScope", "sessionScope", "viewScope", "requestScope").contains(name); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
