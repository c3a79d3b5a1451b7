// Stand-in for the panel toolkit's property editors: ValueChangedListener, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.editors.support;

public interface ValueChangedListener {
}
