package com.ibm.collaboration.realtime.telephony.ui.validator;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallValidationError;
import com.ibm.collaboration.realtime.telephony.internal.CallValidationHandler;
import com.ibm.collaboration.realtime.telephony.internal.CallValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Validates if a given call to a list of Persons can be initiated.
 */
public abstract class AbstractCallValidator implements CallValidator {

	/**
	 * Method names passed to Logger entering and exiting calls by subclasses; they must match the
	 * real method names for trace output to line up.
	 */
	public final static String VALIDATE_CALL_METHOD = "validateCall";
	public final static String IS_VALID_METHOD = "isValid";
	
	/**
	 * Filled by subclasses through setNotCallableWithReason and never cleared here, so a validator
	 * instance collects results across calls; a person added twice keeps only the latest reason.
	 */
	private Map<Person,CallValidationError> _notCallablePeople = new HashMap<Person,CallValidationError>();
	private CallValidationHandler _callValidationHandler;
		
	/**
	 * Determines the callable people passed into the callees of a call. 
	 * 
	 * @param callees callees of call
	 * 
	 * @return the set of people that are considered callable
	 */
	public Set<Person> getCallablePeople(Person[] callees)
	{
		// A list is built first and copied into a set, so duplicate callees collapse to one entry
		// and the input order is not kept.
		List<Person> callablePeople = new ArrayList<Person>();
		
		// Callees is assumed non-null; a null array throws NullPointerException.
		for (int i = 0; i < callees.length; i++) {
			if (!_notCallablePeople.containsKey(callees[i])) {
				callablePeople.add(callees[i]);
			}
		}
		
		return new HashSet<Person>(callablePeople);
	}

	public Set<Person> getNotCallablePeople()
	{
		// Returns a live key view, so it reflects later additions, and removing from it changes
		// the map.
		return _notCallablePeople.keySet();
	}
	
	public Map<Person, CallValidationError> getNotCallablePeopleWithReasons() {
		// The internal map itself is returned, not a copy; callers that change it change this
		// validator's state.
		return _notCallablePeople;
	}
	
	public CallValidationHandler getCallValidationHandler() {
		return _callValidationHandler;
	}
	
	public void setCallValidationHandler(CallValidationHandler handler) {
		_callValidationHandler = handler;
	}
	
	/**
	 * Adds the given Person and CallValidationError to the Map of people
	 * that have been determined not to be callable
	 * @param person Person added to the Map 
	 * @param callValidationError the reason the person is not considered callable
	 */
	protected void setNotCallableWithReason(Person person, CallValidationError callValidationError) {
		_notCallablePeople.put(person, callValidationError);		
	}
	
	/**
	 * Adds the given Map of Persons and CallValidationErrors to the Map of people
	 * that have been determined not to be callable
	 * @param map Map of people and CallValidationErrors added to the notCallablePeople Map
	 */
	protected void setNotCallableWithReason(Map<Person, CallValidationError> map) {
		_notCallablePeople.putAll(map);		
	}
	
	/**
	 * Handle call parameter validation errors (non-UI stuff) 
	 * 
	 * If you override this method, use PlatformUI.getWorkbench().getDisplay().asyncExec() 
	 * for UIThread access
	 *
	 * @param error CallValidationError holding the information about the validation error
	 */
	protected void handleValidationMessageError(CallValidationError error) {
		if (_callValidationHandler != null) {
			_callValidationHandler.handleValidationMessageError(error);
		}
	}
	
	/**
	 * Handle the call when the endpoints passed as call option properties are not valid
	 * 
	 * If you override this method, use PlatformUI.getWorkbench().getDisplay().syncExec() 
	 * for UIThread access
	 *
	 * @param callOptionsInternal internal CallOptions which has references to the call options and its properties
	 * @param notValidEndpointDescriptors indexed by endpoint descriptor id
	 * @return true if the call should be started
	 */
	protected boolean handleEndpointValidationDialog(CallOptionsInternal callOptionsInternal,
			Map<String, EndpointDescriptor> notValidEndpointDescriptors) {
		// With no handler set, invalid endpoints never abandon the call.
		if (_callValidationHandler != null) {
			return _callValidationHandler.handleEndpointValidationDialog(callOptionsInternal,
					notValidEndpointDescriptors);
		}
		// By default, we don't want to abandon a call
		return true;
	}
	
	/**
	 * Called when some of the callees are not callable, so the UI could show who can
	 * and who cannot be called.
	 * 
	 * If you override this method, use PlatformUI.getWorkbench().getDisplay().asyncExec() 
	 * for UIThread access
	 * 
	 * @param notCallablePeople the people that cannot be called, with the reasons
	 * @param callablePeople the people that can be called
	 * @return true if the call should continue with the callable people
	 */
	protected boolean handleNotCallablePeople(Map<Person, CallValidationError> notCallablePeople,
			Set<Person> callablePeople)
	{
		// With no handler set, the call goes on with only the callable people.
		if (_callValidationHandler != null) {
			return _callValidationHandler.handleNotCallablePeople(notCallablePeople, callablePeople);
		}
		// By default, we want to continue with the rest of people if not all are callable so return true.
		return true;
	}
	
	/**
	 * This method typically should be implemented with an UI dialog (e.g. popup a Quickfind dialog).
	 * 
	 * If you override this method, use PlatformUI.getWorkbench().getDisplay().syncExec() 
	 * for UIThread access
	 * 
	 * @param callType - a String specifying the type of call
	 */
	protected void handleInviteDialog(String callType) {
		if (_callValidationHandler != null) {
			_callValidationHandler.handleInviteDialog(callType);
		}
	}
	
    /**
     * This method typically should be implemented with an UI dialog to solicit a phone number
     * for a callee that has none.
     * <p>
     * If you override this method, use PlatformUI.getWorkbench().getDisplay().syncExec() 
     * for UIThread access
     * @param callees persons to be invited
     * @param invitableCallType the type of call if one were available for these persons
     */
	protected void handleInviteDialog(Person[] callees, String invitableCallType) {
		if (_callValidationHandler != null) {
			_callValidationHandler.handleInviteDialog(callees, invitableCallType);
		}
	}
	
	/**
	 * A non UI helper method to test if a person can receive a call. If a person is in a warnable state
	 * (like away) the validator might want to prompt the user to get an answer to whether to continue the call.
	 * 
	 * If you override this method, use PlatformUI.getWorkbench().getDisplay().syncExec() 
	 * for UIThread access
	 * 
	 * @param person person to verify
	 * @param callType one of the CallTypes static declaration from CallType values.
	 * @return true if call can be made, false otherwise
	 */
	protected boolean handleWarningStatus(Person person, String callType) {
		// Basic check to make the call accordingly to the preference for the warning statuses defined - true by default
		if (_callValidationHandler != null) {
			// With no handler set, every person is treated as callable whatever their status.
			return _callValidationHandler.handleWarningStatus(person, callType);
		}
		return true;
	}

	/**
	 * Handle the case when an endpoint descriptor has changed during startCall
	 * 
	 * If you override this method, use PlatformUI.getWorkbench().getDisplay().syncExec() 
	 * for UIThread access
	 * 
	 * @param endPointDescriptor that has changed
	 * @return true if the new endpoint has been selected and should be used
	 */
	protected boolean handleUpdateEndpoint(EndpointDescriptor endPointDescriptor) {
		if (_callValidationHandler != null) {
			return _callValidationHandler.handleUpdateEndpoint(endPointDescriptor);
		}
		// With no handler set, the changed endpoint is always accepted.
		return true;	
	}
	
}
