/*
 * Checks that NotesRegionalResponse parses a regional-settings response into platform
 * globalization preferences.
 */
package com.ibm.workplace.noteswc.preferences.regional;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import com.ibm.rcp.g11n.PlatformGlobalizationPreferences;

public class NotesRegionalResponseTest {
	@Test
	public void regionalSettingsGoToThePlatformPreferences() throws Exception {
		// is24hourclock="true" must turn on the 24-hour clock. ampmstrings is split on | so that
		// "vm|nm" gives the array {"vm", "nm"}.
		NotesRegionalResponse r = new NotesRegionalResponse(new ByteArrayInputStream(
				"<response is24hourclock=\"true\" ampmstrings=\"vm|nm\"/>".getBytes()));
		r.Parse();
		PlatformGlobalizationPreferences p = (PlatformGlobalizationPreferences) r.getGlobalizationPreferences();
		assertTrue(p.is24HourClock());
		assertArrayEquals(new String[] { "vm", "nm" }, p.getAmPmStrings());
	}
}
