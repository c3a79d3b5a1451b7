/*
 * Call action delegate whose run receives the action and a call window's call.
 */
package com.ibm.collaboration.realtime.telephony.ui.extension;

import com.ibm.collaboration.realtime.telephony.Call;

/**
 * A call action delegate run on a call window's call.
 */
public interface CallUIActionDelegate extends CallActionDelegate {

	void run(CallAction action, Call call);
}
