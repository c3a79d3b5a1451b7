package com.ibm.collaboration.realtime.telephony.media;

/**
 * Service provider interface for media quality providers, which are started
 * and stopped by the media quality service.
 *
 * @ibm-api
 */
public interface MediaQualityServiceProvider
{
   /**
    * The fully qualified interface name, used as the key that identifies providers of this
    * service.
    */
   static final String SERVICE_TYPE = MediaQualityServiceProvider.class.getName(  );

   /**
    * Called when the provider is started
    */
   public void start();

   /**
    * Called when the provider is stopped
    */
   public void stop();

}
