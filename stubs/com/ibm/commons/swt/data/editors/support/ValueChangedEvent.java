// Stand-in for the panel toolkit's property editors: ValueChangedEvent, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.editors.support;

public class ValueChangedEvent {
	public java.lang.Object getSource() {return null;}
	public java.lang.String getValue() {return null;}
}
