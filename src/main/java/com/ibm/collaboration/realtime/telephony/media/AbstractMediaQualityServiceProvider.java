package com.ibm.collaboration.realtime.telephony.media;

/**
 * Default implementation of a MediaQualityServiceProvider whose start and
 * stop methods do nothing. Subclasses override the methods they need.
 * 
 * @ibm-api
 */
public class AbstractMediaQualityServiceProvider implements
            MediaQualityServiceProvider
{
   /**
    * No-arg constructor is used to instantiate Provider
    */
   public AbstractMediaQualityServiceProvider(  )
   {
      // Instances are created through this public no-arg constructor, so subclasses must keep an
      // accessible no-arg constructor as well.
      super(  );
   }

   /**
    * @see com.ibm.collaboration.realtime.telephony.media.MediaQualityServiceProvider#start()
    */
   public void start(  )
   {
   }

   /**
    * @see com.ibm.collaboration.realtime.telephony.media.MediaQualityServiceProvider#stop()
    */
   public void stop(  )
   {
   }
}
