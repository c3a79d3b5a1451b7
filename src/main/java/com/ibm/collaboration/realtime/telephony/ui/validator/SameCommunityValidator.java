/*
 * A call validator for calls that are neither telephone calls nor SIP trunk calls; it flags
 * callees who belong to a different community than the call.
 */
package com.ibm.collaboration.realtime.telephony.ui.validator;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallValidationError;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A computer call joins people of one community: callees of another community than the
 * call's cannot be called.
 */
public class SameCommunityValidator extends AbstractCallValidator {
	private static final String CNAME = SameCommunityValidator.class.getName();
	private static final Logger LOGGER = Logger.getLogger(SameCommunityValidator.class.getPackage().getName());

	public boolean isValid(CallOptionsInternal callOptions) {
		return !callOptions.isTelephoneCall() && !ServiceProviderUtil.isSIPTrunkCall(callOptions.getServiceProviderId(), callOptions.getCallees());
	}

	public boolean validateCall(CallOptionsInternal callOptions) {
		if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CNAME, "validateCall", callOptions); //$NON-NLS-1$
		Person[] callees = callOptions.getCallees();
		// The call's community comes from the option property communityId. Without that property
		// the first callee's community is used, and the first callee then always passes.
		String communityId = callOptions.getProperties().getProperty("communityId"); //$NON-NLS-1$
		if (communityId == null && callees.length > 0) {
			communityId = callees[0].getCommunityId();
		}
		boolean valid = true;
		for (Person callee : callees) {
			// When no community is known, nothing is flagged. When one is known, a callee whose
			// community is null differs from it and is flagged.
			if (communityId != null && !communityId.equals(callee.getCommunityId())) {
				CallValidationError error = new CallValidationError(CallValidationError.INFORMATION, Messages.cannot_complete_call, Messages.call_participants_same_community);
				// Example: property X with one callee in Y shows the error and returns false.
				// Callees in A, A and B with no property mark B as not callable and return true.
				if (callees.length == 1) {
					handleValidationMessageError(error);
					valid = false;
				}
				setNotCallableWithReason(callee, error);
			}
		}
		if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CNAME, "validateCall", Boolean.valueOf(valid)); //$NON-NLS-1$
		return valid;
	}
}
