/*
 * Checks that the conference document survives a round trip: the bundled template is filled by
 * position with MessageFormat, parsed, and read back by property name, and conference feature
 * names map to call capabilities.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import org.junit.Test;

/**
 * The conference document a conference call starts with (Conference.template filled the way
 * tcspi.Call fills it, by position) reads back with the values put in; markup in a room name stays text.
 */
public class ConferenceDocumentTest {
	/**
	 * Every property is looked up as this prefix followed by its own name, for example P +
	 * "Title".
	 */
	private static final String P = "com.ibm.telephony.conferencing.property.";

	@Test
	public void templateFilledLikeACallReadsBack() throws Exception {
		String template;
		// The template is loaded from the classpath beside ConferenceDocument, so it must sit in
		// the same package directory; a missing resource gives a null stream and readAllBytes
		// fails.
		try (InputStream in = ConferenceDocument.class.getResourceAsStream("Conference.template")) {
			template = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The values fill {0} to {16} in order, as the assertions trace: the title is first, the
		// passcode "1234" fourth and "2147483647" tenth. The largest int is passed as a String, so
		// MessageFormat adds no grouping separators.
		Object[] values = { "<![CDATA[Team <weekly>]]>", "alice", "", "1234", "", "", "", "", "3",
				"2147483647", "127.0.0.1", "conf.provider", "", "", "call-1", "", "" };
		ConferenceDocument document = new ConferenceDocument(MessageFormat.format(template, values));

		// The CDATA section carries the title's angle brackets through as text, so they come back
		// as "Team <weekly>" and not as elements.
		assertEquals("Team <weekly>", document.getProperty(P + "Title").getValue());
		assertEquals("1234", document.getProperty(P + "Passcode").getValue());
		assertEquals("2147483647", document.getProperty(P + "MaximumConferenceUsers").getValue());
		assertNull(document.getProperty(P + "SIPControl"));
		assertEquals(0, document.getSupportedFeatures().size());
	}

	@Test
	public void featuresMapToCallCapabilities() {
		assertEquals("muteParticipant", ConferenceFeature.toCapability("com.ibm.telephony.conferencing.feature.MuteParticipant"));
		// An unrecognised feature name yields null, not a default capability.
		assertNull(ConferenceFeature.toCapability("Unknown"));
	}
}
