/*
 * Contract for a call action delegate whose run receives the action and the message event that
 * triggered it.
 */
package com.ibm.collaboration.realtime.telephony.ui.extension;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;

/**
 * A call action delegate run on the message event that started the action.
 */
public interface CallActionEventDelegate extends CallActionDelegate {

	void run(CallAction action, MessageEvent event);
}
