package com.ibm.collaboration.realtime.telephony.media;

/**
 * Interface that defines the protocol for Media Event Listener
 * 
 * @ibm-api
 */
public interface MediaEventManager
{
   /**
    * Registers a listener for MediaEvents
    * 
    * @param listener A listener for MediaEvents
    */
   public void addListener( MediaEventListener listener );

   /**
    * Removes a listener for MediaEvents
    * 
    * @param listener A media event listener to be removed
    */
   public void removeListener( MediaEventListener listener );

   /**
    * Register a listener for low-level local media data received or sent by
    * the local media engine.
    * 
    * @param listener A listener for local media data
    */
   public void addListener( LocalMediaEventListener listener );

   /**
    * Remove a listener for low-level local media data received or sent by
    * the local media engine.
    * 
    * @param listener A local media event listener to be removed
    */
   public void removeListener( LocalMediaEventListener listener );
}
