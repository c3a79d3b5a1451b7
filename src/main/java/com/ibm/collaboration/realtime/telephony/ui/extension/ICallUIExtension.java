package com.ibm.collaboration.realtime.telephony.ui.extension;

/**
 * What the telephony UI's extensions (call actions) are.
 */
public interface ICallUIExtension {
}
