/*
 * Starts telephony set-up when the call service loads. An event whose service type matches
 * CallServiceProvider.SERVICE_TYPE triggers TelephonyCallHandler.initialize and a FINE log line,
 * and other service types are ignored.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.servicehub.ServiceEvent;
import com.ibm.collaboration.realtime.servicehub.ServiceListener;
import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ServiceAdapter implements ServiceListener {

    static final Logger logger  = Logger.getLogger(ServiceAdapter.class.getPackage().getName());

    public void handleServiceEvent( ServiceEvent event ){
        if (CallServiceProvider.SERVICE_TYPE.equals(event.getServiceType()))
        {
            // initialize does nothing once initialized is set, and otherwise schedules a
            // background job 500 ms later.
            TelephonyCallHandler.initialize();
            if (logger.isLoggable(Level.FINE))
            {
                logger.log(Level.FINE, LogMessages.telephony_service_loaded);
            }
        }
    }
}
