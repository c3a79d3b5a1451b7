/*
 * Package-private status object joining StatusImpl behavior with CallStatusInternal.
 */
package com.ibm.collaboration.realtime.telephony.impl;

/**
 * CallStatusImpl class
 * 
 */
public class CallStatusImpl extends StatusImpl implements CallStatusInternal
{
    CallStatusImpl()
    {
    }

}
