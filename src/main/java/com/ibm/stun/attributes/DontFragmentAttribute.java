/*
 * The value has zero length, so only the type and length are written.
 */
package com.ibm.stun.attributes;

/**
 * DONT-FRAGMENT: asks the server to set the DF bit on relayed packets (TURN)
 */
public class DontFragmentAttribute extends NumberAttribute {

	public DontFragmentAttribute() {
		super(AttributeType.DONT_FRAGMENT, (short) 0, 0);
	}
}
