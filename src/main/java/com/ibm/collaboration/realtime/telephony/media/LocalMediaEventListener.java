package com.ibm.collaboration.realtime.telephony.media;

/**
 * Interface for low-level local media data listener.
 * 
 * @ibm-api
 */
public interface LocalMediaEventListener
{
   /**
    * The audio that is being sent to the speaker.
    * 
    * @param data Array of data signal
    * @param vuData Array of VU data signal
    * @param offset Offset into the data signal
    * @param length Length of data signal
    * @param isSilent True when there is no signal
    */
   public void speakerDataReceived( short[] data, short[] vuData, int offset,
                                    int length, boolean isSilent );

   /**
    * The audio that is being sent to the network.
    * 
    * @param data Array of data signal
    * @param vuData Array of VU data signal
    * @param offset Offset into the data signal
    * @param length Length of data signal
    * @param isSilent True when there is no signal
    */
   public void microphoneDataSent( short[] data, short[] vuData, int offset,
                                   int length, boolean isSilent );
}
