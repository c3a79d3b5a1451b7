/*
 * A call validator: isValid tells whether it applies to a call, and validateCall checks each
 * callee's product version capability. It applies only to video calls that are not telephone
 * calls.
 */
package com.ibm.collaboration.realtime.telephony.ui.validator;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallValidationError;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A video call reaches only clients that announce their product version (capability
 * com.ibm.st.cap.prodVersion); online callees without it cannot be called.
 */
public class ProductVersionValidator extends AbstractCallValidator {
	private static final String CNAME = ProductVersionValidator.class.getName();
	private static final Logger LOGGER = Logger.getLogger(ProductVersionValidator.class.getPackage().getName());
	private static final String CAPABILITY_PRODUCT_VERSION = "com.ibm.st.cap.prodVersion"; //$NON-NLS-1$

	public boolean isValid(CallOptionsInternal callOptions) {
		return callOptions.isVideoCall() && !callOptions.isTelephoneCall();
	}

	public boolean validateCall(CallOptionsInternal callOptions) {
		if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CNAME, "validateCall", callOptions); //$NON-NLS-1$
		Person[] callees = callOptions.getCallees();
		boolean valid = true;
		for (Person callee : callees) {
			// Only online, internal callees of type PersonInternal are checked. Offline or
			// external callees, and other Person types, pass without their capability value being
			// read.
			if (!(callee instanceof PersonInternal) || callee.getStatus() == Person.STATUS_OFFLINE || callee.isExternal()) {
				continue;
			}
			String version = ((PersonInternal) callee).getCapablityValue(CAPABILITY_PRODUCT_VERSION);
			// A missing or blank capability value makes the callee incompatible.
			if (version == null || version.trim().length() == 0) {
				CallValidationError error = new CallValidationError(CallValidationError.INFORMATION, Messages.cannot_complete_call,
						Messages.bind(Messages.incompatible_version, callee.getDisplayName()));
				// Only a one-callee call fails outright with a message. In a larger call the
				// incompatible callee is marked not callable and the call goes on: with three
				// callees of which one lacks the value, validateCall still returns true.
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
