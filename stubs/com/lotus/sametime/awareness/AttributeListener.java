// Stands in for the client toolkit's listener of watched users' attributes.
package com.lotus.sametime.awareness;

import java.util.EventListener;

public interface AttributeListener extends EventListener {
	void attrChanged(AttributeEvent e);
}
