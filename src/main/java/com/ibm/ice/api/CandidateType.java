/*
 * Lower-case constants, so name() gives the token exactly as it is written.
 */
package com.ibm.ice.api;

/**
 * The type of an ICE candidate, as written after "typ" in SDP
 */
public enum CandidateType {
	host, srflx, prflx, relay
}
