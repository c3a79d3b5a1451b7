package com.ibm.collaboration.realtime.telephony.device;

/**
 * The VideoChatDeviceController is the abstract interface which
 * defines a video chat device controller.
 *
 */
@Deprecated
public interface VideoChatDeviceController extends VoiceChatDeviceController, VideoDeviceController
{
}
