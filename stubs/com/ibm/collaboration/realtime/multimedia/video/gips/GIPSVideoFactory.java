// Stands in for the native video engine: a machine without cameras, whose preview renders nothing.
package com.ibm.collaboration.realtime.multimedia.video.gips;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Canvas;

public class GIPSVideoFactory {

	private static final GIPSVideo VIDEO = new NoCameraVideo();

	public static GIPSVideo getGipsVideo() {
		return VIDEO;
	}

	static class NoCameraVideo implements GIPSVideo {
		private String captureDevice = ""; //$NON-NLS-1$
		private Canvas renderer;
		private boolean running;

		public List<String> getCaptureDevices() {
			return new ArrayList<String>();
		}

		public List getUnsupportedCaptureDevices() {
			return new ArrayList();
		}

		public Collection getCaptureCapabilities(String device) {
			return new ArrayList();
		}

		public String getCurrentCaptureDevice(String name) {
			VideoProperties vp = getVideoProperties();
			vp.setSelectedCamera(""); //$NON-NLS-1$
			vp.setCameraIsConnected(false);
			return ""; //$NON-NLS-1$
		}

		public void setCaptureDevice(String name) {
			captureDevice = name == null ? "" : name; //$NON-NLS-1$
		}

		public void releaseCurrentCaptureDevice() {
			captureDevice = ""; //$NON-NLS-1$
		}

		public void viewCaptureDialogBox(String name, int handle) throws GIPSVideoException {
			throw new GIPSVideoException(-1, "no camera: " + name); //$NON-NLS-1$
		}

		public void addLocalRenderer(Canvas canvas, int z, float l, float t, float r, float b) {
			renderer = canvas;
		}

		public void releaseCurrentLocalRenderer() {
			renderer = null;
		}

		public void run() {
			running = true;
		}

		public void stop() {
			running = false;
		}

		public VideoProperties getVideoProperties() {
			return VideoProperties.getVideoProperties();
		}

		public boolean isDirectDrawEnabled() {
			return false;
		}

		public void setTrace(boolean enable) {
		}

		public void setTraceFile(String fileName) {
		}
	}
}
