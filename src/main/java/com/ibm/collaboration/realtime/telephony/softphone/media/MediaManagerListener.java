/*
 * Extends media event listening with a lookup that supplies the Properties for a session ID.
 */
package com.ibm.collaboration.realtime.telephony.softphone.media;

import com.ibm.collaboration.realtime.telephony.media.MediaEventListener;

import java.util.Properties;

public interface MediaManagerListener extends MediaEventListener
{
	public Properties getProperties( String sessionID );
}
