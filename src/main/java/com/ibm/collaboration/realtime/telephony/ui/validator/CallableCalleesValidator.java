package com.ibm.collaboration.realtime.telephony.ui.validator;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Determines which callee(s) are authorized to receive the call
 * based on Administration Service Policy and if the call is cross DNS
 */
public class CallableCalleesValidator extends AbstractCallValidator  {
	/**
	 * Class name used as the source class in entering and exiting log records.
	 */
	private static final String CNAME = CallableCalleesValidator.class.getName();
	
	private static final Logger LOGGER = Logger
		.getLogger(CallableCalleesValidator.class.getPackage().getName());

	public CallableCalleesValidator() {
		super();
	}
	
	/*
	 * @see com.ibm.collaboration.realtime.telephony.internal.CallValidator#isValid(CallOptionsInternal)
	 */
	public boolean isValid(CallOptionsInternal callOptions)
	{
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, IS_VALID_METHOD, callOptions);
		}
		// STI can process all invites
		Object servicerProviderId = callOptions.getProperties().getProperty("ServiceProviderId");
		boolean validCallOption = true;
		// For the service provider id named here, this validator does not apply; any other value,
		// including null, makes it apply.
		if ("com.ibm.collaboration.realtime.telephony.sti.service".equals(servicerProviderId)) {
			validCallOption = false;
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, IS_VALID_METHOD, validCallOption);
		}
		return (validCallOption);
	}

	/**
	 * Runs the policy, community, chat and product version validators and
	 * removes the callees that are not callable.
	 * 
	 * @param callOptions options of the call
	 * 
	 * @return true if the call is validated and pass down the call request
	 * to subsequent processing, false the call will abort.
	 */
	public boolean validateCall(CallOptionsInternal callOptions)
	{
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, VALIDATE_CALL_METHOD, callOptions);
		}
		boolean isCallable = true;
	
		int numberOfCallees = callOptions.getCallees().length;
	
		// Sub-validators run in this order, and a refusal from one stops the rest, so earlier ones
		// take priority.
		List<CallValidator> callValidators = new ArrayList<CallValidator>();
		// This will own the calls to policy validation and roster validation
		callValidators.add(new CalleesPolicyValidator());
		callValidators.add(new SameCommunityValidator());
		callValidators.add(new ChattableCalleesValidator());
		callValidators.add(new ProductVersionValidator());
	
		for (CallValidator nextValidator : callValidators) {
			if (nextValidator.isValid(callOptions)) {
				// Sub-validators are created here, so each gets this validator's handler before it
				// runs, or their prompts would fall back to defaults.
				nextValidator.setCallValidationHandler(getCallValidationHandler());
				isCallable = nextValidator.validateCall(callOptions);
				// If this validator returned false break out of the loop
				if (!isCallable) {
					break;
				} else {
					setNotCallableWithReason(nextValidator.getNotCallablePeopleWithReasons());
					
					// if all callees are in the notCallablePeople Set, we should break
					// out of the loop as well as there is no need to continue.
					if (getNotCallablePeople().size() == numberOfCallees) {
						break;
					}
				}
			}
		}

		// Removed not callable people and check if at least one is left.
		if (isCallable)
		{
			Set<Person> callablePeopleList = getCallablePeople(callOptions.getCallees());
			
			if (getNotCallablePeopleWithReasons().size() > 0) {
				// Note: If getCallValidationHandler() is null, the default of handleNotCallablePeople() will return
				// true. 
				isCallable = handleNotCallablePeople(getNotCallablePeopleWithReasons(), callablePeopleList);
				if (isCallable) {
					// Callees are replaced by the callable set, so order is lost and duplicates
					// are dropped.
					callOptions.setCallees(callablePeopleList.toArray(new Person[callablePeopleList.size()]));
				}
			} //else all callees are callable.
			
			// If every callee is not callable, the call is aborted.
			if ((getNotCallablePeople().size() == numberOfCallees)) {
				isCallable = false;
			}
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, VALIDATE_CALL_METHOD, isCallable);
		}
		return isCallable;
	}
}
