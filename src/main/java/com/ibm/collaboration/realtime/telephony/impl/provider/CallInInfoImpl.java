package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.internal.provider.CallInInfo;

/**
 * Base class implementing the call-in information.
 */

public class CallInInfoImpl implements CallInInfo {
	/**
	 * Null until setText is called; toString then prints the literal "null" rather than failing.
	 */
	private String _text = null;

	/**
	 * Package-private, so only classes in this package can create call-in info objects.
	 */
	CallInInfoImpl() {
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.CallInInfo#getText()
	 */
	public String getText() {
		return _text;
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.CallInInfo#setText(java.lang.String)
	 */
	public void setText(String text) {
		_text = text;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Call-in Text: ").append(_text); //$NON-NLS-1$
		return sb.toString();
	}
}
