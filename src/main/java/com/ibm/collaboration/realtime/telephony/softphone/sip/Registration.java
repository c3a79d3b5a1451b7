/*
 * Keeps one SIP registration alive against a proxy. Construction optionally clears all existing
 * bindings and registers once. It then schedules this task to re-register every three quarters of
 * the expiry and, on non-UDP transports, a keep-alive task on three quarters of the keep-alive
 * period. All REGISTER requests go through a single-thread executor and are awaited, so they never
 * overlap; they share one call ID and an increasing CSeq. Responses decide the active state: a
 * success reports a status message, while a failure after a success schedules a timed retry,
 * optionally clearing bindings first. cancel stops every timer task and the executor.
 */
package com.ibm.collaboration.realtime.telephony.softphone.sip;

import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneEvent;
import com.ibm.collaboration.realtime.telephony.softphone.strings.Messages;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;
import com.ibm.collaboration.realtime.telephony.softphone.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sip.header.RetryAfterHeader;
import javax.sip.header.ToHeader;
import javax.sip.message.Response;

import org.eclipse.osgi.util.NLS;

/**
 * Represents a SIP registration.
 */
class Registration extends TimerTask {
	private static final String CNAME = Registration.class.getName();
	private static final Logger LOGGER = LoggingUtil.LOGGER;
	/**
	 * A contact of * sent with expiry 0 asks the registrar to drop every binding for the address.
	 */
	private static String WILDCARD_CONTACT = "*";
	/**
	 * Compared case-insensitively with the reason phrase of a 403 to decide whether old bindings
	 * must be cleared before a retry.
	 */
	private static String MAX_NUM_CONTACTS_EXCEEDED = "The maximum number of contacts has been exceeded";
	/**
	 * Lower bound, in seconds, for the random retry delay used when no Retry-After header is
	 * given.
	 */
	private static final int MIN_RETRY_DELAY = 30; // sec
	
	private boolean canceled = false;
	private SIPSoftphone softphone = null;
	private String authUserName = null;
	private String authPassword = null;
	private String authTokens = null;
	private String proxyUserName = null;
	private String proxyAddress = null;
	private int expires;
	private int keepAlive;
	private String contact = null;
	private String callId = null;
	private long cseq = 0;
	private int retryDelay = 0;
	private boolean removeBindings = true;
	
	private String regId = null;
	private List<TimerTask> timerTasks = null;
	private ExecutorService executor = null;
	/**
	 * True only between a successful response and the next failure. It gates both retries and the
	 * resend on IOException.
	 */
	private boolean registrationIsActive = false;
	/**
	 * Counts retries over the object's whole life. Nothing resets it, so at most six retries are
	 * ever scheduled (at counts 0 to 5).
	 */
	private int retryCounter = -1;

	/**
	 * Constructor.
	 */
	Registration(SIPSoftphone softphone, 
					String authUserName, 
					String authPassword,
					String authTokens,
					String proxyUserName,
					String proxyAddress,
					int expires,
					int keepAlive,
					String contact,
					String callId,
					long cseq,
					int retryDelay,
					boolean removeBindings) throws Throwable
	{
		this.softphone = softphone;
		this.authUserName = authUserName;
		this.authPassword = authPassword;
		this.authTokens = authTokens;
		this.proxyUserName = proxyUserName;
		this.proxyAddress = proxyAddress;
		this.expires = expires;
		this.keepAlive = keepAlive;
		this.contact = contact;
		this.callId = callId;
		this.cseq = cseq;
		this.retryDelay = retryDelay;
		this.removeBindings = removeBindings;
	
		regId = "1";			
		timerTasks = new ArrayList<TimerTask>(3);
		// One thread serializes all REGISTER sends and CSeq increments, whichever thread calls
		// sendReqister.
		executor = Executors.newSingleThreadExecutor();
		retryCounter = 0;
		
		// Blocks until the first REGISTER completes. A failed first registration is only
		// dispatched as an event and is not retried, because the registration is not yet active.
		init();
	}

	/**
	 * Returns authentication user name.
	 */
	public String getAuthUserName() {
		return authUserName;
	}

	/**
	 * Returns authentication password.
	 */
	public String getAuthPassword() {
		return authPassword;
	}
	
	/**
	 * Returns authentication tokens.
	 */
	public String getAuthTokens() {
		return authTokens;
	}

	/**
	 * Returns proxy user name.
	 */
	public String getProxyUserName() {
		return proxyUserName;
	}

	/**
	 * Returns proxy address.
	 */
	public String getProxyAddress() {
		return proxyAddress;
	}
	
	/**
	 * Returns expires in seconds.
	 */
	public int getExpires() {
		return expires;
	}
	
	/**
	 * Returns keep alive in seconds.
	 */
	public int getKeepAlive() {
		return keepAlive;
	}
	
	/**
	 * Returns contact.
	 */
	public String getContact() {
		return contact;
	}
	
	/**
	 * Returns call ID.
	 */
	public String getCallId() {
		return callId;
	}
	
	/**
	 * Returns CSeq.
	 */
	public long getCseq() {
		return cseq;
	}
	
	/**
	 * Returns registration ID.
	 */
	public String getRegId() {
		return regId;
	}
	
	/**
	 * Returns registration canceled state.
	 */
	public boolean isCanceled() {
		return canceled;
	}
	
	/**
	 * Process IO exception for registration request.
	 */
	public void processIOException() {
		// Resends only while active; an IOException before the first success, or after a failure,
		// is ignored.
		if (registrationIsActive) {
			try {
				sendReqister(expires, contact, true);
			} catch (Throwable th) {
				LOGGER.logp(Level.SEVERE, CNAME, "processIOException", th.toString(), th);
			}
		} else {
			LOGGER.logp(Level.WARNING, CNAME, "processIOException", "ignoring IOException because registration is not active");		
		}
		
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.logp(Level.FINE, CNAME, "processIOException", toString());
	}
	
	private void retry(boolean eraseBindings, long delay) {
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.logp(Level.FINE, CNAME, "retry","eraseBindings=" + eraseBindings + " delay=" + delay + " " + toStringInternal());
		
		if (eraseBindings) {			
			try {
				// The binding-removal response is not processed, and a failure is only logged at
				// FINEST, so the retry below is still scheduled.
				sendReqister(0, WILDCARD_CONTACT, false);
			} catch (Throwable th) {
				LOGGER.logp(Level.FINEST, CNAME, "retry", th.toString(), th);
			}
		}
	
		final long start = System.currentTimeMillis();
		TimerTask tt = new TimerTask() {
			public void run() {
				try {
					if (LOGGER.isLoggable(Level.FINE))
						LOGGER.logp(Level.FINE, CNAME, "retry","retry elapsed time=" + (System.currentTimeMillis()-start) + ":" + toStringInternal());					
					
					sendReqister(expires, contact, true);
				} catch (Throwable th) {
					LOGGER.logp(Level.SEVERE, CNAME, "retry", th.toString(), th);
				}
			}
		};
		
		// Kept so that cancel can stop a retry that is still pending.
		timerTasks.add(tt);
		// The delay is in milliseconds and the task runs only once.
		softphone.getTimer().schedule(tt, delay);
	}
	
	private void init() throws Throwable {
		// Send erasing bindings request if expires > 0 and bindings should be removed.
		if (expires > 0 && removeBindings) {
			try {
				sendReqister(0, WILDCARD_CONTACT, false);
			} catch (Throwable th) {
				LOGGER.logp(Level.FINEST, CNAME, "init", th.toString(), th);
			}
		}
		
		// Send registration request.
		sendReqister(expires, contact, true);
		
		// Start timer to send request before expires.
		if (expires > 0) {
			// Re-registers at 75% of the expiry so the renewal arrives before the binding lapses;
			// for example, expires 3600 gives 2,700,000 ms.
			long delay = Math.round(expires*1000 * 0.75);
			softphone.getTimer().scheduleAtFixedRate(this, delay, delay);
			
			if (shouldKeepAlive()) {
				TimerTask tt = createKeepAliveTask();
				
				timerTasks.add(tt);
								
				// Same 75% fraction for keep-alives; for example, keepAlive 120 gives a keep-alive
				// every 90,000 ms.
				delay = Math.round(keepAlive*1000 * 0.75);
				softphone.getTimer().scheduleAtFixedRate(tt, delay, delay);
			}
		}
	}
	
	private void sendReqister(final int expires, final String contact, boolean process) throws Throwable {
		// Filled inside the executor and handed back through the Future. It holds either the
		// Response or the Throwable the send raised.
		final Object[] res = new Object[1];
		
		Object[] ress = executor.submit(new Runnable() {
			public void run() {
				try {
					// cseq is incremented on the executor thread, so every request, including
					// binding removals, gets the next number.
					res[0] = softphone.sendRegister(authUserName, authPassword, authTokens, proxyUserName, proxyAddress, 
											expires, 
											contact, 
											regId,
											callId, 
											++cseq);
				} catch (Throwable th) {
					res[0] = th;				
				}		
			}
		}, res).get();	
		
		// With process set, a failed send becomes a null response and so a status of -1; without
		// it, the failure is rethrown to the caller.
		if (process) {
			processResponse(expires, (ress[0] instanceof Response) ? (Response) ress[0] : null);
		} else if (ress[0] instanceof Throwable) {
			throw (Throwable) ress[0];
		}
	}
	
	private void processResponse(int expires, Response response) throws Exception {
		// Code 15 is dispatched for every outcome except a 200 to a request with expiry above
		// zero, which dispatches 14.
		int eventCode = 15;
		final int statusCode = (response != null) ? response.getStatusCode() : -1;
		
		// A 200 to a zero-expiry request counts as failure here, so removing bindings never marks
		// the registration active.
		if (expires > 0 && statusCode == Response.OK) {
			eventCode = 14;
			
			String aor = ((ToHeader) response.getHeader("To")).getAddress().getURI().toString();
			
			softphone.dispatchPhoneStatus(NLS.bind(Messages.sucessfully_registered, aor));
			
			registrationIsActive = true;
			
			if (shouldKeepAlive())
				softphone.sendKeepAlive(proxyAddress);
		} else if (registrationIsActive) {
			// Clearing the flag first means later failures skip this branch until a new success,
			// so only one retry chain runs at a time.
			registrationIsActive = false;
			
			boolean eraseBindings = statusCode == Response.FORBIDDEN
										&& response != null 
										&& MAX_NUM_CONTACTS_EXCEEDED.equalsIgnoreCase(response.getReasonPhrase());

			RetryAfterHeader raHeader = (response != null) ? (RetryAfterHeader) response.getHeader("Retry-After") : null;
			// Retry-After is in seconds; for example, 60 gives a 60,000 ms retry. Without it, a
			// random number of seconds is drawn from Util.random with bounds 30 and retryDelay.
			long delay = (raHeader != null) ? raHeader.getRetryAfter() : Util.random(MIN_RETRY_DELAY, retryDelay);
							
			if (retryCounter <= 5) {
				++retryCounter;
				retry(eraseBindings, delay*1000);
			}
		}
		
		// Dispatched for every outcome, with an empty call ID when there was no response.
		dispatch(eventCode, (response != null) ? softphone.getCallId(response) : "", response);
	}
	
	private TimerTask createKeepAliveTask() {
		return new TimerTask() {
			boolean cancelled = false;
			
			// Overrides cancel without calling the superclass method, so the timer keeps firing
			// this task, but run sends nothing once the flag is set.
			public boolean cancel() {				
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.logp(Level.FINE, CNAME, "cancel", "keep alive task cancelled:" + toStringInternal());
				
				cancelled = true;
				return true;
			}
			
			public void run() {
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.logp(Level.FINE, CNAME, "run", "keep alive task running:" + toStringInternal());
				
				if (!cancelled) {
					try {
						softphone.sendKeepAlive(proxyAddress);
					} catch (Throwable th) {
						LOGGER.logp(Level.SEVERE, CNAME, "run", th.toString(), th);
					}
				}
			}
		};
	}
	
	private void dispatch(int eventCode, String callId, Object source) {				
		SoftphoneEvent evt = new SoftphoneEvent(eventCode, callId, proxyUserName, proxyAddress, proxyUserName, source);
		softphone.dispatch(evt);
	}
	
	private boolean shouldKeepAlive() throws Exception {
		// Keep-alives are skipped for a non-positive keepAlive or a UDP hop. getHop may throw, and
		// that exception passes to the caller.
		return (!(keepAlive <= 0 || softphone.getHop(proxyAddress).getTransport().equals("UDP")));		
	}
	
	/**
	 * Cancels timer tasks.
	 */
	public boolean cancel() {
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.logp(Level.FINE, CNAME, "cancel", toString());
			
		// Stops pending retries and the keep-alive task before this periodic task itself is
		// cancelled.
		for (int i=0; i<timerTasks.size(); i++)
			timerTasks.get(i).cancel();
		
		timerTasks.clear();
		
		super.cancel();
		
		// shutdownNow interrupts a REGISTER that is being awaited, and the executor rejects any
		// later send.
		executor.shutdownNow();
		
		canceled = true;
		
		return true;
	}

	/**
	 * Timer run method.
	 */
	public void run() {
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.logp(Level.FINE, CNAME, "run", toString());
			
		// The flag guards against a run that was already under way when cancel was called.
		if (!canceled) {
			try {
				sendReqister(expires, contact, true);
			} catch (Throwable th) {
				LOGGER.logp(Level.SEVERE, CNAME, "run", th.toString(), th);
			}
		}
	}
	
	private String toStringInternal() {
		StringBuffer sbuf = new StringBuffer();
		
		sbuf.append("canceled=").append(canceled);
		sbuf.append(" authUserName=").append(authUserName);
		// Each character is replaced by *, so only the length of each secret reaches the log.
		sbuf.append(" authPassword=").append((authPassword != null) ? authPassword.replaceAll(".", "*") : "");
		sbuf.append(" authTokens=").append((authTokens != null) ? authTokens.replaceAll(".", "*") : "");
		sbuf.append(" proxyUserName=").append(proxyUserName);
		sbuf.append(" proxyAddress=").append(proxyAddress);
		sbuf.append(" expires=").append(expires);
		sbuf.append(" keepAlive=").append(keepAlive);
		sbuf.append(" contact=").append(contact);
		sbuf.append(" regId=").append(regId);
		sbuf.append(" callId=").append(callId);
		sbuf.append(" cseq=").append(cseq);
		sbuf.append(" retryDelay=").append(retryDelay);
		sbuf.append(" removeBindings=").append(removeBindings);
		sbuf.append(" timerTasks=").append(timerTasks);
				
		return sbuf.toString();
	}
	
	/**
	 * Returns string representation of object.
	 */
	public String toString() {
		return toStringInternal();		
	}
}
