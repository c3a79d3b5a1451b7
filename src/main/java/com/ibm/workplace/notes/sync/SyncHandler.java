/*
 * Handles IPC events of type 146, whose byte payload is sync XML read by SyncReader. A start
 * request finds the notesSync extension with the matching id, creates its class as an Eclipse Job,
 * stores a SyncMonitor on it as a property, records it in jobs by id and schedules it. A later
 * request for the same id reaches handleDefault, which cancels the job on stop. When the job
 * finishes, its listener drops it from jobs and passes the result to the monitor.
 */
package com.ibm.workplace.notes.sync;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * This class implements a Sync Handler on the eclipse side
 * 
 */
public class SyncHandler implements IpcListener {
	final String EXTENSION_ID = "com.ibm.notes.client.notesSync";
	/**
	 * Property key for each job's SyncMonitor, read back on stop and when the job is done.
	 */
	final QualifiedName notesMonitor = new QualifiedName("com.ibm.notes.client", "notesMonitor");

	/**
	 * Scheduled jobs keyed by sync id; an entry lasts from handleStart until that job's done
	 * notification.
	 */
	Hashtable<String, Job> jobs = new Hashtable<String, Job>();
	/**
	 * Replaced by each handleStart; the done callback reads this field to detach itself.
	 */
	JobChangeAdapter jobChangeListener;

	/**
	 * Handle IPC events
	 */
	public void handleEvent(IpcEvent event) {
		String id = "";

		Object data = event.data;
		switch (event.type) {
		// sync command
		case 146:

			// If the constructor throws, reader stays null and the event is dropped; if Parse
			// throws, reader is kept but id stays empty.
			SyncReader reader = null;
			if (data instanceof byte[]) {
				byte[] byteArray = (byte[]) data;
				if (NotesWcLogger.get().isLoggable(Level.FINEST))
					NotesWcLogger.get().finest("XML For sync\n " + byteArray);

				try {
					reader = new SyncReader(new ByteArrayInputStream(byteArray));
					reader.Parse();
					id = reader.getId();
				} catch (ParserException e) {
					if (NotesWcLogger.get().isLoggable(Level.FINEST))
						NotesWcLogger.get().finest("ParserException for XML of  sync " + e.getMessage());
				}
			}

			if (reader == null)
				return;

			// Only a start creates a job; any other request acts on a job already in jobs, and an
			// unknown id is ignored.
			switch (reader.getRequest()) {
			case SyncReader.SYNC_START:
				handleStart(id);
				break;
			default:
				Job job = jobs.get(id);
				if (job != null) {
					SyncMonitor monitor = (SyncMonitor) job.getProperty(notesMonitor);
					handleDefault(reader.getRequest(), job, monitor);
				}
			}
			break;
		}
	}

	/**
	 * Handle the start of a sync job request
	 */
	public void handleStart(String syncid) {
		// Every element whose id matches gets its own job, but jobs keeps only the last one; no
		// match does nothing.
		IConfigurationElement[] configurations = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_ID);

		for (int i = 0; i < configurations.length; i++) {
			if (configurations[i].getAttribute("id").equals(syncid)) {
				try {
					SyncMonitor myMonitor = new SyncMonitor(syncid);

					final Job job = (Job) configurations[i].createExecutableExtension("class"); //$NON-NLS-1$

					// On completion the listener reads the monitor, detaches, removes the table
					// entry and forwards the IStatus, which posts the final report.
					jobChangeListener = new JobChangeAdapter() {
						public void done(IJobChangeEvent event) {
							SyncMonitor shiftedClickMonitor = (SyncMonitor) event.getJob().getProperty(notesMonitor);
							job.removeJobChangeListener(jobChangeListener);
							jobs.remove(shiftedClickMonitor.getId());
							shiftedClickMonitor.done(event.getResult());
						}
					};

					// Listener, monitor and table entry are all in place before schedule, so a job
					// that ends at once is still reported.
					job.addJobChangeListener(jobChangeListener);
					job.setProperty(notesMonitor, myMonitor);
					job.setSystem(true);

					jobs.put(syncid, job);

					job.schedule();

				} catch (CoreException e) {
					// TODO: report to user about error in plugin.xml
					e.printStackTrace();
				}
			}
		}

	}

	/** handle default messages */
	private void handleDefault(int method, Job job, SyncMonitor monitor) {
		switch (method) {
		case SyncReader.SYNC_STOP:
			// Setting the flag as well means the job sees isCanceled true and the final report
			// leaves out the counts.
			monitor.setCanceled(true);
			job.cancel();
			break;
		}

	}

}
