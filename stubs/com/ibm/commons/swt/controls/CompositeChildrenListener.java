// Stand-in for the panel toolkit's SWT helpers: CompositeChildrenListener, with only the members the components plug-in calls.
package com.ibm.commons.swt.controls;

public interface CompositeChildrenListener {
	void childrenChanged();
}
