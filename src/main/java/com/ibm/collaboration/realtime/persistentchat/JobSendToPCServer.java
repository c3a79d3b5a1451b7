/*
 * Sends one action request to the persistent chat REST URL and keeps the HTTP response for the
 * caller. Callers set the action and parameters with setActionParms, then either schedule the job
 * or call doJobNow directly, and afterwards read the result with getServerResponse. Failures are
 * only logged at FINE, leaving the response null or set to the one from the previous run.
 * isJobInProgress finds any instance of this class known to the job manager.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.persistentchat.strings.LogMessages;
import com.ibm.rtc.web.utils.HTTPRequestResponse;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.NameValuePair;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job that sends an action request to the persistent chat server.
 */
public class JobSendToPCServer  extends Job {
	private static final Logger logger = Logger.getLogger(PersistentChatTree.class.getName());
	private String itsAction;
	private NameValuePair itsParms[] = null;
	private boolean isPostRequest = false;
	private HTTPRequestResponse itsResponse = null;
	
	public JobSendToPCServer() {
		super("JobGetFromPCServer");
		setSystem(true);
	}
	protected IStatus run(IProgressMonitor monitor) {
		doJobNow();
		return Status.OK_STATUS;
	}
	public void doJobNow() {
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "Trace entering method: doJobNow()");
		
		try {
			// Runs synchronously on whatever thread calls doJobNow; scheduling the job moves this
			// call to a worker thread.
			itsResponse = PersistentChatUtil.getInputStreamViaApache(PersistentChatUtil.getRestUrl(), itsParms, isPostRequest);
		} catch( Exception e ) {
			if (logger.isLoggable(Level.FINE))
				logger.log(Level.FINE, LogMessages.SendToPCSvrExc, e);
		}

		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "Trace exiting method: doJobNow()");
	}
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
	 */
	public boolean belongsTo(Object family) {
		// Every instance forms one family, which is what isJobInProgress queries with a throwaway
		// instance.
		if (family instanceof JobSendToPCServer) {
			return true;
		}
		return false;
	}

	public static boolean isJobInProgress() {
		Job [] jobs;
		jobs = Job.getJobManager().find(new JobSendToPCServer());
		if ((jobs != null) && (jobs.length != 0)) {
			return true;
		}
		return false;
	}		
	public void setActionParms(String anAction, NameValuePair[] aParms, boolean usePost) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "Trace entering method: setActionParms({0}, {1}, {2})",
					new Object [] { anAction, aParms, Boolean.toString(usePost) });
		}
		itsAction = anAction;
		isPostRequest = false;
		
		if (usePost) {
			// For servers newer than this version, POST is turned into GET. isPostRequest is reset
			// on every call, so an earlier true does not carry over.
			if (ExtPersistentChatPlugin.compareVersionToServer(8.000101) > 0)
				isPostRequest = false;
			else
				isPostRequest = usePost;
		}
		if (aParms != null) {
			// With parameters, the request carries the action, then a fixed plugin value, then the
			// caller's pairs in order, so two caller pairs give an array of four. Without
			// parameters only the action is sent, with no plugin value.
			itsParms = new NameValuePair[2 + aParms.length];
			itsParms[0] = new NameValuePair("action",anAction);
			itsParms[1] = new NameValuePair("plugin", Double.toString(8.52));
			for(int i=0;i<aParms.length;i++)
				itsParms[i+2] = aParms[i];
		} else {
			itsParms = new NameValuePair[1];
			itsParms[0] = new NameValuePair("action",anAction);
		}
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "Trace exiting method: setActionParms()");
	}
	public HTTPRequestResponse getServerResponse() {
		return itsResponse;
	}
	
}
