package com.ibm.collaboration.realtime.telephony.ui.extension;

/**
 * The class a call action contribution names; the call action hands its run to it.
 */
public interface CallActionDelegate {
}
