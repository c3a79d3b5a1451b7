// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.swt.controls;

public interface CompositeChildrenListener {
}
