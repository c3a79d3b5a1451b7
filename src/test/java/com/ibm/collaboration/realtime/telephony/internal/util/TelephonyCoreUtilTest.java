/*
 * Checks TelephonyCoreUtil's phone-number helpers after loading the class once inside a
 * short-lived platform: converting numbers to address URIs, comparing numbers, validating tel:
 * URIs, recognising emergency numbers, and building a SIP address for a person from a community
 * proxy address and directory data.
 */
package com.ibm.collaboration.realtime.telephony.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.internal.contacts.search.DirectoryInfoImpl;
import com.ibm.collaboration.realtime.people.internal.PersonImpl;
import com.ibm.collaboration.realtime.telephony.TestPlatform;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The phone-number rules the call placing and endpoint matching rest on.
 */
public class TelephonyCoreUtilTest {

	@BeforeClass
	public static void platform() throws Exception {
		TestPlatform.initialize("com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil");
	}

	@Test
	public void numbersBecomeTelUrisAndUrisStayAsTheyAre() {
		// Spaces, parentheses and dashes are dropped and the plus sign is kept: "+1 (555)
		// 012-3456" becomes "tel:+15550123456".
		assertEquals("tel:+15550123456", TelephonyCoreUtil.convertPhoneNumberToAddressUri("+1 (555) 012-3456"));
		// Letters are turned into their keypad digits and the dashes are removed, as the expected
		// value shows.
		assertEquals("tel:18003569377", TelephonyCoreUtil.convertPhoneNumberToAddressUri("1-800-FLOWERS"));
		// An input that already has the sip: scheme is returned unchanged.
		assertEquals("sip:bob@127.0.0.1", TelephonyCoreUtil.convertPhoneNumberToAddressUri("sip:bob@127.0.0.1"));
	}

	@Test
	public void sameNumberIgnoresFormattingButNotSipUris() {
		// The comparison ignores the tel: scheme, the plus sign, spaces and dashes, so "tel:+1
		// 555-0100" and "15550100" are the same number.
		assertTrue(TelephonyCoreUtil.isSamePhoneNumber("tel:+1 555-0100", "15550100", null, false));
		assertFalse(TelephonyCoreUtil.isSamePhoneNumber("tel:5550100", "tel:5550101", null, false));
		// A SIP URI never matches a bare number, even when the user part holds the same digits.
		assertFalse(TelephonyCoreUtil.isSamePhoneNumber("sip:5550100@127.0.0.1", "5550100", null, false));
	}

	@Test
	public void telUrisAcceptOnlyDialableCharacters() {
		// Digits, a leading plus and # are accepted after tel:; a dash fails, and a blank string
		// is not a number.
		assertTrue(TelephonyCoreUtil.isPhoneNumber("tel:+5551234#"));
		assertFalse(TelephonyCoreUtil.isPhoneNumber("tel:555-1234"));
		assertFalse(TelephonyCoreUtil.isPhoneNumber("  "));
	}

	@Test
	public void emergencyNumbersAreRecognizedWhateverTheirForm() {
		assertTrue(TelephonyCoreUtil.isEmergencyPhoneNumber("tel:+911"));
		// "9110" is rejected although it starts with 911, so the check compares the whole number
		// and not a prefix.
		assertFalse(TelephonyCoreUtil.isEmergencyPhoneNumber("9110"));
	}

	@Test
	public void sipAddressOfAUserWhoseNameStartsWithSipHasTheScheme() {
		// Proxy address for community "c1", the community the person below belongs to; it becomes
		// the SIP URI's host.
		TelephonyCoreUtil.addProxyAddress("c1", "127.0.0.1");
		PersonImpl sipho = new PersonImpl("sipho", "c1", false);
		sipho.setData("matchingPhoneNumber", "5550100");
		DirectoryInfoImpl info = new DirectoryInfoImpl();
		info.put("MailAddress", "sipho@example.com");
		sipho.setDirectoryInfo(info);
		// The user part comes from the mail address, with "@" encoded as "%40", and the host is
		// the proxy. The leading "sip" of the user id does not suppress the scheme.
		assertEquals("sip:sipho%40example.com@127.0.0.1", TelephonyCoreUtil.createAddressUri(sipho, true));
	}
}
