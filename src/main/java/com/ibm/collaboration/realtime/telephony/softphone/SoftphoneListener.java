package com.ibm.collaboration.realtime.telephony.softphone;

import com.ibm.collaboration.realtime.telephony.media.MediaEvent;

import java.util.EventListener;
import java.util.Properties;

/**
 * Callback interface through which a softphone reports status, call events and media events, and
 * looks up per-call properties from the host.
 */
public interface SoftphoneListener extends EventListener
{
    /**
     * Softphone status handler.
     * @param presence the input String value
     */
	public void phoneStatusReceived( final String presence );
	
    /**
     * Softphone event handler.
     * @param event the input
     */
	public void phoneEventReceived( final SoftphoneEvent event );

	/**
     * Media event handler.
     * @param event the input
     */
	public void mediaEventReceived( final MediaEvent event );
	
    /**
     * Get properties for the specified call id.
	 * @param callId value
	 * @return <code>Properties</code> instance
     */
    public Properties getProperties( final String callId );
    
    /**
     * Get property for the specified call id for the given variable.
     * @param callId value
     * @param variable desired value
     * @return the property value
     */
    public Object getProperty( final String callId, final String variable );
 
}
