package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.CallStatus;

/**
 * CallStatusInternal
 * 
 */
public interface CallStatusInternal extends CallStatus, StatusInternal
{

}
