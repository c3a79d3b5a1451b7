package com.ibm.collaboration.realtime.telephony.media;

/**
 * An adapter for a Local Media Event Listener
 * 
 * The methods do nothing, so it can be extended with an anonymous class.
 * For example:
 * 
 * <pre>
 * LocalMediaEventListener listener = new LocalMediaEventAdapter(  )
 * {
 *    public void speakerDataReceived( short[] data, short[] vuSample, int offset,
 *              int length, boolean isSilent )
 *    {
 *       // Handle Media Event
 *    }
 * };
 * </pre>
 * 
 * @ibm-api
 */
public class LocalMediaEventAdapter implements LocalMediaEventListener
{
   /**
    * Empty body; the arguments are ignored, so subclasses override only the callbacks they need.
    */
   public void speakerDataReceived( short[] data, short[] vuSample,
                                    int offset, int length, boolean isSilent )
   {
   }

   /**
    * Empty body as well, so a listener that only cares about speaker data can leave this
    * untouched.
    */
   public void microphoneDataSent( short[] data, short[] vuSample, int offset,
                                   int length, boolean isSilent )
   {
   }
}
