/*
 * Normalizes and compares phone addresses for the unified telephony service by stripping dialling
 * context and formatting, and tells which routing conditions still apply while offline.
 */
package com.ibm.collaboration.realtime.telephony.sti.service;

import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.sti.preferences.SUTEndpointCondition;

/**
 * Number and rule helpers of the unified telephony service.
 */
public final class STIUtil {
	private static final String PHONE_CONTEXT = ";phone-context="; //$NON-NLS-1$

	private STIUtil() {
	}

	/** Drops a dialling context ("5551234;phone-context=+1") from a number. */
	public static String removeContextFromPhoneNumber(String number) {
		if (number == null) {
			return null;
		}
		// Cuts at the first context marker only: "5551234;phone-context=+1" gives "5551234", and a
		// number without one is returned unchanged.
		int i = number.indexOf(PHONE_CONTEXT);
		return i >= 0 ? number.substring(0, i) : number;
	}

	/** The tel: URI of an address, without context or formatting: "tel:(555) 123-4" gives "tel:5551234". */
	public static String getCanonicalFormat(String addressUri) {
		if (addressUri == null) {
			return null;
		}
		String number = removeContextFromPhoneNumber(addressUri);
		// SIP URIs keep their text apart from any removed context; everything else ends as "tel:"
		// plus the unformatted number, with or without a leading "tel:". The prefix check is
		// case-sensitive.
		if (number.startsWith("tel:")) { //$NON-NLS-1$
			number = number.substring(4);
		} else if (TelephonyCoreUtil.isSipUri(number)) {
			return number;
		}
		return "tel:" + TelephonyCoreUtil.unformatPhoneNumber(number); //$NON-NLS-1$
	}

	/** Whether two addresses name the same number. */
	public static boolean isSameAddress(String address1, String address2) {
		// Null on either side gives false, even when both are null; otherwise
		// "5551234;phone-context=+1" and "tel:5551234" match because both reduce to "tel:5551234".
		if (address1 == null || address2 == null) {
			return false;
		}
		return getCanonicalFormat(address1).equals(getCanonicalFormat(address2));
	}

	/** Whether a rule also applies while the user is offline (status "any" or "offline"). */
	public static boolean isOfflineCondition(SUTEndpointCondition condition) {
		return condition.getStatus() == SUTEndpointCondition.STATUS_ANY
				|| condition.getStatus() == SUTEndpointCondition.STATUS_OFFLINE;
	}
}
