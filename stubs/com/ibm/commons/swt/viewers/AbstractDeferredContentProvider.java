// Stand-in for the panel toolkit's SWT helpers: AbstractDeferredContentProvider, with only the members the components plug-in calls.
package com.ibm.commons.swt.viewers;

public class AbstractDeferredContentProvider implements org.eclipse.jface.viewers.IStructuredContentProvider {
	public java.lang.Object[] getElements(java.lang.Object a0) {return new Object[0];}
	public static class DeferredElements {
		public java.lang.Object setElements(java.lang.String[][] a0) {return null;}
	}
}
