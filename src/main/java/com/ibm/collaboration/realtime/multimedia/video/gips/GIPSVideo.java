/*
 * The contract of the video engine: listing cameras and their capture formats, choosing and
 * releasing a camera, drawing the local preview into an SWT canvas, starting and stopping the
 * engine, and tracing. Every call that reaches the engine may throw the unchecked
 * GIPSVideoException, which callers need not declare. GIPSVideoFactory hands out the one
 * implementation of the process.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Canvas;

/**
 * The video engine: cameras, the local preview and the engine's run state.
 */
public interface GIPSVideo {

	List<String> getCaptureDevices() throws GIPSVideoException;

	List getUnsupportedCaptureDevices() throws GIPSVideoException;

	Collection getCaptureCapabilities(String captureDevice) throws GIPSVideoException;

	/** The camera to capture from, given the preferred one. */
	String getCurrentCaptureDevice(String name) throws GIPSVideoException;

	void setCaptureDevice(String cameraname) throws GIPSVideoException;

	void releaseCurrentCaptureDevice() throws GIPSVideoException;

	void viewCaptureDialogBox(String captureDeviceName, int handle) throws GIPSVideoException;

	void addLocalRenderer(Canvas canvas, int zOrder, float left, float top, float right, float bottom) throws GIPSVideoException;

	void releaseCurrentLocalRenderer() throws GIPSVideoException;

	void run() throws GIPSVideoException;

	void stop() throws GIPSVideoException;

	VideoProperties getVideoProperties();

	boolean isDirectDrawEnabled();

	void setTrace(boolean enable) throws GIPSVideoException;

	void setTraceFile(String fileName) throws GIPSVideoException;

	/** Sets up the engine's context for the calling thread once. */
	void checkAndInitThread() throws GIPSVideoException;

	int getNumberOfChannels() throws GIPSVideoException;

	/** The current camera's capability at the index, or null past its last one. */
	GIPSCameraCapability getCaptureCapability(int index) throws GIPSVideoException;
}
