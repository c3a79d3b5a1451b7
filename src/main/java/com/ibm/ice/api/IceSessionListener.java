package com.ibm.ice.api;

import java.util.List;

/**
 * This interface is implemented by the ICE class that manages an ICE handshake
 * during a call.
 */
public interface IceSessionListener {

	/**
	 * This method is invoked when all peers of the ICE session can start the ICE phaseII process.
	 * @param sessionList the list of all media sessions of the ICE session.	 
	 * @param iceSession - the IceSession object in which the event occurs
	 */
	public void iceSessionStarted(List<? extends MediaSession> sessionList, IceSession iceSession);	
}
