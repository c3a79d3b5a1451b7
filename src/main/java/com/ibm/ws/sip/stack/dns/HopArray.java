package com.ibm.ws.sip.stack.dns;

import com.ibm.ws.javax.sip.address.HopImpl;

import java.util.ArrayList;

/**
 * List of HopImpl sub-classed for it to be possible to implement the Hops interface.
 * 
 *
 */
class HopArray extends ArrayList<HopImpl> implements Hops {

	/**
	 * generated serialVersionId
	 */
	private static final long serialVersionUID = -7170631531134117632L;

	/**
	 * @param initialCapacity
	 */
	HopArray(int initialCapacity) {
		// Lets a plain ArrayList of hops be returned wherever the Hops type is expected.
		super(initialCapacity);
	}
	
}
