/*
 * Contract for a check run against CallOptionsInternal that can split people into callable and
 * not-callable sets, give a CallValidationError reason for each not-callable person, and hold a
 * settable CallValidationHandler.
 */
package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.people.Person;

import java.util.Map;
import java.util.Set;

public interface CallValidator {
	
	public boolean validateCall(CallOptionsInternal callOptions);

	public boolean isValid(CallOptionsInternal callOptions);

	public Set<Person> getCallablePeople(Person[] people);
	
	public Set<Person> getNotCallablePeople();
	
	public Map<Person, CallValidationError> getNotCallablePeopleWithReasons();
	
	public CallValidationHandler getCallValidationHandler();	
	
	public void setCallValidationHandler(CallValidationHandler callValidationHandler);

}
