package com.ibm.collaboration.realtime.telephony.media;

import java.util.EventListener;

/**
 * Interface for communicating detailed MediaEvent that are part of a 
 * Telephony conversation
 *
 * @ibm-api
 */
public interface MediaEventListener extends EventListener
{
   /**
    * Called when a MediaEvent occurs
    *
    * @param  mediaEvt MediaEvent that has occurred
    */
   public void mediaEventReceived( MediaEvent mediaEvt );
}
