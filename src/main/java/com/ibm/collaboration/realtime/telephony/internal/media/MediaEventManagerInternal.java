package com.ibm.collaboration.realtime.telephony.internal.media;

import com.ibm.collaboration.realtime.telephony.media.MediaEventManager;

/**
 * The internal interface of a {@link MediaEventManager}.
 */
public interface MediaEventManagerInternal extends MediaEventManager
{
    /**
     * Sets a delegate MediaEventManager.
     */
    public void setDelegate(MediaEventManager delegate);
}
