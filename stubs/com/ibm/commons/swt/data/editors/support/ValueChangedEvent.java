// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.swt.data.editors.support;

public class ValueChangedEvent {
	public java.lang.Object getSource() {return null;}
	public java.lang.String getValue() {return null;}
}
