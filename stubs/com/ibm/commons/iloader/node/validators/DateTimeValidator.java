// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node.validators;

public class DateTimeValidator implements com.ibm.commons.iloader.node.validators.IValidator {
	public static java.lang.Object instance;
	public static java.lang.Object CURRENT_DATE_TIME;
	public java.lang.Object setMessage(java.lang.String a0) {return null;}
	public java.lang.Object setPattern(java.lang.String a0) {return null;}
	public boolean isBeingValid(java.lang.String a0) {return false;}
}
