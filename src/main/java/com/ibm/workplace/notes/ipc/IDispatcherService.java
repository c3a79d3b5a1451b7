/*
 * Requests go out as XML strings. The send variants differ in the calling thread, an extra data
 * buffer or the background thread, and each returns an int; the post variants take only the
 * request. Listeners are added under an event type number and removed with the same type and
 * listener. Jobs can be handed over for deferral, with a boolean answer.
 */
package com.ibm.workplace.notes.ipc;

import java.io.InputStream;

import org.eclipse.core.runtime.jobs.Job;

import com.ibm.workplace.notes.ipc.listener.IpcListener;

/**
 * The IPC service to the native client that other plug-ins use: XML requests sent or posted to it,
 * listeners of its events by type, and its data streams.
 */
public interface IDispatcherService {
	int sendMessage(String reqXml, byte[][] responseAndError);

	int sendMessage(String reqXml, boolean isOnMainThread, byte[][] responseAndError);

	int sendMessageFromUIThread(String reqXml, byte[][] responseAndError);

	int sendExtendedMessage(String reqXml, byte[] dataBuffer, byte[][] responseAndError);

	int sendMessageToBackgroundThread(String reqXml, byte[][] responseAndError);

	int postMessage(String reqXML);

	int postMessage(String reqXML, int callerMode);

	int postSynchMessage(byte[] apiCode, byte[] rsltData);

	void addListener(int type, IpcListener listener);

	boolean removeListener(int eventType, IpcListener listener);

	InputStream getIPCStream(String semaphoreName, String origin);

	boolean deferJobIfServiceUnavailable(Job job);

	boolean deferNotesRequest(Job job);
}
