/*
 * Checks that an endpoint routing condition survives being written as XML by toXml and rebuilt by
 * EndpointManager.createCondtionFromXml, for both the plain kind and the SUTEndpointCondition
 * subtype. It also checks that a condition parsed from tokens rejects a missing preferred
 * endpoint. Each round trip runs through an in-memory byte stream and the JDK's DOM parser.
 */
package com.ibm.collaboration.realtime.telephony.ui.endpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.sti.preferences.SUTEndpointCondition;
import com.ibm.collaboration.realtime.util.XmlGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/** Call-routing conditions as the endpoint storage writes them to and reads them from its XML file. */
public class EndpointConditionTest {

	/**
	 * Serializes the condition into a byte buffer, parses those bytes and rebuilds a condition
	 * from the root element. The assertion on the root's name fails early if toXml wrote a
	 * top-level element other than the one the storage reader expects.
	 */
	private static EndpointCondition roundTrip(EndpointCondition condition) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlGenerator xml = new XmlGenerator(out, 2);
		condition.toXml(xml);
		// The generator is closed before the buffer is read, so the parser sees everything it
		// wrote.
		xml.close();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(out.toByteArray())).getDocumentElement();
		assertEquals(EndpointStorage.ELEMENT_CONDITION, root.getNodeName());
		return EndpointManager.createCondtionFromXml(root);
	}

	@Test
	public void conditionSurvivesTheStorageFile() throws Exception {
		EndpointCondition read = roundTrip(new EndpointCondition("Office", "desk", "mobile")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("Office", read.getLocationName()); //$NON-NLS-1$
		assertEquals("desk", read.getPreferredEndpointKey()); //$NON-NLS-1$
		assertEquals("mobile", read.getAlternateEndpointKey()); //$NON-NLS-1$

		// The location constant and a null alternate key must both come back unchanged, so an
		// absent alternate reads back as null.
		EndpointCondition any = roundTrip(new EndpointCondition(EndpointCondition.LOCATION_ANY, "desk", null)); //$NON-NLS-1$
		assertEquals(EndpointCondition.LOCATION_ANY, any.getLocationName());
		assertNull(any.getAlternateEndpointKey());
	}

	@Test
	public void unifiedTelephonyRulesComeBackAsTheirOwnKind() throws Exception {
		SUTEndpointCondition rule = new SUTEndpointCondition(3, "Office", "desk", null); //$NON-NLS-1$ //$NON-NLS-2$
		rule.setCaller("bob"); //$NON-NLS-1$
		rule.setNoAnswerEndpointKey("mobile"); //$NON-NLS-1$
		rule.setNoAnswerSeconds(Integer.valueOf(20));
		rule.setEnabled(false);
		// The cast proves the reader built the subtype rather than a plain EndpointCondition. The
		// equality check compares the whole rule, and the later checks cover the disabled flag and
		// the boxed no-answer time.
		SUTEndpointCondition read = (SUTEndpointCondition) roundTrip(rule);
		assertEquals(rule, read);
		assertFalse(read.isDefault());
		assertFalse(read.isEnabled());
		assertEquals(Integer.valueOf(20), read.getNoAnswerSeconds());

		// A rule built from an endpoint key alone is the default one and must keep DEFAULT_KEY as
		// its key after reading.
		SUTEndpointCondition permanent = (SUTEndpointCondition) roundTrip(new SUTEndpointCondition("desk")); //$NON-NLS-1$
		assertTrue(permanent.isDefault());
		assertEquals(SUTEndpointCondition.DEFAULT_KEY, permanent.getKey());
	}

	/**
	 * The tokenizer constructor takes location, preferred and alternate in that order; the literal
	 * token null in the preferred position must raise InvalidParameterException.
	 */
	@Test(expected = InvalidParameterException.class)
	public void conditionNeedsAPreferredEndpoint() {
		new EndpointCondition(new StringTokenizer("Office null mobile")); //$NON-NLS-1$
	}
}
