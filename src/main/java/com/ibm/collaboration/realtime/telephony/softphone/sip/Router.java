/*
 * Chooses the next hop for outbound SIP requests. A hop registered for a specific request is used
 * once and then dropped; every other request goes to a default router loaded by class name. The
 * newest instance is kept in a static field so the static setRequestHop can reach it without a
 * reference.
 */
package com.ibm.collaboration.realtime.telephony.softphone.sip;

import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sip.SipException;
import javax.sip.SipStack;
import javax.sip.address.Hop;
import javax.sip.message.Request;

/**
 * Routes outbound requests to the next hop.
 */
public class Router implements javax.sip.address.Router {
	private static final Logger LOGGER = LoggingUtil.LOGGER;
	private static final String CNAME = Router.class.getName();
	
	private static Router instance = null;
	private Map<Request, Hop> requestHops = null;
	
	private javax.sip.address.Router dfltRouter = null;
	protected static String DFLT_ROUTER_CNAME = "gov.nist.javax.sip.stack.DefaultRouter";
	
	/**
	 * Constructor.
	 */
	public Router(SipStack sipStack, String outboundProxy) {
		// setRequestHop goes to whichever Router was constructed last; calling it before any
		// construction throws NullPointerException.
		instance = this;
		
		requestHops = new Hashtable<Request, Hop>(2);
		
		try {
			// The default router is loaded reflectively and built with the same stack and outbound
			// proxy. Any failure aborts construction as a RuntimeException.
			Class<?> clz = Class.forName(DFLT_ROUTER_CNAME);
			Constructor<?> ctor = clz.getConstructor(new Class[] { SipStack.class, String.class });
			
			dfltRouter = (javax.sip.address.Router) ctor.newInstance(new Object[] { sipStack, outboundProxy });
		} catch (Throwable th) {
			LOGGER.logp(Level.WARNING, CNAME, "ctor", th.toString(), th);
			
			throw new RuntimeException(th);
		}
	}
	
	/**
	 * Sets request hop.
	 */
	public static void setRequestHop(Request request, Hop nexHop) {
		instance.requestHops.put(request, nexHop);		
	}

	/**
	 * Returns next hop.
	 */ 
	public Hop getNextHop(Request request) throws SipException {
		// remove makes each override one-shot: a second lookup for the same request falls back to
		// the default router.
		Hop nextHop = requestHops.remove(request);
		
		if (nextHop == null)
			nextHop = dfltRouter.getNextHop(request);
		
		return nextHop;
	}

	/**
	 * Returns next hops.
	 */
	public ListIterator getNextHops(Request request) {
		List<Hop> nextHops = null;
		
		try {
			nextHops = Arrays.asList(new Hop[] { getNextHop(request) });
		} catch (Throwable th) {
			LOGGER.logp(Level.WARNING, CNAME, "getNextHops", th.getMessage(), th);
			
			// A failed lookup yields an empty iterator instead of propagating the exception.
			nextHops = Arrays.asList(new Hop[] { });
		}		
		
		return nextHops.listIterator();
	}

	/**
	 * Returns outbound proxy.
	 */
	public Hop getOutboundProxy() {
		return dfltRouter.getOutboundProxy();
	}
}
