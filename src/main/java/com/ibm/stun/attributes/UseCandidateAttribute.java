/*
 * The value has zero length, so only the type and length are written, and the attribute's presence
 * alone carries the meaning.
 */
package com.ibm.stun.attributes;

/**
 * USE-CANDIDATE: the controlling agent nominates the pair this check runs on (ICE)
 */
public class UseCandidateAttribute extends NumberAttribute {

	public UseCandidateAttribute() {
		super(AttributeType.USE_CANDIDATE, (short) 0, 0);
	}
}
