/*
 * Starts video once from a prepared StartVideoJob on the UI thread. The initiated flag is set only
 * after startVideo returns without throwing, so a failed start leaves the flag false and a later
 * run tries again.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client.Client;

import java.util.logging.Level;

	class StartVideoJobRunnable implements Runnable {

		private final GIPSVideoUtil.StartVideoJob job;

		StartVideoJobRunnable(final GIPSVideoUtil.StartVideoJob job) {
			this.job = job;
		}

		public void run() {
			try {
				if (!GIPSVideoUtil._isVideoInitiated) {
					job.startVideo();
					GIPSVideoUtil._isVideoInitiated = true;
				}
			} catch (final GIPSVideoException e) {
				// Reason 12105 goes to the client's video error handler; any other failure is only
				// logged.
				if (e.getReason() == 12105) {
					Client.getInstance().videoError(e);
				} else {
					GIPSVideoUtil.LOGGER.log(Level.WARNING, e.getMessage(), e);
				}
			} catch (Throwable t) {
				GIPSVideoUtil.LOGGER.log(Level.WARNING, t.getMessage(), t);
			}
		}

	}
