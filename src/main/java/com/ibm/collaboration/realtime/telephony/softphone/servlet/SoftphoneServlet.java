/*
 * Starts and ends softphone calls on HTTP request. A startcall request builds a SIP URI from the
 * resource URL and two addresses and creates a person for it. It then either opens a UI call or
 * places a direct call from the local user. An endcall request ends a direct call by its resource
 * URL. Direct calls are kept in a static table shared by this class and its subclasses, so a call
 * started by one request can be ended by a later one. Every failure is logged and turned into a
 * 500 status, and the response never carries a body.
 */
package com.ibm.collaboration.realtime.telephony.softphone.servlet;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.softphone.service.SIPSoftphoneServiceProvider;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles Softphone sessions.
 */
public class SoftphoneServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final String CNAME = SoftphoneServlet.class.getName();
	private static final Logger LOGGER = LoggingUtil.LOGGER;
	/**
	 * Maps each resource URL to the direct call started for it. A second start with the same URL
	 * replaces the entry, so the earlier call can no longer be ended through endCall.
	 */
	static final Hashtable<String, Call> callIds = new Hashtable<String, Call>(1);
	
	/**
	 * Performs call.
	 */
	void startCall(String resourceURL, String addr1, String addr2, boolean ui) throws Exception {
		// The built URI becomes the address actually dialled: it is stored on the person under
		// addressUri.
		String sipURI = SIPSoftphoneServiceProvider.buildSIPURI(resourceURL, addr1, addr2).trim();
		Person person = TelephonyCoreUtil.createPerson(sipURI);
		// the address called is the one requested, as a typed number is kept
		((PersonInternal) person).setData("addressUri", sipURI);
		
		// UI calls are handed to the call manager and not stored, so endCall cannot reach them.
		if (ui) {
			CallFactory.getInstance().createCallManager().startUiCall(new Person[] {person}, "voice");			
		} else {
			// the local user calls the person: the softphone places a call between the two addresses
			Person me = PeopleUtil.getLocalPerson(CommunityUtil.getDefaultCommunityId());
			// The local user's address comes first and the target's second, so the softphone
			// connects the two.
			List<Address> addresses = Arrays.asList(new Address[] {TelephonyCoreUtil.createAddress(me, true), TelephonyCoreUtil.createAddress(person, true)});
			
			CallOptions opts = CallFactory.getInstance().createCallOptions();			
			// An empty Properties object gives the call no extra options.
			opts.setProperties(new Properties());
				
			// The listener ignores every event; the returned Call is kept only so that endCall can
			// end it later.
			Call call = CallFactory.getInstance().createCallManager().startCall(addresses, opts, new CallListener() {
				public void processCallEvent(CallEvent evt) throws TelephonyServiceException {
				}
			});
			
			callIds.put(resourceURL, call);
		}
	}
	
	/**
	 * Ends call.
	 */
	void endCall(String resourceURL) throws Exception {
		// Removing the entry before ending the call means each resource URL is ended at most once.
		// An unknown URL is a no-op, while a null one makes Hashtable throw NullPointerException.
		Call call = callIds.remove(resourceURL);
		
		if (call != null)
			call.endCall();
	}

	/**
	 * Process request.
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		int status = HttpServletResponse.SC_OK;
		resp.setContentType("text/html");
		
		try {
			// startcall takes precedence when both parameters are present; with neither present,
			// nothing is done and 200 is returned.
			if (req.getParameter("startcall") != null) {
				String resourceURL = req.getParameter("startcall");
				String addr1 = req.getParameter("toaddress");
				String addr2 = req.getParameter("fromaddress");
				String ui = req.getParameter("ui");
				
				// Boolean.parseBoolean is true only for "true" in any case, so a missing or other
				// ui value gives a direct, tracked call.
				startCall(resourceURL, addr1, addr2,  (ui != null) ? Boolean.parseBoolean(ui) : false);
			
			} else if (req.getParameter("endcall") != null) {
				endCall(req.getParameter("endcall"));
			}
			
		} catch (Throwable th) {
			// Catching Throwable keeps every failure, errors included, inside the servlet. The
			// status code set below is the only sign of failure.
			LOGGER.throwing(CNAME, "doGet", th);
			LOGGER.severe(th.toString());
			status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		}
	
		resp.setHeader("Cache-Control", "no-cache");
        resp.setStatus(status);
	}
	
	/**
	 * Invokes doGet().
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}
}
