package com.ibm.collaboration.realtime.telephony.internal.device;

import com.ibm.collaboration.realtime.telephony.service.device.AbstractDeviceController;

/**
 * Implementation of a private "Audio/Video" based device controller.
 */
public abstract class AbstractAudioVideoDeviceController extends AbstractDeviceController implements AudioVideoDeviceController
{
	
}
