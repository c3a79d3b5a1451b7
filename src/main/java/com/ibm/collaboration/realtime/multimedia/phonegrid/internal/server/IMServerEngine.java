package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.server;

import java.util.logging.Level;
import java.util.logging.Logger;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;

/**
 * The engine's side for calls signalled over instant messages: started once, by the softphone
 * or the call engine's client, and stopped with the client.
 */
public class IMServerEngine {

	private static final Logger LOGGER = Logger.getLogger(IMServerEngine.class.getName());

	private static final IMServerEngine INSTANCE = new IMServerEngine();

	private boolean running;

	private boolean listening;

	public static IMServerEngine getInstance() {
		return INSTANCE;
	}

	/** Starts the engine when it does not run yet (without taking incoming calls). */
	public static void start() {
		try {
			INSTANCE.start(false);
		} catch (PhoneGridException e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
		}
	}

	/**
	 * @param listen whether the engine takes incoming calls
	 */
	public synchronized void start(boolean listen) throws PhoneGridException {
		listening |= listen;
		if (!running) {
			running = true;
			LOGGER.fine("IM server engine started"); //$NON-NLS-1$
		}
	}

	public synchronized void stop() {
		running = false;
		listening = false;
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public synchronized boolean isListening() {
		return listening;
	}
}
