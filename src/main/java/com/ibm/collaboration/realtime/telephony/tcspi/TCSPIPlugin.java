package com.ibm.collaboration.realtime.telephony.tcspi;

/**
 * Holds only the identifier string; it has no instances or behaviour.
 */
public class TCSPIPlugin
{
    /**
     * Identifier of the Telephony Conferencing SPI Plugin.
     */
	public static final String PLUGIN_ID = "com.ibm.collaboration.realtime.telephony.tcspi";
}
