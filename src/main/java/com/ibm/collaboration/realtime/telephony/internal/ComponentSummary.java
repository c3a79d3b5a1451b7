/*
 * Writes the "Telephony Core" diagnostic section by fetching the connected calls from the
 * factory's call manager and letting each call print its own details under a numbered heading.
 */
package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.core.BaseISAComponentSummary;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.impl.CallImpl;
import com.ibm.collaboration.realtime.telephony.impl.CallManagerImpl;

import java.io.PrintWriter;
import java.util.List;

public class ComponentSummary extends BaseISAComponentSummary {

	public String getTitle() {
		return "Telephony Core";
	}

	public void doWrite (PrintWriter writer) {
		// Both casts require the manager to be a CallManagerImpl and each connected call a
		// CallImpl.
		List<Call> callList = ((CallManagerImpl) CallFactory.getInstance().createCallManager()).getConnectedCalls();
		// Headings start at 1, and an empty list writes nothing.
		int count = 1;
		for (Call rawCall: callList) {
			CallImpl sipCall = (CallImpl) rawCall;
			writer.println ("*** connected call " + count);
			sipCall.write (writer);
			++count;
		}
	}
}
