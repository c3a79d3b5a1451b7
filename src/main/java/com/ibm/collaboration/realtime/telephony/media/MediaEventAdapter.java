package com.ibm.collaboration.realtime.telephony.media;

/**
 * An adapter for a Media Event Listener
 * 
 * The method does nothing, so it can be extended with an anonymous class.
 * For example:
 * 
 * <pre>
 * MediaEventListener listener = new MediaEventAdapter(  )
 * {
 *    public void mediaEventReceived( MediaEvent mediaEvt )
 *    {
 *       // Handle Media Event
 *    }
 * };
 * </pre>
 * 
 * @ibm-api
 */
public class MediaEventAdapter implements MediaEventListener
{
   /**
    * Does nothing, so an anonymous subclass only has to supply the handling it wants.
    */
   public void mediaEventReceived( MediaEvent mediaEvt )
   {
   }
}
