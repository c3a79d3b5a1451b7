package com.ibm.stun.client;

import com.ibm.stun.messages.MessageClass;
import com.ibm.stun.messages.StunRequest;
import com.ibm.stun.messages.StunResponse;
import com.ibm.stun.utils.BaseStunClientConnection;
import com.ibm.stun.utils.StunTimerTask;
import com.ibm.utils.Configuration;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RequestProcessor extends StunTimerTask implements ResponseHandler {
	
	private static final String CLASS_NAME = RequestProcessor.class.getName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);
	
	private BaseStunClientConnection _stunConnection;
	// Request we are processing/sending
	private StunRequest _request = null;
	// Response we obtain from the server
	private StunResponse _response = null;
	// The requestProcess is running and we are waiting for a response or timeout
	private boolean _running = false;
	// Listener
	private RequestProcessorListener _requestProcessorListener = null;
	private int _numRetries;
	private int _delay;
	private int _initialRto;
	
	private static final int DEFAULT_RTO = 100;
	private static final int DEFAULT_RC = 7;
	private static final int DEFAULT_RM = 16;
	private static int RTO = -1;
	private static int RC = -1;
	private static int RM = -1;
	/* THE longest time, in milliseconds, the an original request is transmitted until
	 * the last retransmission gives up waiting and the client gives up */
	private static int CUMULATIVE_TO = -1;
	
	public static int getCumulativeTO() {
		return CUMULATIVE_TO;
	}
	
	static {		
		RTO = Configuration.getInstance().getIntProperty("ice.rto",
				RequestProcessor.DEFAULT_RTO);
		RC = Configuration.getInstance().getIntProperty("ice.rc",
				RequestProcessor.DEFAULT_RC);
		RM = Configuration.getInstance().getIntProperty("ice.rm",
				RequestProcessor.DEFAULT_RM);
		
		if (logger.isLoggable(Level.INFO)) {
			StringBuilder buff = new StringBuilder(200);
			buff.append("Retransmission TimeOut RTO = ").append(RTO);
			buff.append("Number of Retransmission RC = ").append(RC);
			buff.append("RM = ").append(RM);
			logger.info(buff.toString());
		}
		
		// Calculate the amount of time it will take us to give up:
		// the doubling delays of the first RC - 1 transmissions plus the final wait of RTO * RM
		CUMULATIVE_TO = RTO * ((1 << RC - 1) - 1) + RTO * RM;
	}
	
	
	public RequestProcessor(BaseStunClientConnection stunConnection,
			StunRequest request,
			RequestProcessorListener listener) {
		this._stunConnection = stunConnection;
		this._request = request;
		this._requestProcessorListener = listener;
		
		if (logger.isLoggable(Level.FINE)) {
			StringBuilder buff = new StringBuilder(200);
			buff.append("Retransmission TimeOut RTO = ").append(RTO);
			buff.append("Number of Retransmission RC = ").append(RC);
			buff.append("RM = ").append(RM);
			logger.fine(buff.toString());
		}
	}
	
	public synchronized void sendAsynchronous(int rto) {
		if (_running == true) {
			if (logger.isLoggable(Level.FINER))
				logger.finer("Request processor already running. Can't send again");
			return;
		}
		
		if (this._request == null) {
			if (logger.isLoggable(Level.FINER))
				logger.finer("Can't send a null request.");
			return; 
		}
		
		if (logger.isLoggable(Level.FINER))
			logger.finer(this.hashCode()+" Sending request from sendAsynchronous (" + hashCode() + ") :" + this._request);
		
		_running = true;
		
		try {
			// Set the request processor in the connection and send the request
			this._stunConnection.sendRequest(this._request, this);
			
			// A zero rto means use the configured RTO.
			if (rto == 0) {
				_initialRto = RTO;
			} else {
				_initialRto = rto;
			}
			
			if (this._stunConnection.isStream()) {
				// stream connections don't retransmit, only wait for the whole timeout
				_delay = CUMULATIVE_TO;
				// One retry count makes the first timer firing give up without resending.
				_numRetries = 1;
			} else {
				_numRetries = RC;
				_delay = _initialRto;
			}
			
			// Scheduled after sendRequest; a failure in sendRequest ends the request below.
			schedule(_delay);
		} catch (Exception e) {
			if (logger.isLoggable(Level.INFO))
				logger.info("Failed to send a request. Exception: " + e + " " + Arrays.toString(e.getStackTrace()));
			// No timer is running, so end the request here and notify the listener.
			clearProcessor(false, true);
		}
	}
	
	public void handleResponse(StunResponse response) {
		if (logger.isLoggable(Level.FINER))
			logger.finer("Request processpor received response: " + response);
		
		// A response with unknown attributes still ends the request but is not kept, so
		// getResponse stays null and isOkResponse false.
		if (response.getUnknownAttributes() != null) {
			// We get back unknown attribute error in the response.
			// We do not retransmit.
			
			if (logger.isLoggable(Level.FINER))
				logger.finer("Received a response with unknown attributes: " + response.getUnknownAttributes().toString());
		}
		else {
			_response = response;
		}
		
		clearProcessor(true, true);
	}
	
	public void stop() {
		if (logger.isLoggable(Level.FINER))
			logger.finer("Request stopped. Clearing..." + this._request);
		// Clearing the listener first keeps stop() from notifying it, even if a timer or response
		// races in.
		_requestProcessorListener = null;
		clearProcessor(true, false);
	}
	
	public synchronized void stopRetransmissions() {
		// The next timer firing then gives up rather than resending.
		_numRetries = 1;
	}
	
	@Override
	public void timer() {
		// We either have received a response or the STUN connection has started stopping us
		synchronized (this) {
			if (this._running == false) return;
			
			// Counts down each firing: with RC 7 there are 6 resends after the first send.
			if (--_numRetries > 0) {
				if (logger.isLoggable(Level.FINER))
					logger.finer("Sending request from timer (" + hashCode() + ") :" + _request);
				
				_stunConnection.send(this._request.toByteBuffer());
				
				// Delays double as 100, 200, 400, 800, 1600, then the last wait is RTO * RM.
				if (_numRetries > 1) {
					// exponential back-off
					_delay *= 2;
				} else {
					// Uses _initialRto, so a caller-supplied rto also scales the last wait.
					_delay = _initialRto * RM;
				}
				
				schedule(_delay);
				return;
			}
		}
		
		if (logger.isLoggable(Level.FINER))
			logger.finer("Request timed out. Clearing..." + this._request);
		
		// we have finished retransmitting this request without a response - clear our connection
		clearProcessor(false, true);
	}
	
	/**
	 * This method removes the request processor from the list and notifies the
	 * requestProcessorListener.
	 * 
	 * 
	 * @param cancelTimer - cancel self timer.
	 * @param notifyListener - false only if stop() was called.
	 */
	private void clearProcessor(boolean cancelTimer, boolean notifyListener) {
		RequestProcessorListener lstr = null;
		// State changes happen under the lock, but the listener is called outside it so a callback
		// that reschedules or sends cannot deadlock.
		synchronized (this) {
			if (this._running == true) {
				this._running = false;
				
				if (cancelTimer)
					cancel();
				
				// BaseStunClientConnection is notified to clean up the queue of requests
				// Request queue is used to match a response to the object waiting for it
				// If it is not cleared, resources can leak
				_stunConnection.clearRequestProcessor(_request);
				
			}
			// The connection is dropped even when not running, so a stopped processor cannot send
			// again.
			_stunConnection = null;
			lstr = _requestProcessorListener;
		}
		if (notifyListener && lstr != null) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest(this.hashCode() + " Listener is " + lstr);
			}
			lstr.requestProcessorDone(this);
		}
	}
	
	public boolean isOkResponse() {
		if (_response != null) {
			if (_response.getType().getMessageClass() == MessageClass.SUCCSESS_RESPONSE) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Get the response received from the remote for this request.
	 * IMPORTANT: The response will be received asynchronously and
	 * the method will return null if the stun client has not received
	 * any response from the remote server.
	 * @return - the response received from the remote or null.
	 */
	public StunResponse getResponse() {
		return _response;
	}
	
	public StunRequest getRequest() {
		return this._request;
	}
	
}
