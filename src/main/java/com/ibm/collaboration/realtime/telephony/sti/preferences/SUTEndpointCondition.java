/*
 * Extends the base endpoint condition with this service's routing fields and keeps them consistent
 * across the field constructors, the XML constructor and writeXmlValues, which share element names
 * so a rule written out reads back the same. getKey builds an identity string from the matching
 * criteria, and equals and hashCode build on it. isEndpointUsed counts the two no-answer endpoints
 * along with the base class's endpoints.
 */
package com.ibm.collaboration.realtime.telephony.sti.preferences;

import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointCondition;
import com.ibm.collaboration.realtime.util.XmlGenerator;

import java.util.TimeZone;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A call-routing rule of the unified telephony service: for a presence status, location, caller
 * and time range, the device to ring first, the alternate, and up to two devices to ring when
 * the first does not answer. The permanent (default) rule applies when no other does.
 */
public class SUTEndpointCondition extends EndpointCondition {
	public static final String DEFAULT_KEY = "SUT_DEFAULT_EC"; //$NON-NLS-1$
	/** Status values: 0 any, 1 offline, 2 available, 3 away, 4 in a meeting, 5 do not disturb, 6 online, 7 mobile. */
	public static final int STATUS_ANY = 0;
	public static final int STATUS_OFFLINE = 1;

	/**
	 * Final and fixed by the constructor used; the XML constructor derives it from the key
	 * attribute.
	 */
	private final boolean isDefault;
	private int status;
	private String caller;
	private String timerange;
	/**
	 * Takes the JVM's default zone when the rule is created, and keeps it when the XML has no
	 * timeZoneId.
	 */
	private String timeZoneId = TimeZone.getDefault().getID();
	private String noAnswerEndpointKey;
	private String noAnswerEndpointKey2;
	/**
	 * Null means no timeout is set; writeXmlValues then passes null for the element.
	 */
	private Integer noAnswerSeconds;
	private Integer noAnswerSeconds2;
	private boolean enabled = true;

	/** The permanent rule, ringing the given endpoint. */
	public SUTEndpointCondition(String preferredEndpointKey) {
		super(LOCATION_ANY, preferredEndpointKey, null);
		// Status stays 0, STATUS_ANY, and there is no alternate endpoint.
		this.isDefault = true;
	}

	public SUTEndpointCondition(int status, String locationName, String preferredEndpointKey, String alternateEndpointKey) {
		super(locationName, preferredEndpointKey, alternateEndpointKey);
		this.isDefault = false;
		this.status = status;
	}

	/** A rule read back from the endpoint storage's XML, as writeXmlValues wrote it. */
	public SUTEndpointCondition(Node node) {
		super(node);
		Node key = node.getAttributes().getNamedItem("key"); //$NON-NLS-1$
		// A missing key attribute makes this a normal rule.
		this.isDefault = key != null && DEFAULT_KEY.equals(key.getNodeValue());
		NodeList children = node.getChildNodes();
		for (int ix = 0; ix < children.getLength(); ix++) {
			Node child = children.item(ix);
			String name = child.getNodeName();
			// Text and other non-element children, such as whitespace between elements, yield null
			// and are skipped, as are elements for which getElementValue returns null. The field
			// then keeps its initial value.
			String value = child.getNodeType() == Node.ELEMENT_NODE ? getElementValue(child) : null;
			if (value == null) {
				continue;
			} else if ("status".equals(name)) { //$NON-NLS-1$
				// A status or second count that is not a whole number throws NumberFormatException
				// out of the constructor.
				status = Integer.parseInt(value);
			} else if ("caller".equals(name)) { //$NON-NLS-1$
				caller = value;
			} else if ("timerange".equals(name)) { //$NON-NLS-1$
				timerange = value;
			} else if ("timeZoneId".equals(name)) { //$NON-NLS-1$
				timeZoneId = value;
			} else if ("noAnswerEndpoint".equals(name)) { //$NON-NLS-1$
				noAnswerEndpointKey = value;
			} else if ("noAnswerEndpoint2".equals(name)) { //$NON-NLS-1$
				noAnswerEndpointKey2 = value;
			} else if ("noAnswerSeconds".equals(name)) { //$NON-NLS-1$
				noAnswerSeconds = Integer.valueOf(value);
			} else if ("noAnswerSeconds2".equals(name)) { //$NON-NLS-1$
				noAnswerSeconds2 = Integer.valueOf(value);
			} else if ("enabled".equals(name)) { //$NON-NLS-1$
				// Any text other than "true", ignoring case, disables the rule.
				enabled = Boolean.parseBoolean(value);
			}
		}
	}

	/** The permanent rule's key, or location, status, caller, time range and zone offset joined by "_". */
	public String getKey() {
		if (isDefault) {
			return DEFAULT_KEY;
		}
		// The zone counts only when a time range is set; it adds the raw offset in milliseconds,
		// which ignores daylight saving, and an unknown zone id counts as GMT, offset 0. For
		// example, location Office, status 2, no caller and no time range give
		// "Office_2_null_null_0".
		int offset = timerange == null ? 0 : TimeZone.getTimeZone(timeZoneId).getRawOffset();
		return getLocationName() + "_" + status + "_" + caller + "_" + timerange + "_" + offset; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	public boolean isDefault() {
		return isDefault;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCaller() {
		return caller;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public String getTimerange() {
		return timerange;
	}

	public void setTimerange(String timerange) {
		this.timerange = timerange;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public String getNoAnswerEndpointKey() {
		return noAnswerEndpointKey;
	}

	public void setNoAnswerEndpointKey(String key) {
		this.noAnswerEndpointKey = key;
	}

	public String getNoAnswerEndpointKey2() {
		return noAnswerEndpointKey2;
	}

	public void setNoAnswerEndpointKey2(String key) {
		this.noAnswerEndpointKey2 = key;
	}

	public Integer getNoAnswerSeconds() {
		return noAnswerSeconds;
	}

	public void setNoAnswerSeconds(Integer seconds) {
		this.noAnswerSeconds = seconds;
	}

	public Integer getNoAnswerSeconds2() {
		return noAnswerSeconds2;
	}

	public void setNoAnswerSeconds2(Integer seconds) {
		this.noAnswerSeconds2 = seconds;
	}

	public boolean isEndpointUsed(String endpointKey) {
		return super.isEndpointUsed(endpointKey) || isEqual(endpointKey, noAnswerEndpointKey)
				|| isEqual(endpointKey, noAnswerEndpointKey2);
	}

	public boolean equals(Object o) {
		if (!(o instanceof SUTEndpointCondition)) {
			return false;
		}
		SUTEndpointCondition c = (SUTEndpointCondition) o;
		// Compares the key and all four endpoint keys; status, caller and time range enter only
		// through the key, while the timeouts and the enabled flag are ignored.
		return getKey().equals(c.getKey()) && isEqual(getPreferredEndpointKey(), c.getPreferredEndpointKey())
				&& isEqual(getAlternateEndpointKey(), c.getAlternateEndpointKey())
				&& isEqual(noAnswerEndpointKey, c.noAnswerEndpointKey) && isEqual(noAnswerEndpointKey2, c.noAnswerEndpointKey2);
	}

	public int hashCode() {
		// Uses only the key, which equal rules always share, so it agrees with equals.
		return getKey().hashCode();
	}

	protected void writeXmlValues(XmlGenerator xmlGenerator, boolean deviceAddresses) {
		// Base values are written first; the element names below must match the XML constructor's
		// checks for the values to read back.
		super.writeXmlValues(xmlGenerator, deviceAddresses);
		addElement(xmlGenerator, "status", String.valueOf(status)); //$NON-NLS-1$
		addElement(xmlGenerator, "caller", caller); //$NON-NLS-1$
		addElement(xmlGenerator, "timerange", timerange); //$NON-NLS-1$
		addElement(xmlGenerator, "timeZoneId", timeZoneId); //$NON-NLS-1$
		// With deviceAddresses set, the no-answer endpoint keys are written through
		// mapEndpointKeyToDeviceId instead of as keys.
		addElement(xmlGenerator, "noAnswerEndpoint", deviceAddresses ? mapEndpointKeyToDeviceId(noAnswerEndpointKey) : noAnswerEndpointKey); //$NON-NLS-1$
		addElement(xmlGenerator, "noAnswerEndpoint2", deviceAddresses ? mapEndpointKeyToDeviceId(noAnswerEndpointKey2) : noAnswerEndpointKey2); //$NON-NLS-1$
		addElement(xmlGenerator, "noAnswerSeconds", noAnswerSeconds != null ? noAnswerSeconds.toString() : null); //$NON-NLS-1$
		addElement(xmlGenerator, "noAnswerSeconds2", noAnswerSeconds2 != null ? noAnswerSeconds2.toString() : null); //$NON-NLS-1$
		addElement(xmlGenerator, "enabled", String.valueOf(enabled)); //$NON-NLS-1$
	}
}
