// Stands in for the client toolkit's empty attribute listener.
package com.lotus.sametime.awareness;

public class AttributeAdapter implements AttributeListener {
	public void attrChanged(AttributeEvent e) {
	}
}
