package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Helpers of the telephony UI for starting the telephony services and placing calls.
 */
public final class TelephonyUtil {
	private static final Logger _logger = Logger.getLogger(TelephonyUtil.class.getPackage().getName());

	private TelephonyUtil() {
	}

	/**
	 * Creates the call service in the client's service hub, off the caller's thread; its
	 * registration starts the telephony UI (ServiceAdapter) and the call manager.
	 */
	public static void loadTelephonyServices() {
		Job job = new Job("loadTelephonyServices") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				try {
					ServiceHub.getService(CallServiceProvider.SERVICE_TYPE);
				} catch (Exception e) {
					_logger.log(Level.WARNING, e.getMessage(), e);
				}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();
	}
}
