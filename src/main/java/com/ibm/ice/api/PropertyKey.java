/*
 * Holds property key names and default values for ICE configuration options.
 */
package com.ibm.ice.api;

public class PropertyKey {
	public static final int s_waitBeforeConcludeDefault = 2000;
	public static final String WAIT_BEFORE_CONCLUDE_STR = "ice.waitBeforeConcludeIce";
	public static final String ALLOCATE_IPV6_ON_TURN = "ibm.allocateIpv6OnTurnServer";
	public static final boolean ALLOCATE_IPV6_ON_TURN_DEFAULT = false;

}
