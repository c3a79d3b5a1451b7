// Stand-in for the panel toolkit's property editors: an editor whose value the user changed, and the new value.
package com.ibm.commons.swt.data.editors.support;

public class ValueChangedEvent {
	private final Object source;
	private final String value;

	public ValueChangedEvent(Object source, String value) {
		this.source = source;
		this.value = value;
	}

	public Object getSource() {
		return source;
	}

	public String getValue() {
		return value;
	}
}
