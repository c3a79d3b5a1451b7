// Stand-in for the panel toolkit's field validators: DateTimeValidator, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.validators;

public class DateTimeValidator implements com.ibm.commons.iloader.node.validators.IValidator {
	public static final DateTimeValidator instance = new DateTimeValidator();
	public static java.lang.Object CURRENT_DATE_TIME;
	public java.lang.Object setMessage(java.lang.String a0) {return null;}
	public java.lang.Object setPattern(java.lang.String a0) {return null;}
	public boolean isBeingValid(java.lang.String a0) {return false;}
}
