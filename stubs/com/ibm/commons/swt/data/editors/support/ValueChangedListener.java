// Stand-in for the panel toolkit's property editors: told when the user changes an editor's value.
package com.ibm.commons.swt.data.editors.support;

public interface ValueChangedListener {
	void valueChanged(ValueChangedEvent event);
}
