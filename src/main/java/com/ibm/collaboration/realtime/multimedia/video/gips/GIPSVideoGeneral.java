/*
 * Wraps a native video engine behind the GIPSVideo interface: the constructor loads and
 * initializes the native library, then most methods call GIPSVideoGeneralNative and pass the int
 * result to evalResult, which turns a negative code into a GIPSVideoException built from the
 * engine's last error. Many calls first register the calling thread with the native side through
 * checkAndInitThread, tracked in a table keyed by thread hash code. That step is skipped on
 * Windows once DirectDraw is enabled. Capture device choice combines the engine's device list, a
 * preference blacklist and the camera list saved in VideoProperties. On Linux the chosen device's
 * capabilities are cached for getCodecPosition, while the DirectDraw flag and the performance
 * tuner are static and shared by every instance.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhonegridPlugin;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips.GIPSGeneral;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.utils.Tools;
import com.ibm.collaboration.realtime.telephony.internal.util.TeleLogger;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * General implementation of the GIPSVideo interface
 * @see GIPSVideo
 */
public abstract class GIPSVideoGeneral implements GIPSVideo {
	
	/**
	 * CNAME is the package name, so both loggers are package-level loggers; CLNAME is the full
	 * class name, passed as the source class to logp.
	 */
	private static final String CNAME = GIPSVideoGeneral.class.getPackage().getName();// $NON-NLS-1$
	private static final String CLNAME = GIPSVideoGeneral.class.getName();// $NON-NLS-1$
	private static final Logger logger = Logger.getLogger(CNAME);
	private static final TeleLogger TLOGGER = TeleLogger.getLogger(CNAME);

	public final static String VIDEO_GENERAL_SERVICE_TYPE = "com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoGeneral";// $NON-NLS-1$
	/**
	 * Preference keys read by enableOpenGL and enableDirectDraw.
	 */
	public final static String OPENGLENABLED = "opengl_rendering";
	public final static String DIRECTDRAW = "ddraw_enabled";
	
	/**
	 * Capabilities of the current capture device, in engine index order; filled only on Linux by
	 * setCaptureDevice and read by getCodecPosition, and null when nothing has been cached.
	 */
	ArrayList<GIPSCameraCapability> currentCameraCapabilities = null;
	private boolean _videoPropertiesLoaded = false;
	
	/**
	 * First trace file name accepted by setTraceFile; while it is non-null, further names are
	 * refused.
	 */
	private String traceFilename = null;
	/**
	 * Keys and values are both the string from getHashCode; a present key means the native thread
	 * context has been set up for that thread.
	 */
	private final Hashtable gipsThreads = new Hashtable();
	/**
	 * Static, so one DirectDraw state covers all instances; only enableDirectDraw sets it.
	 */
	private static boolean ddrawEnabled = false;
	/**
	 * Started by run and stopped by stop, shared by all instances.
	 */
	private static final VideoPerformanceAutoTuner _tuner = new VideoPerformanceAutoTuner();
	
	/**
	 * Comma-separated device names from the preference's default value, read in initialize and
	 * tokenized by getCaptureDevices.
	 */
	private String adapter_blacklist;
	
	// will be set to false by default for applications that use GIPS.
	public final static String PREF_UNICODE_SUPPORT_DEVICE_NAME = "isUnicodeSupport";
	/**
	 * Kept as the string "true" or "false"; getCaptureDevices compares it ignoring case.
	 */
	private final static String DEFAULT_UNICODE_SUPPORT = "false";
	private String isUnicodeSupported;

	/**
	 * Creates a new instance and initializes the GIPS video engine.
	 */
	public GIPSVideoGeneral() {
		//the constructor will eat any errors and log them.  If something
		//went wrong upstream in the call it is likely that the upstream call
		//is going to encounter the error condition, at that time a VideoException
		//will be thrown.
		try {
			// Any failure in initialize is only logged here, so the object is still built even if
			// the native engine did not start.
			initialize();
		} catch (GIPSVideoException e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
		
	}

	/**
	 * @throws GIPSVideoException
	 */
	public void initialize() throws GIPSVideoException {
		// Catching Throwable means errors as well as exceptions from any step are logged and
		// reported through throwVideoException, whose code comes from the engine's last error.
		try {
			//Load GIPS Jni lib
			GIPSGeneral.loadAndInit();
			
			//init gips video
			GIPSVideoGeneralNative.GIPSVideo_Init();
			
			//Enable Video frame up-scaling for linux
			if (OSUtils.isLinux()) {
				GIPSVideoGeneralNative.GIPSVideo_EnableFrameUpScale(true);
			}
			//Enable Video interpolate scaling on windows
			if (OSUtils.isWin32()) {
				GIPSVideoGeneralNative.GIPSVideo_EnableInterpolateScaling(true);
			}

			//enable performance alarm callbacks on the windows platform
			if (OSUtils.isWin32() && PhonegridPlugin.getDefault().getPluginPreferences().getBoolean("enable_perf_alarm")) {
				// The callback needs both Windows and the enable_perf_alarm preference;
				// setGipsCallback also checks for Windows itself.
				setGipsCallback(new DefaultGIPSCallbackImpl());
			}
			
			adapter_blacklist = PhonegridPlugin.getDefault().getPluginPreferences().getDefaultString("adapter_blacklist");
			// When no value exists, "false" is stored as the preference default so later reads
			// agree with the value used here.
			if(PhonegridPlugin.getDefault().getPluginPreferences().contains(PREF_UNICODE_SUPPORT_DEVICE_NAME))
			{
				isUnicodeSupported = PhonegridPlugin.getDefault().getPluginPreferences().getString(PREF_UNICODE_SUPPORT_DEVICE_NAME);
			} else {
				PhonegridPlugin.getDefault().getPluginPreferences().setDefault(PREF_UNICODE_SUPPORT_DEVICE_NAME, DEFAULT_UNICODE_SUPPORT);
				isUnicodeSupported = DEFAULT_UNICODE_SUPPORT;
			}

		} catch (Throwable e) {
			logger.throwing("GIPSVideoGeneral", "initialize", e);
			throwVideoException();
		}		
	}
	/**
	 * Key for gipsThreads: the current thread's hash code as a decimal string.
	 */
	private String getHashCode(){		
		return "" + Thread.currentThread().hashCode();		
	}	
	/**
	 * Sets up the native context at most once per thread key; callers run it before native calls
	 * that need the thread attached.
	 */
	public void checkAndInitThread() throws GIPSVideoException {
		if (!gipsThreads.containsKey(getHashCode())) {			
			initializeThreadContext();
		}
	}
	/**
	 * After clearing, each thread re-runs initializeThreadContext on its next guarded call.
	 */
	public void resetAllThreadsInits() {
		gipsThreads.clear();
	}
	
	public void enableMixingRender(boolean enable) throws GIPSVideoException {
		// Same guard used throughout: on Windows with DirectDraw enabled, no thread registration;
		// everywhere else the calling thread is registered first.
		if (!Tools.isWindows() || !isDirectDrawEnabled()) checkAndInitThread();
		int ret = GIPSVideoGeneralNative.GIPSVideo_EnableMixingRender(enable);
		evalResult(ret);
	}

	/**
	 * Enumerates modes by index from 0 until the engine returns -1, the engine filling each passed
	 * object; for example a camera with three modes fills indexes 0, 1 and 2, index 3 returns -1,
	 * and the list holds three entries.
	 */
	public Collection getCaptureCapabilities(String captureDevice) throws GIPSVideoException {
		
		int index = 0;
		ArrayList capabilities = new ArrayList();
		
		if (!Tools.isWindows() || !isDirectDrawEnabled()) checkAndInitThread();
			while (true) {
				GIPSCameraCapability capability = new GIPSCameraCapability();
				int ret = GIPSVideoGeneralNative.GIPSVideo_GetCaptureCapabilities(captureDevice, index, capability);
				
				//in this case getting the capability is not an error so there is nothing to log, just continue
				if (ret == -1) break;
				
				//every capability will be non-null and increment the index as long as supported by the device and gips
				capabilities.add(capability);				
				index++;				
			}
			
		return capabilities;
	}

	/**
	 * Queries the currently set device by index alone; past the last mode it returns null rather
	 * than throwing.
	 */
	public GIPSCameraCapability getCaptureCapability(int index) throws GIPSVideoException {
		GIPSCameraCapability capability = new GIPSCameraCapability();
		if (!Tools.isWindows() || !isDirectDrawEnabled()) checkAndInitThread();
		int ret = GIPSVideoGeneralNative.GIPSVideo_GetCaptureCapabilities(index, capability);
		
		//a failure here only means there is no capability at this index,
		//so it is not treated as an error.
		if (ret == -1) capability = null;
		
		return capability;
	}
	
	/**
	 * Blacklist tokens are trimmed, so "CamA, CamB" gives CamA and CamB; names are then enumerated
	 * by index and exact matches are skipped while the index still advances.
	 */
	public List<String> getCaptureDevices() throws GIPSVideoException {

		// A null blacklist here would throw from the StringTokenizer constructor, so initialize
		// must have set it.
		StringTokenizer st = new StringTokenizer(adapter_blacklist, ",");
		if (logger.isLoggable(Level.FINER))
			logger.log(Level.FINER, "Number of blacklisted capture devices: " + st.countTokens());

		List blacklistedDevices = new ArrayList();
		while (st.hasMoreTokens())
			blacklistedDevices.add(st.nextToken().trim());


		if (!Tools.isWindows() || !isDirectDrawEnabled()) checkAndInitThread();
		int i = 0;
		ArrayList devices = new ArrayList();
		while (true) {
			try{
			String captureDeviceName;
			if (Tools.isWindows()) {
				// On Windows the Unicode entry point is used only when the preference reads "true"
				// in any case.
				if (isUnicodeSupported.equalsIgnoreCase("true")) {
					captureDeviceName = GIPSVideoGeneralNative.GIPSVideo_GetCaptureDeviceUnicode(i);
				} else {
					captureDeviceName = GIPSVideoGeneralNative.GIPSVideo_GetCaptureDevice(i);
				}
			} else {
				captureDeviceName = GIPSVideoGeneralNative.GIPSVideo_GetCaptureDevice(i);
			}
			// A null or empty name marks the end of the device list.
			if (captureDeviceName == null || captureDeviceName.length() <= 0) {
				return devices;
			}

			if (!blacklistedDevices.contains(captureDeviceName)) {
				if (logger.isLoggable(Level.FINER))
					logger.log(Level.FINER, "GetCapturedevice name is:  " + captureDeviceName);
				devices.add(captureDeviceName);
			}
			i++;
			}catch (Exception e) {
				// Any exception ends the enumeration and returns the devices gathered so far.
				System.out.println("Exception caught while getting capture device from Unicode method as " + e);
				return devices;
			}
		}
	}

	public List getUnsupportedCaptureDevices() throws GIPSVideoException {
		// No devices are reported as unsupported.
		return new ArrayList();
	}

	/**
	 * The engine fills the passed codec object; a negative result throws instead of returning it.
	 */
	public GIPSVideoCodec getCodec(int i) throws GIPSVideoException {
		GIPSVideoCodec codec = new GIPSVideoCodec();
		int ret = GIPSVideoGeneralNative.GIPSVideo_GetCodec(i, codec);
		evalResult(ret);
		return codec;
	}
	
	public VideoPerformanceAutoTuner getPerformanceTuner() {
		return _tuner;
	}

	/**
	 * Return the codec position that most closely matches a desired capability.
	 * 
	 * @param width
	 * @param height
	 * @return the position of the matching, best fitting or last capability
	 */
	public int getCodecPosition(int width, int height) throws GIPSVideoException {
		// Scans cached capabilities in order and stops at the first exact width and height match;
		// otherwise it takes the first mode at least as large in both directions, since it can be
		// scaled down, and failing that the last index. With 320x240, 640x480 and 1280x720, a
		// request for 640x360 gives 1, and 1920x1080 gives 2. With no cache the result is 0.
		final String METHOD_NAME = "getCodecPosition";
		
		GIPSCameraCapability bestCameraCapability = null;
		GIPSCameraCapability lastCameraCapability = null;
		int bestPos = 0;
		// Stays -1 until a large-enough mode is seen; the bestWidthPos < 0 test keeps only the
		// first such mode.
		int bestWidthPos = -1;
		boolean foundPerfectMatch = false;

		if (currentCameraCapabilities != null) {
			for (int i = 0; !foundPerfectMatch && i < currentCameraCapabilities.size(); i++) {
				GIPSCameraCapability cameraCapability = currentCameraCapabilities.get(i);
				if (cameraCapability != null) {
					if ((cameraCapability.getWidth() == width) && (cameraCapability.getHeight() == height)) {
						//we found a match so return and get out
						foundPerfectMatch = true;
						bestCameraCapability = cameraCapability;
						bestPos = i;
					} else {
						//keep track of a resolution that is resizable 
						//down safely.
						if (bestWidthPos < 0
								&& cameraCapability.getWidth() >= width
								&& cameraCapability.getHeight() >= height) {
							bestWidthPos = i;
							bestCameraCapability = cameraCapability;
						}						
					}
					
					// lastCameraCapability holds the last non-null entry scanned, used by the
					// fallback log message.
					if (!foundPerfectMatch) {
						lastCameraCapability = cameraCapability;
						GIPSVideoFactory.getGipsVideo().getCaptureCapability(i + 1);
					}
				}
			}
			
			if (foundPerfectMatch) {
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CLNAME, METHOD_NAME, "Found matching camera capability at position " + bestPos + 
								": width=" + bestCameraCapability.getWidth() + 
								", height=" + bestCameraCapability.getHeight());
				}
			} else if (bestWidthPos < 0) {
				// Falls back to the last index of the cached list.
				bestPos = currentCameraCapabilities.size() - 1;
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CLNAME, METHOD_NAME, "Found no matching camera capability. Using last position " + bestPos + 
								": width=" + lastCameraCapability.getWidth() + 
								", height=" + lastCameraCapability.getHeight());
				}
			} else {
				bestPos = bestWidthPos;
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CLNAME, METHOD_NAME, "Found best fit camera capability at position " + bestWidthPos + 
								": width=" + bestCameraCapability.getWidth() + 
								", height=" + bestCameraCapability.getHeight());
				}
			}
		}
		return bestPos;
	}

	public int getNumberOfChannels() throws GIPSVideoException {
		// The channel count is returned without a result check.
		return GIPSVideoGeneralNative.GIPSVideo_GetNoOfChannels();
	}

	public int getNumberOfCodecs() throws GIPSVideoException {
		// A negative count becomes an exception; otherwise the count itself is returned.
		int ret = GIPSVideoGeneralNative.GIPSVideo_GetNofCodecs();
		evalResult(ret);
		return ret;
	}

	public String getVersion() throws GIPSVideoException {
		String ret = GIPSVideoGeneralNative.GIPSVideo_GetVersion();
		// A null version string is treated as an engine failure.
		if (ret == null) {
			throwVideoException();
		}
		return ret;
	}

	/**
	 * The thread is recorded before the native call, so a failing init still leaves it marked and
	 * checkAndInitThread will not retry it until resetAllThreadsInits.
	 */
	private void initializeThreadContext() throws GIPSVideoException {
		String threadID = getHashCode();		
		logFine("hash Code = " + threadID);				 
		gipsThreads.put(threadID, threadID);
		
		logFine("GIPSVideo_AttachCurrentThread: " + Thread.currentThread().getName());
		// Windows gets a checked InitThreadContext call, Mac and Linux an unchecked attach, and
		// any other OS is only recorded.
		if(Tools.isWindows()){
			int result = GIPSVideoGeneralNative.GIPSVideo_InitThreadContext();
			evalResult(result);
		} else if (Tools.isMac() || Tools.isLinux()) {
			GIPSVideoGeneralNative.GIPSVideo_AttachCurrentThread();			
		}		
		
	}


	public boolean isPlayingFileAsCamera() throws GIPSVideoException {
		boolean ret = GIPSVideoGeneralNative.GIPSVideo_IsPlayingFileAsCamera();
		return ret;
	}

	public void playFileAsCamera(String fileName, boolean playOnce,
			int maxFrameRate) throws GIPSVideoException {
			int ret = GIPSVideoGeneralNative.GIPSVideo_StartPlayFileAsCamera(fileName, playOnce, maxFrameRate);
			evalResult(ret);
	}

	public void registerCaptureFilter(GIPSEffectFilter filter) throws GIPSVideoException {
		int ret = GIPSVideoGeneralNative.GIPSVideo_RegisterCaptureCallback(filter);
		evalResult(ret);
	}
	
	/**
	 * The tuner starts before the result is checked, so it runs even when the engine call fails
	 * and an exception follows; stop behaves the same way.
	 */
	public void run() throws GIPSVideoException {
		if (!Tools.isWindows() || !isDirectDrawEnabled()) checkAndInitThread();
		int ret = GIPSVideoGeneralNative.GIPSVideo_Run();
		_tuner.run();
		evalResult(ret);
	}

	public void stop() throws GIPSVideoException {
		if (!Tools.isWindows() || !isDirectDrawEnabled()) checkAndInitThread();
		int ret = GIPSVideoGeneralNative.GIPSVideo_Stop();
		_tuner.stop();
		evalResult(ret);		
	}

	/**
	 * Resolves the requested name through getCurrentCaptureDevice, which may substitute another
	 * device, then sets it; on Linux a successful set refreshes the capability cache.
	 */
	public void setCaptureDevice(String cameraname) throws GIPSVideoException {
		
		String gipsDeviceName = getCurrentCaptureDevice(cameraname);
		
		if (!Tools.isWindows() || !isDirectDrawEnabled()) checkAndInitThread();
		int ret = GIPSVideoGeneralNative.GIPSVideo_SetCaptureDevice(gipsDeviceName);
		//on linux, grab the capabilities of the newly set device
		if(OSUtils.isLinux() && ret != -1){
			if(gipsDeviceName!=null){
				getCurrentCameraCapabilities();
			} else {
				currentCameraCapabilities = null;
			}
		}
		//the result is not checked for the NULL (empty) device
		if(!gipsDeviceName.equals("")){
			// An empty name selects the null capture device, so its result is not checked.
			evalResult(ret);
		}
	}
	
	/**
	 * Resolution order: the requested name if it is in the current device list, else a saved
	 * camera that is connected, else the first listed device; with no devices it returns "" at
	 * once. The choice and connection state are stored in VideoProperties.
	 */
	public String getCurrentCaptureDevice(String name) throws GIPSVideoException
	{
		String videoDeviceName = name;
		
		if(logger.isLoggable(Level.FINE)){
			logger.log(Level.FINE,"Entered into getCurrentCaptureDevice");
		}

		// The list comes from the factory's GIPSVideo instance, not necessarily from this object.
		List captureCameraDevices = GIPSVideoFactory.getGipsVideo().getCaptureDevices();
		
		boolean isConnected = false;
		if(captureCameraDevices== null || captureCameraDevices.isEmpty()){
			logger.info("Since we did not find any capture devices , setting captureDeviceName to null");
			return "";
		}else{
		//Checking if camera name user sets is present in camera list.
		  if ((captureCameraDevices != null) && (captureCameraDevices.size() > 0)) {
		    for (int i = 0; i < captureCameraDevices.size(); i++) {
		      if(((String)captureCameraDevices.get(i) != null) && (name !=null) 
		          && (((String) captureCameraDevices.get(i)).compareTo(name) == 0))
		      {
		        isConnected = true;
		        break;
		      }
		    }
		  }
		  
		  
			//Getting the camera name from the list of cameras in the video properties
			if (!isConnected) {
				List cameraList = getVideoProperties().getListCameraDevices();
				// The saved list is searched from its last entry backward; e.g. devices [A, B],
				// request C and saved list [B, A] resolve to A.
				for(int i = cameraList.size()-1; i >= 0; i--){
					if ((captureCameraDevices != null) && (captureCameraDevices.size() > 0)
							&& captureCameraDevices.contains(cameraList.get(i))) {
						videoDeviceName = (String) cameraList.get(i);
						isConnected = true;
						break;
					}
				}
			}

			// Get default webcam
			if (!isConnected || videoDeviceName == null || videoDeviceName.equals(""))//$NON-NLS-1$
			{
				// Get the default camera on the machine
				if ((captureCameraDevices!= null) && (captureCameraDevices.size()>0)){
					videoDeviceName = (String)captureCameraDevices.get(0);
					isConnected = true;
				}
			}

			if (logger.isLoggable(Level.FINER))
				logger.finer("Capturing camera="+ videoDeviceName+ " isConnected=" + isConnected);

			/*
			 * videoDeviceName will be empty string to load the NULL capture device.
			 */
			if (videoDeviceName == null) {
				// A null name becomes "", which setCaptureDevice passes on as the null capture
				// device.
				if(logger.isLoggable(Level.FINE))
					logger.log(Level.FINE, "Setting GIPS capture device to null");
				videoDeviceName = "";
			}
			
			getVideoProperties().setSelectedCamera(videoDeviceName);
			getVideoProperties().setCameraIsConnected(isConnected);

			return videoDeviceName;
		}
	}

	/**
	 * Get the camera capabilities from the device that is being queried.
	 * 
	 */
	private void getCurrentCameraCapabilities() throws GIPSVideoException {
		// Rebuilds the cache by asking for indexes 0, 1, 2 and so on until getCaptureCapability
		// returns null, replacing any earlier list.
		currentCameraCapabilities = new ArrayList<GIPSCameraCapability>();
		GIPSCameraCapability capability = null;
		int i = 0;
		capability = getCaptureCapability(i);
		while (capability != null) {
			currentCameraCapabilities.add(capability);
			i++;			
			capability = getCaptureCapability(i);
		}
		if(logger.isLoggable(Level.FINE)){
			for (int count = 0; count < currentCameraCapabilities.size(); count++) {
				capability = currentCameraCapabilities.get(count);
				logger.logp(Level.FINE, CLNAME, "getCurrentCameraCapabilities", "For camera capability at position " + count
						+ ": width=" + capability.getWidth() + ", height=" + capability.getHeight());
			}
		}
	}


	public void setGipsCallback(final GIPSCallback callback) throws GIPSVideoException {
		
		// Only on Windows is the callback handed to the engine; elsewhere the request is logged
		// and ignored.
		if(Tools.isWindows()) {
			int ret = GIPSVideoGeneralNative.GIPSVideo_SetCallback(callback);
			evalResult(ret);
		} else {
			logger.fine("Ignoring request to set GIPSCallback, not supported on this OS");
		}
	}


	/**
	 * @throws GIPSVideoException
	 */
	public void setTrace(boolean enable) throws GIPSVideoException {
		// Passes 2 when enabled and 0 when disabled; only a result of exactly -1 is turned into an
		// exception.
		int ret = 0;
		if(enable)
		{
			ret = GIPSVideoGeneralNative.GIPSVideo_SetTrace(2);
		}else
		{
			ret = GIPSVideoGeneralNative.GIPSVideo_SetTrace(0);
		}
			
		if (ret == -1) {
			evalResult(ret);
		}
	}

	/**
	 * @throws GIPSVideoException
	 */
	public void setTraceFile(String fileName) throws GIPSVideoException {
	
		//don't set the trace file once its been set
		if (traceFilename == null && fileName != null){
			// traceFilename is set after evalResult, so if the engine rejects the name it stays
			// null and a later call can try again.
			int ret = GIPSVideoGeneralNative.GIPSVideo_SetTraceFileName(fileName);
			evalResult(ret);
			traceFilename = fileName;
		} else {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE,"trace file already set traceFilename=" + traceFilename + " unable to use traceFilename=" + fileName);
			}
			return;
		}
	}

	/**
	 * Makes the same native trace calls and result check as setTrace.
	 */
	public void setDebug(boolean enable) throws GIPSVideoException {
		int ret = 0;
		if(enable)
		{
			ret = GIPSVideoGeneralNative.GIPSVideo_SetTrace(2);
		}else
		{
			ret = GIPSVideoGeneralNative.GIPSVideo_SetTrace(0);
		}
			
		if (ret == -1) {
			evalResult(ret);
		}
		
	}
	
	public void setDebugFile(String fileName) throws GIPSVideoException {
		// Unlike setTraceFile, every name is forwarded to the engine.
		int ret = GIPSVideoGeneralNative.GIPSVideo_SetDebugTraceFileName(fileName);
		evalResult(ret);		
	}
	
	public void startRecordingCamera(String fileName,GIPSVideoCodec codec) throws GIPSVideoException {
		int ret = GIPSVideoGeneralNative.GIPSVideo_StartRecordingCamera(fileName, codec);
		evalResult(ret);		
	}

	public void stopPlayingFileAsCamera() throws GIPSVideoException {
		int ret = GIPSVideoGeneralNative.GIPSVideo_StopPlayingFileAsCamera();
		evalResult(ret);
	}

	public void stopRecordingCamera() throws GIPSVideoException {
		int ret = GIPSVideoGeneralNative.GIPSVideo_StopRecordingCamera();
		evalResult(ret);		
	}

	public void terminate() throws GIPSVideoException {
		if (!Tools.isWindows() || !isDirectDrawEnabled()) checkAndInitThread();
		int ret = GIPSVideoGeneralNative.GIPSVideo_Terminate();
		evalResult(ret);
	}

	public void onDisplayMode() throws GIPSVideoException {
		if (!Tools.isWindows() || !isDirectDrawEnabled()) checkAndInitThread();
		int ret = GIPSVideoGeneralNative.GIPSVideo_OnDisplayMode();
		evalResult(ret);		
	}

	public void onPaint(int ptr) throws GIPSVideoException {
		if (!Tools.isWindows() || !isDirectDrawEnabled()) checkAndInitThread();
		int ret = GIPSVideoGeneralNative.GIPSVideo_OnPaint(ptr);
		evalResult(ret);		
	}

	public void onSize(int ptr) throws GIPSVideoException {
		// Outside Windows, or with DirectDraw enabled, resizing is a no-op.
		if (!Tools.isWindows() || isDirectDrawEnabled()) return; //only handled on Windows without DirectDraw
		checkAndInitThread();
		int ret = GIPSVideoGeneralNative.GIPSVideo_OnSize(ptr);
		evalResult(ret);		
	}
	
	public void viewCaptureDialogBox (String captureDeviceName,int handle) throws GIPSVideoException {
		if (!Tools.isWindows() || !isDirectDrawEnabled()){
			checkAndInitThread();
		}
		final int result = GIPSVideoGeneralNative.GIPSVideo_ViewCaptureDialogBox(captureDeviceName,handle);
		evalResult(result);
	}
	
	
	/**
	 * If stop throws, run is never reached.
	 */
	public void restartVideoGraph()
			throws GIPSVideoException {
		//stop and run is all we need
		stop();
		run();		
	}

	/**
	 * Throws a GIPSVideoException for the last GIPS error if the result is negative.
	 * @param rc
	 * @throws GIPSVideoException
	 */
	protected void evalResult(int rc) throws GIPSVideoException {
		// Zero and positive codes pass; any negative code throws.
		if (rc < 0) {
			throwVideoException();						
		}		
	}
	/**
	 * Always throws: the engine's last error code is mapped to a message by GIPSVideoErrors,
	 * logged, then thrown.
	 */
	public void throwVideoException() throws GIPSVideoException {
		int lastError = GIPSVideoGeneralNative.GIPSVideo_GetLastError();
		GIPSVideoException ve = new GIPSVideoException(lastError, GIPSVideoErrors.getGIPSErrorMsg(lastError));		
		TLOGGER.throwing(CNAME, "throwException", ve);
		throw ve;
	}
	
	public void releaseCurrentLocalRenderer() throws GIPSVideoException {
		if (!Tools.isWindows() || !isDirectDrawEnabled()) {
			checkAndInitThread();
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("setting local renderer handle to NULL");
		}

		/* When setting another capture device, the local renderer needs to be
		 * released so that it redraws itself when a new capture device is
		 * used.
		 */
		int ret = GIPSVideoGeneralNative.GIPSVideo_AddLocalRenderer(0, 0, 0f, 0f, 1f, 1f);
		evalResult(ret);
	}

	protected static void logFine(String txt){
		if(logger.isLoggable(Level.FINE)){
			logger.fine(txt);
		}
	}
	
	public void releaseCurrentCaptureDevice() throws GIPSVideoException {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Releasing the current Capture device");
		}

		int ret = GIPSVideoGeneralNative.GIPSVideo_ReleaseCaptureDevice();
		evalResult(ret);
	}

	/**
	 * Loads the video properties on first use.
	 * @return the video properties
	 */
	public VideoProperties getVideoProperties() {
		// Loads the file once per instance; under a running Eclipse platform the path is inside
		// the plugin bundle's state location, otherwise the bare file name is used.
		if (!_videoPropertiesLoaded) {
			// Get the video properties.
			String videoPropertiesFile = "SametimeVideoProperties.properties";//$NON-NLS-1$
			if (Platform.isRunning()) {
				Bundle bundle = Platform.getBundle("com.ibm.collaboration.realtime.multimedia.phonegrid");
				videoPropertiesFile = Platform.getStateLocation(bundle).toFile() 
						+ File.separator
						+ videoPropertiesFile;
			}
			
			VideoProperties.loadProperties(videoPropertiesFile);
			_videoPropertiesLoaded = true;
		}
		return VideoProperties.getVideoProperties();
	}
	
	/**
	 * Acts only when the preference is true and DirectDraw is not already on; a failed native call
	 * leaves the flag false so a later call retries, while success turns off thread registration
	 * in the Windows guards.
	 */
	public synchronized void enableDirectDraw() {

		boolean enableDirectDraw = Boolean.valueOf(PhonegridPlugin.getDefault().getPluginPreferences().getBoolean(DIRECTDRAW));
		if (enableDirectDraw && !isDirectDrawEnabled()) {
			int result = GIPSVideoGeneralNative.GIPSVideo_EnableDirectDraw(true);
			ddrawEnabled = result >= 0;
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("ddrawEnabled = " + ddrawEnabled);
			}

			if (!ddrawEnabled && logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "Windows DirectDraw not able to initialize.  Video will be disabled.");
			}
		}
	}

	/**
	 * The OpenGL result is only logged, never stored.
	 */
	public void enableOpenGL() {
		boolean enableOpenGL = Boolean.valueOf(PhonegridPlugin.getDefault().getPluginPreferences().getBoolean(OPENGLENABLED));
		if (enableOpenGL) {
			int result = GIPSVideoGeneralNative.GIPSVideo_EnableOpenGLRendering(true);
			boolean openGLEnabled = result >= 0;
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("openGLEnabled = " + openGLEnabled);
			}
		}
	}

	public void enableFrameUpScale(boolean enable) {
		GIPSVideoGeneralNative.GIPSVideo_EnableFrameUpScale(enable);
	}
	
	public void enableInterpolateScaling(boolean enable) {
		GIPSVideoGeneralNative.GIPSVideo_EnableInterpolateScaling(enable);
	}
	
	/**
	 * Reads the static flag, so every instance reports the same value.
	 */
	public boolean isDirectDrawEnabled(){
		return ddrawEnabled;
	}
	
	/* this is a simple implementation to log 
	 * the alarms.
	 */
	static class DefaultGIPSCallbackImpl implements GIPSCallback {
		
		/**
		 * Installed by initialize on Windows; each alarm is only logged.
		 */
		public void brightnessAlarm(final int brightness) {
			if(logger.isLoggable(Level.FINER)){
				logger.finer("GIPS video brightness alarm = " + brightness);
			}
		}

		public void performanceAlarm(final int flag) {
			if(logger.isLoggable(Level.FINER)){
				logFine("GIPS video performance alarm = " + flag);
			}
		}
		
	}
}
