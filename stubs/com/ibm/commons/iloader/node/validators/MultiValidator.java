// Stand-in for the panel toolkit's field validators: MultiValidator, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.validators;

public class MultiValidator implements com.ibm.commons.iloader.node.validators.IValidator {
	public java.lang.Object add(java.lang.Object a0) {return null;}
	public boolean isBeingValid(java.lang.String a0) {return false;}
}
