/*
 * Extends the public call event factory with video event creation. It also keeps one shared
 * internal instance, which is built as a CallEventFactoryImpl on the first getInstanceInternal
 * call and then reused.
 */
package com.ibm.collaboration.realtime.telephony.internal.event;

import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.impl.event.CallEventFactoryImpl;

@SuppressWarnings("deprecation")
public abstract class CallEventFactoryInternal extends CallEventFactory
{
    public abstract VideoEvent createVideoEvent();

    public static CallEventFactoryInternal getInstanceInternal()
    {
        if (_eventFactory == null) _eventFactory = new CallEventFactoryImpl();
        return _eventFactory;
    }

    
    private static CallEventFactoryInternal _eventFactory = null;
}
