// Stands in for the native video engine's general layer (a device): a machine without cameras. The
// engine starts and stops, renders nothing, and refuses what needs a camera, with its last error.
package com.ibm.collaboration.realtime.multimedia.video.gips;

public class GIPSVideoGeneralNative {

	/** The engine's error for a capture device it does not have. */
	static final int NO_CAPTURE_DEVICE = 12105;
	private static final int NOT_INITIALIZED = 12000;

	private static boolean initialized;
	private static int lastError;

	private static int fail(int error) {
		lastError = error;
		return -1;
	}

	static synchronized int GIPSVideo_Init() {
		initialized = true;
		return 0;
	}

	static synchronized int GIPSVideo_Terminate() {
		initialized = false;
		return 0;
	}

	static int GIPSVideo_InitThreadContext() {
		return initialized ? 0 : fail(NOT_INITIALIZED);
	}

	static void GIPSVideo_AttachCurrentThread() {
	}

	static String GIPSVideo_GetVersion() {
		return "no-camera video engine stand-in"; //$NON-NLS-1$
	}

	static int GIPSVideo_GetLastError() {
		return lastError;
	}

	static int GIPSVideo_SetTrace(int level) {
		return 0;
	}

	static int GIPSVideo_SetTraceFileName(String name) {
		return 0;
	}

	static int GIPSVideo_SetDebugTraceFileName(String name) {
		return 0;
	}

	static int GIPSVideo_SetCallback(GIPSCallback callback) {
		return 0;
	}

	static int GIPSVideo_EnableFrameUpScale(boolean enable) {
		return 0;
	}

	static int GIPSVideo_EnableInterpolateScaling(boolean enable) {
		return 0;
	}

	static int GIPSVideo_EnableMixingRender(boolean enable) {
		return 0;
	}

	static int GIPSVideo_EnableDirectDraw(boolean enable) {
		return fail(NOT_INITIALIZED);
	}

	static int GIPSVideo_EnableOpenGLRendering(boolean enable) {
		return fail(NOT_INITIALIZED);
	}

	/** No cameras: the list ends at once. */
	static String GIPSVideo_GetCaptureDevice(int index) {
		return null;
	}

	static String GIPSVideo_GetCaptureDeviceUnicode(int index) {
		return null;
	}

	static int GIPSVideo_GetCaptureCapabilities(String device, int index, GIPSCameraCapability capability) {
		return -1;
	}

	static int GIPSVideo_GetCaptureCapabilities(int index, GIPSCameraCapability capability) {
		return -1;
	}

	/** Only the empty name, the engine's null device, can be set. */
	static int GIPSVideo_SetCaptureDevice(String name) {
		return name == null || name.length() == 0 ? 0 : fail(NO_CAPTURE_DEVICE);
	}

	static int GIPSVideo_ReleaseCaptureDevice() {
		return 0;
	}

	static int GIPSVideo_ViewCaptureDialogBox(String name, int handle) {
		return fail(NO_CAPTURE_DEVICE);
	}

	static int GIPSVideo_RegisterCaptureCallback(GIPSEffectFilter filter) {
		return 0;
	}

	static int GIPSVideo_GetNofCodecs() {
		return 0;
	}

	static int GIPSVideo_GetCodec(int index, GIPSVideoCodec codec) {
		return fail(NOT_INITIALIZED);
	}

	static int GIPSVideo_GetNoOfChannels() {
		return 0;
	}

	static synchronized int GIPSVideo_AddLocalRenderer(long handle, int zOrder, float left, float top, float right,
			float bottom) {
		return 0;
	}

	static synchronized int GIPSVideo_Run() {
		if (!initialized) {
			return fail(NOT_INITIALIZED);
		}
		return 0;
	}

	static synchronized int GIPSVideo_Stop() {
		return 0;
	}

	static int GIPSVideo_OnDisplayMode() {
		return 0;
	}

	static int GIPSVideo_OnPaint(int handle) {
		return 0;
	}

	static int GIPSVideo_OnSize(int handle) {
		return 0;
	}

	static boolean GIPSVideo_IsPlayingFileAsCamera() {
		return false;
	}

	static int GIPSVideo_StartPlayFileAsCamera(String file, boolean once, int maxFrameRate) {
		return fail(NO_CAPTURE_DEVICE);
	}

	static int GIPSVideo_StopPlayingFileAsCamera() {
		return 0;
	}

	static int GIPSVideo_StartRecordingCamera(String file, GIPSVideoCodec codec) {
		return fail(NO_CAPTURE_DEVICE);
	}

	static int GIPSVideo_StopRecordingCamera() {
		return 0;
	}
}
