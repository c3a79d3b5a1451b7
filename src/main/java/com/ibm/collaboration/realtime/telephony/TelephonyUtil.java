package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;

/**
 * Utility methods for managing telephony calls
 */
public class TelephonyUtil {

	/**
	 * Don't allow instances to be created.
	 */
	private TelephonyUtil() { }

	/**
	 * Convert a phone number into an address URI
	 * 
	 * @param phoneNumber Phone number to convert
	 * @return An addressUri version of the phone number
	 */
	public static String convertPhoneNumberToAddressUri( final String phoneNumber ) {
		// Only hands off to the core helper, so this public API and the internal code always give
		// the same result for the same number.
		return TelephonyCoreUtil.convertPhoneNumberToAddressUri(phoneNumber);
	}
	
	/**
	 * Utility method to get the directory phone of a person
	 * @param person The RTC person object
	 * @return The directory telephone number
	 */
	public static String getDirectoryTelephoneNumber( final Person person ) {
		// Hands off to the core helper as well; what comes back when the person has no directory
		// number is set by that helper.
		return TelephonyCoreUtil.getDirectoryTelephoneNumber(person);
	}

}
