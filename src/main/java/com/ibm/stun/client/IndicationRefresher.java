/*
 * Sends a subclass-built indication on the connection every interval seconds, rescheduling after
 * each send until stop() cancels the timer and drops the connection.
 */
package com.ibm.stun.client;

import com.ibm.stun.messages.StunIndication;
import com.ibm.stun.utils.BaseStunClientConnection;
import com.ibm.stun.utils.StunTimerTask;

public abstract class IndicationRefresher extends StunTimerTask {
	
	private BaseStunClientConnection _stunConnection = null;
	// Keep alive time
	private int _interval;
	private boolean _stopped = false;

	/**
	 * 
	 * @param stunConnection
	 * @param interval Time in seconds e.g. keep-alive interval
	 */
	public IndicationRefresher(BaseStunClientConnection stunConnection, int interval) {
		this._stunConnection = stunConnection;
		this._interval = interval;
		// The interval is in seconds but the timer takes milliseconds, so 30 becomes 30000.
		schedule(this._interval * 1000);
	}
	
	public abstract StunIndication createIndication();
	
	@Override
	public void timer() {
		_stunConnection.send(createIndication().toByteBuffer());
		// Each firing schedules the next one only while stop() has not run.
		if (_stopped == false) {
			schedule(this._interval * 1000);
		}
	}

	public void stop() {
		cancel();
		this._stopped = true;
		this._stunConnection = null;
	}
}
