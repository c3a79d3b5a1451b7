/*
 * SDP attribute prefixes and keywords for ICE candidate lines, including candidate type and
 * related address and port fields.
 */
package com.ibm.ice.impl;

public class IceSDPConstants {
   
    public static final String CANDIDATE        = "a=candidate:";
    public static final String TYPE             = "typ";
    public static final String RADDR            = "raddr";
    public static final String RPORT            = "rport";
    
    public static final String REMOTE_CANDIDATE = "a=remote-candidate:";
	
}
