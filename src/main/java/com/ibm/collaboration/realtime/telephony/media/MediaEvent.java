package com.ibm.collaboration.realtime.telephony.media;

/**
 * Interface that defines the properties of a Media Event
 * 
 * @ibm-api
 */
public interface MediaEvent
{
   /**
    * Audio signal is present
    */
   public static final int MEDIA_AUDIO_SPEAKING = 0;

   /**
    * Video signal is present
    */
   public static final int MEDIA_VIDEO_PRESENTING = 1;

   /**
    * An RTP datagram is ready to be sent out the network
    */
   public static final int MEDIA_SEND_RTP_DATAGRAM_PACKET = 2;

   /**
    * The incoming audio stream has changed
    */
   public static final int MEDIA_AUDIO_RECEIVE_STREAM_CHANGED = 3;

   /**
    * The incoming video stream has changed
    */
   public static final int MEDIA_VIDEO_RECEIVE_STREAM_CHANGED = 4;

   /**
    * The incoming video RTP packet pool has overflowed
    */
   public static final int MEDIA_VIDEO_PACKETS_OVERFLOWED = 5;

   /**
    * Obtain the timestamp as to when this MediaEvent was created
    * 
    * @return The timestamp when this MediaEvent was created
    */
   public long getTimestamp(  );

   /**
    * Obtain the type of this MediaEvent
    * <p>
    * The value is one of the public constants defined in this interface (MEDIA*)
    * 
    * @return MEDIA* constant
    */
   public int getType(  );

   /**
    * Obtain the CallId associated with this MediaEvent
    * 
    * @return The CallId
    */
   public String getCallId(  );

   /**
    * Obtain the ConferenceCallId associated with this MediaEvent
    * 
    * @return The ConferenceCallId
    */
   public String getConferenceCallId(  );

   /**
    * Obtain the data for this MediaEvent
    * 
    * @return The data for this event.
    */
   public Object getData(  );

   /**
    * Obtain the length for this data event
    * 
    * @return Length of the data
    */
   public int getDataLength(  );
}
