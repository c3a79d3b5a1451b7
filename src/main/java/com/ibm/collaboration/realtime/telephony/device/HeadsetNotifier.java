package com.ibm.collaboration.realtime.telephony.device;

/**
 * The HeadsetNotifier is the interface which is implemented
 * by objects for receiving notifications of device events
 * from a connected headset attached to a users computer.
 *
 */
public interface HeadsetNotifier extends DeviceNotifier 
{
}
