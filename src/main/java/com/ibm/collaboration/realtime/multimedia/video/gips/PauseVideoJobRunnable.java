/*
 * Pauses or resumes sending video on one channel; GIPSVideoUtil runs it on the UI thread through
 * displayExec. It acts only after video has started and while the channel is not terminated;
 * otherwise it does nothing.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

import java.util.logging.Level;

	class PauseVideoJobRunnable implements Runnable {
		private final boolean pause;

		private final GIPSVideoChannel gipsVideoChannel;

		PauseVideoJobRunnable(final boolean pause, final GIPSVideoChannel videoChannel) {
			this.pause = pause;
			this.gipsVideoChannel = videoChannel;
		}

		public void run() {
			try {
				GIPSVideoUtil.LOGGER.finer("pauseVideo: " + pause);
				VideoPerformanceAutoTuner tuner = GIPSVideoUtil.getPerformanceTuner();
				// Pausing stops the tuner before stopping the send, then releases the local
				// camera. Resuming captures the camera again and sends only if it reports
				// connected; the short-circuit means the camera is captured only on a resume that
				// has already passed the other checks.
				if (pause && GIPSVideoUtil._isVideoInitiated && !gipsVideoChannel.isTerminated()) {
					tuner.stopSendVideo(gipsVideoChannel);
					gipsVideoChannel.stopSend();
					GIPSVideoUtil.releaseLocalCamera();
					
				} else if (!pause && GIPSVideoUtil._isVideoInitiated && !gipsVideoChannel.isTerminated()
						&& GIPSVideoUtil.captureCamera().isConnected) {
					gipsVideoChannel.startSend();
					gipsVideoChannel.sendKeyFrame();
					gipsVideoChannel.sendKeyFrame();
					tuner.startSendVideo(gipsVideoChannel);
				}
			} catch (Throwable t) {
				GIPSVideoUtil.LOGGER.logp(Level.WARNING, GIPSVideoUtil.CNAME, "pauseVideo", t.getMessage(), t);
			}

		}

	}
