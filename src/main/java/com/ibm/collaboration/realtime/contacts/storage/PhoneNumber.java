/*
 * Holds one labelled phone number with a pass code, compared by label and value.
 */
package com.ibm.collaboration.realtime.contacts.storage;

/**
 * A phone number of a contact: its label (work, mobile, ...), the number and a pass code.
 */
public class PhoneNumber {

	/**
	 * Never null, because the setters turn null into an empty string; equals and hashCode rely on
	 * that.
	 */
	private String label = ""; //$NON-NLS-1$
	private String value = ""; //$NON-NLS-1$
	private String passcode = ""; //$NON-NLS-1$

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label; //$NON-NLS-1$
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value; //$NON-NLS-1$
	}

	public String getPasscode() {
		return passcode;
	}

	public void setPasscode(String passcode) {
		this.passcode = passcode == null ? "" : passcode; //$NON-NLS-1$
	}

	public boolean equals(Object o) {
		// The pass code is left out, so work 123 with pass code 1 equals work 123 with pass code
		// 9.
		return o instanceof PhoneNumber && label.equals(((PhoneNumber) o).label) && value.equals(((PhoneNumber) o).value);
	}

	public int hashCode() {
		// Hashing the value alone keeps equal numbers at equal hashes, since equal numbers share
		// their value.
		return value.hashCode();
	}
}
