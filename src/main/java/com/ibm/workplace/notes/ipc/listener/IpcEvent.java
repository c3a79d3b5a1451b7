/*
 * A mutable carrier handed to IpcListener.handleEvent; its fields are public and unchecked.
 */
package com.ibm.workplace.notes.ipc.listener;

/**
 * An event from the native side: its type number, its payload and, for a synchronous event, the
 * reference the reply is posted with.
 */
public class IpcEvent {
	public int type;
	public Object data;
	public Object refData;
}
