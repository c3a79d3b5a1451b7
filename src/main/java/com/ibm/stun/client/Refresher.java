package com.ibm.stun.client;

import com.ibm.stun.messages.StunRequest;
import com.ibm.stun.utils.BaseStunClientConnection;
import com.ibm.stun.utils.StunTimerTask;

public abstract class Refresher extends StunTimerTask implements RequestProcessorListener {
	
	private RequestProcessor _requestProcessor = null;
	private BaseStunClientConnection _stunConnection = null;
	// Keep alive time
	private int _interval;
	private boolean _stopped = false;

	/**
	 * 
	 * @param stunConnection
	 * @param interval Time in seconds e.g. keep-alive interval
	 */
	public Refresher(BaseStunClientConnection stunConnection, int interval) {
		this._stunConnection = stunConnection;
		this._interval = interval;
		// The next refresh is scheduled only after the current request finishes, so two requests
		// never overlap.
		schedule(this._interval * 1000);
	}
	
	/**
	 * Implement this method to return the request to send.
	 * @return the request to send
	 */
	public abstract StunRequest createRequest();
	
	@Override
	public void timer() {
		_requestProcessor = new RequestProcessor(_stunConnection,
				createRequest(), this);
		_requestProcessor.sendAsynchronous(0);
	}
	
	public void stop() {
		cancel();
		this._stopped = true;
		if (_requestProcessor != null) {
			// Stopping the processor clears its listener, so requestProcessorDone is not called
			// back after stop.
			_requestProcessor.stop();
			_requestProcessor = null;
		}
		this._stunConnection = null;
	}
	
	public void requestProcessorDone(RequestProcessor requestProcessor) {
		
		this._requestProcessor = null;
		
		if (_stopped == false) {
			// A new interval set by setInterval takes effect from the next schedule here.
			schedule(this._interval * 1000);
		}
	}
	
	public void setInterval(int interval) {
		_interval = interval;
	}
}
