/*
 * Builds an Allocate request in fixed steps: init, then REQUESTED-TRANSPORT for UDP in every case,
 * then each optional attribute in a fixed order, added only when asked for.
 */
package com.ibm.stun.messages;

import com.ibm.stun.attributes.DontFragmentAttribute;
import com.ibm.stun.attributes.EvenPortAttribute;
import com.ibm.stun.attributes.LifetimeAttribute;
import com.ibm.stun.attributes.RequestedAddressTypeAttribute;
import com.ibm.stun.attributes.RequestedTransportAttribute;
import com.ibm.stun.attributes.ReservationTokenAttribute;

/**
 * TURN Allocate request for a UDP relayed address
 */
public class AllocateRequest extends StunRequest {

	private static final int UDP = 17;

	/**
	 * Package-private, so other packages must go through createRequest, which always calls init
	 * and sets the transport.
	 */
	AllocateRequest() {
		super(MessageType.ALLOCATE_REQUEST);
	}

	/**
	 * @param lifetime seconds asked for; 0 leaves it to the server
	 * @param evenPort asks for an even port (and to reserve the next one)
	 * @param dontFragment asks for the DF bit on relayed packets
	 * @param reservationToken a port reserved by an earlier allocation, or null
	 * @param ipv6 asks for an IPv6 relayed address
	 */
	public static AllocateRequest createRequest(int lifetime, boolean evenPort, boolean dontFragment,
			byte[] reservationToken, boolean ipv6) {
		AllocateRequest request = new AllocateRequest();
		// init runs before any attribute is added, as in every factory shown here.
		request.init();
		request.addAttribute(new RequestedTransportAttribute(UDP));
		// A lifetime of zero or less leaves LIFETIME out entirely instead of sending 0.
		if (lifetime > 0) {
			request.addAttribute(new LifetimeAttribute(lifetime));
		}
		if (evenPort) {
			// 0x80 becomes the single value byte, the bit that also asks to reserve the next port.
			request.addAttribute(new EvenPortAttribute(0x80));
		}
		if (dontFragment) {
			request.addAttribute(new DontFragmentAttribute());
		}
		if (reservationToken != null) {
			request.addAttribute(new ReservationTokenAttribute(reservationToken));
		}
		if (ipv6) {
			// Family 2 becomes the first value byte; when ipv6 is false, no family attribute is
			// sent.
			request.addAttribute(new RequestedAddressTypeAttribute(2));
		}
		return request;
	}
}
