/*
 * Combines the CapabilityManager contract with CallListener in a single interface type.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CapabilityManager;

public interface CapabilityManagerInternal extends CapabilityManager, CallListener{

}
