/*
 * Implemented by callers and passed to IDispatcherService.addListener together with an event type.
 */
package com.ibm.workplace.notes.ipc.listener;

/**
 * Receives the native events of the types it is registered for with the dispatcher service.
 */
public interface IpcListener {
	void handleEvent(IpcEvent event);
}
