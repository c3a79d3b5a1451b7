package com.ibm.collaboration.realtime.telephony.tcspi;

import java.util.Properties;

/**
 * This class encapsulates the details of a local/remote participant.
 * 
 */
public class Participant extends Properties
{
}
