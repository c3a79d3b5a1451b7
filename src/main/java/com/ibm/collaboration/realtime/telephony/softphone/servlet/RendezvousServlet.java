/*
 * Joins or leaves a meeting over SIP, using the servlet context to map each meeting ID to its
 * caller-name string. A join request fills in defaults for absent parameters, builds a SIP URI and
 * a caller name, starts the call and stores the caller name under the meeting ID. A leave request
 * uses that stored string to end the call and then removes the entry. POST requests are handled
 * the same way as GET.
 */
package com.ibm.collaboration.realtime.telephony.softphone.servlet;

import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles Rendezvous sessions.
 */
public class RendezvousServlet extends SoftphoneServlet {
	private static final long serialVersionUID = 1L;
	private static final String CNAME = RendezvousServlet.class.getName();
	private static final Logger LOGGER = LoggingUtil.LOGGER;
	
	/**
	 * Processes request.
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {		
		// The status stays 200 unless a duplicate join gives 409 or a thrown error gives 500; a
		// request without either parameter also gets 200.
		int status = HttpServletResponse.SC_OK;
		resp.setContentType("text/html");
		
		try {
			if (req.getParameter("joinmeeting") != null) {
				String meetingId = req.getParameter("joinmeeting");
				String userid = req.getParameter("userid");
				String useritn = req.getParameter("useritn");
				String ui = req.getParameter("ui");
				
				// Context attributes are shared by all requests, so a second join for a meeting
				// that is still registered is refused.
				if (getServletContext().getAttribute(meetingId) != null) {
					status = HttpServletResponse.SC_CONFLICT;
				} else {				
					String dialNumber = req.getParameter("dialnumber");					
					dialNumber = (dialNumber != null) ? dialNumber : "55500000";
					
					String rendezvousNumber = req.getParameter("rendezvousnumber");					
					rendezvousNumber = (rendezvousNumber != null) ? rendezvousNumber : "5555550100";
					
					String sipGateway = req.getParameter("sipgateway");
					sipGateway = (sipGateway != null) ? sipGateway : com.ibm.collaboration.realtime.telephony.softphone.preferences.Preferences.getPreferences().getString("rendezvous.sip.gateway");
					
					String sipPort = req.getParameter("sipport");
					sipPort = (sipPort != null) ? sipPort : "5060";
					
					String sipURI = new StringBuffer("sip:")
						.append(dialNumber)
						.append('@')
						.append(sipGateway)
						.append(':')
						.append(sipPort)
						.toString();
					// For example, meeting "42", user "bob", rendezvous number R and gateway g
					// give "M42 bob" <sip:0001R@g>.
					String cpnProperty = new StringBuffer("\"M")
						.append(meetingId)
						.append(' ')
						.append(userid)
						.append("\" <sip:0001")
						.append(rendezvousNumber)
						.append('@')
						.append(sipGateway)
						.append('>')
						.toString();
					
					startCall(sipURI, cpnProperty, useritn, (ui != null) ? Boolean.parseBoolean(ui) : false);
					// meetings share the dial-in URI, so a started call is kept under the caller name that names its meeting
					if (!Boolean.parseBoolean(ui))
						callIds.put(cpnProperty, callIds.remove(sipURI));
				
					// Only reached if startCall returns normally, so a failed start leaves the
					// meeting free to join again.
					getServletContext().setAttribute(meetingId, cpnProperty);
				}
				
			} else if (req.getParameter("leavemeeting") != null) {
				String meetingId = req.getParameter("leavemeeting");
				
				// The meeting ID is mapped back to the caller name that was stored at join time.
				endCall((String) getServletContext().getAttribute(meetingId));
				getServletContext().removeAttribute(meetingId);
			}
			
		} catch (Throwable th) {
			// Any Throwable, including one from startCall or endCall, is logged and turned into a
			// 500 response.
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
