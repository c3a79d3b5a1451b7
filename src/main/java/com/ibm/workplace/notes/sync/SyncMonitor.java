/*
 * Acts as the progress monitor of a sync job and turns beginTask, worked and done(IStatus) into
 * syncExtensionPointMonitor XML requests, posted to the background thread with the sync id and a
 * method code. done(IStatus) first adds up the numeric messages of a multi-status's children by
 * status code, and unless canceled the final request carries the received and sent data totals.
 * The canceled flag changes only through setCanceled.
 */
package com.ibm.workplace.notes.sync;

import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * This class implements a Monitor object that is used for sync processing.
 * 
 */
public class SyncMonitor implements IProgressMonitor {

	/**
	 * Written into every request and used by SyncHandler as the jobs key on completion.
	 */
	private String id;
	private boolean isCancelled;
	// indexed directly by status code (1..4)
	private int[] itemCount = new int[5];

	/**
	 * Sent as the method attribute: 1 begin, 2 progress, 3 finished.
	 */
	private static final int MONITOR_BEGINTASK = 1;
	private static final int MONITOR_WORKED = 2;
	private static final int MONITOR_DONE = 3;

	/**
	 * Child status codes; each indexes itemCount directly.
	 */
	private static final int STATUSCODE_RECEIVED_DATA = 1;
	private static final int STATUSCODE_RECEIVED_DESIGN = 2;
	private static final int STATUSCODE_SENT_DATA = 3;
	private static final int STATUSCODE_SENT_DESIGN = 4;

	/**
	 * Construct the SyncMonitor object
	 * 
	 * @param id
	 */
	public SyncMonitor(String id) {
		super();
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void beginTask(String name, int totalWork) {
		if (NotesWcLogger.get().isLoggable(Level.FINEST))
			NotesWcLogger.get().finest("Sync for " + getId() + " starts, total is " + totalWork);
		// For example beginTask("x", 50) posts method="1" total="50".
		sendXml(MONITOR_BEGINTASK, "total", totalWork);
	}

	public void done() {
	}

	/**
	 * Called from SyncHandler's done listener with the job's result.
	 */
	public void done(IStatus status) {
		if (status.isMultiStatus()) {
			IStatus[] children = status.getChildren();
			for (int counter = 0; counter < children.length; counter++) {
				IStatus child = children[counter];
				int statuscode = child.getCode();
				try {
					// Parsing first means a non-numeric message is skipped whatever its code;
					// children with codes "12" and "3" under code 1 give itemCount[1] = 15.
					int count = Integer.parseInt(child.getMessage());
					if (statuscode >= 1 && statuscode <= 4)
						itemCount[statuscode] += count;

				} catch (NumberFormatException exc) {
					// TODO output to log
					exc.printStackTrace();
				}
			}

		}

		if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
			String logmessage = "Sync for " + getId() + " done. ";
			if (status.getMessage().length() > 0)
				logmessage += "Message is: " + status.getMessage();
			NotesWcLogger.get().finest(logmessage);
		}
		// An empty message adds no status.message attribute.
		if (status.getMessage().length() == 0)
			sendXml(MONITOR_DONE, null, null);
		else
			sendXml(MONITOR_DONE, "status.message", status.getMessage());

	}

	public void internalWorked(double work) {
	}

	public boolean isCanceled() {
		// Logs on every call, whatever the flag holds.
		if (NotesWcLogger.get().isLoggable(Level.FINEST))
			NotesWcLogger.get().finest("Sync for " + getId() + " is canceled");
		return isCancelled;
	}

	public void setCanceled(boolean cancelled) {
		this.isCancelled = cancelled;

	}

	public void setTaskName(String name) {
	}

	public void subTask(String name) {
	}

	public void worked(int work) {
		if (NotesWcLogger.get().isLoggable(Level.FINEST))
			NotesWcLogger.get().finest("Sync for " + getId() + " works, delta is " + work);
		// For example worked(5) posts method="2" delta="5".
		sendXml(MONITOR_WORKED, "delta", work);
	}

	/**
	 * Posts a monitor request to the background thread.
	 */
	private void sendXml(int method, String attributekey, Object attributevalue) {
		// Builds e.g. <request><syncExtensionPointMonitor id="s" method="3" status.received="15"
		// status.sent="4" ></syncExtensionPointMonitor></request>; the optional attribute value is
		// XML-encoded.
		StringBuffer XML = new StringBuffer("<request>"); //$NON-NLS-1$
		XML.append("<syncExtensionPointMonitor "); //$NON-NLS-1$
		XML.append("id=\"");
		XML.append(getId());
		XML.append("\" ");
		XML.append("method=\"" + String.valueOf(method) + "\" ");
		if (attributekey != null) {
			XML.append(attributekey + "=\"" + XMLExporter.encodeXML(String.valueOf(attributevalue)) + "\" ");
		}
		// A canceled monitor sends no counts.
		if (MONITOR_DONE == method && !isCanceled()) {
			XML.append("status.received=\"" + itemCount[STATUSCODE_RECEIVED_DATA] + "\" ");
			XML.append("status.sent=\"" + itemCount[STATUSCODE_SENT_DATA] + "\" ");
		}
		XML.append(">");
		XML.append("</syncExtensionPointMonitor></request>");

		NotesDispatcherService.getInstance().postMessageToBackgroundThread(XML.toString());
	}
}
