package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows validation outcomes to the user and collects the user's choices. The boolean results
 * return those choices to the validation flow.
 */
public interface CallValidationHandler {

	public void handleValidationMessageError(CallValidationError error);

	/**
	 * @param options the CallOptionsInternal instance for the validation
	 * @param endpoints the map of endpoints to validate
	 * @return true if the provided CallOptionsInternal should be refreshed with the new endpoints, or false if it
	 * should be preserved and used.
	 */
	public boolean handleEndpointValidationDialog(CallOptionsInternal options, Map<String, EndpointDescriptor> endpoints);

	/**
	 * Receives each person who cannot be called with the reason, together with the people who can
	 * be called. The meaning of the return value is decided by the caller.
	 */
	public boolean handleNotCallablePeople(Map<Person, CallValidationError> peopleWithReasonsNotCallable, Set<Person> callablePeople);

	public void handleInviteDialog(String inviteEmail);

	/**
	 * Overload for inviting several people who cannot be called, with one shared message.
	 */
	public void handleInviteDialog(Person[] peopleNotCallable, String message);

	/**
	 * Reports a warning for one person. The returned boolean gives the user's answer back to the
	 * caller.
	 */
	public boolean handleWarningStatus(Person person, String message);
	
	public boolean handleUpdateEndpoint(EndpointDescriptor endpoint);

	/**
	 * Returns a list of current CallValidator instances
	 * @return the list of CallValidator instances
	 */
	public List<CallValidator> getCallValidators();
}
