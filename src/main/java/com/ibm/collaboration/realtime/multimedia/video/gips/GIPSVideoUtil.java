package com.ibm.collaboration.realtime.multimedia.video.gips;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhonegridPlugin;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client.VideoControlListener;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.utils.Tools;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.math.Fraction;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Use UI thread for video operations.
 */
@SuppressWarnings("restriction")
public class GIPSVideoUtil {

	/**
	 * Determine how media is to be fit into the remote (main) Video Canvas.
	 */
	private static String VIDEO_FORMATTING_PREF = "incoming_video_formatting";
	/**
	 * Matched by substring against the preference value, so any value containing "zoom" selects
	 * zoom mode unless it also contains "none".
	 */
	private static String VIDEO_FORMATTING_ZOOM = "zoom";
	private static String VIDEO_FORMATTING_ASIS = "none";

	/**
	 * Read only when formatting is enabled; chooses between cropping to fill the canvas (zoom) and
	 * adding bands (letterbox).
	 */
	private static boolean _zoomIncomingVideoFormatting = false;
	/**
	 * When false, getInnerCanvas returns the outer canvas itself and no inner canvas is ever
	 * created.
	 */
	private static boolean _enableIncomingVideoFormatting = true;

	static {
		// Linux always disables formatting; the preference is not consulted there.
		if ( Tools.isLinux() ) {
			_enableIncomingVideoFormatting = false;
		} else {
			String value = null;
			Preferences pref = null;
			PhonegridPlugin plugin = PhonegridPlugin.getDefault();
			if ( plugin != null ) {
				pref = plugin.getPluginPreferences();
			}
			if ( pref != null ) {
				value = pref.getString(VIDEO_FORMATTING_PREF);
			}
			if ( value != null ) {
				// "none" is tested before "zoom", so a value containing both disables formatting.
				if ( value.contains(VIDEO_FORMATTING_ASIS) ) {
					_enableIncomingVideoFormatting = false;
				} else if ( value.contains(VIDEO_FORMATTING_ZOOM) ) {
					_zoomIncomingVideoFormatting = true;
				}
			}
		}
	}

	static final String CNAME = GIPSVideoUtil.class.getName();
	private static final String INNER_CANVAS_ID = CNAME + ":" + "innerCanvas";

	/** Java logger */
	public static final Logger LOGGER = Logger.getLogger(CNAME);

	/** Default time (msec) between each key frame during the interval before the connection */
	private static final int SECONDS_BETWEEN_KEYFRAMES = Integer.getInteger("seconds.between.keyframes", 500);

	/** Default time (msec) for key frame sending */
	private static final int SECONDS_TO_SEND_KEYFRAMES = Integer.getInteger("seconds.to.send.keyframes", 3000);

	// Member variables
	private static Canvas _localCanvas = null;
	static Canvas _remoteCanvas = null;
	/**
	 * Width over height of the incoming video, kept reduced; starts at 1:1 until the first
	 * statistics update arrives.
	 */
	static Fraction _remoteCanvasAspectRatio = Fraction.getFraction(1, 1);
	private static GIPSVideoCodec _sendCodec = null;
	private static GIPSVideoCodec _remoteCodec = null;
	static GIPSVideoChannel _videoChannel = null;
	private static byte[] _encKey;
	private static int _sendReflectorRTPId;
	private static int _sendReflectorRTCPId;
	private static int _rcvReflectorRTPId;
	private static int _rcvReflectorRTCPId;
	private static GIPSVideoCodecChangeListener _codecChangeListener;
	/**
	 * A single shared listener, started when rendering begins and stopped in stopVideo.
	 */
	private static GIPSVideoUtilCallStatisticsListener _videoUtilCallStatisticsListener = new GIPSVideoUtilCallStatisticsListener();
	/**
	 * Guards StartVideoJobRunnable so startVideo runs its setup once until stopVideo clears it.
	 */
	static boolean _isVideoInitiated = false;

	/** Timer for video key frame */
	public static Timer _keyFrameGenerator = null;

	private static final String SEND_KEYFRAME_TIMER = "SendKeyframeTimer";

	/**
	 * Resize the remote canvas based on incoming video dimensions.
	 */
	public static class GIPSVideoUtilCallStatisticsListener implements VideoCallStatisticsListener {

		/**
		 * Shadows the outer CNAME so log lines from this listener carry only its simple name.
		 */
		static final String CNAME = GIPSVideoUtilCallStatisticsListener.class.getSimpleName();

		/** Last incoming video dimensions */
		private int _lastIncomingWidth = -1;
		private int _lastIncomingHeight = -1;

		public void startListening() {
			LOGGER.fine(CNAME+" start listening for codec changes");
			// Resetting to -1 makes the first positive dimensions after a restart count as new.
			_lastIncomingWidth = _lastIncomingHeight = -1;
			GIPSChannelCallback.getInstance().addVideoCallStatisticsListener(this);		
		}

		public void stopListening() {
			LOGGER.fine(CNAME+" stop listening for codec changes");
			GIPSChannelCallback.getInstance().removeVideoCallStatisticsListener(this);		
		}

		/**
		 * True only if the canvas is usable, both sizes are positive, formatting is on, and both
		 * width and height differ from the last seen values; a change in only one dimension is
		 * ignored.
		 */
		final boolean isValid(final int incomingWidth, final int incomingHeight) {
			if ( !isRemoteCanvasAvailable() || incomingWidth <= 0 || incomingHeight <= 0 || !_enableIncomingVideoFormatting ) {
				return false;
			} else if ( incomingWidth != _lastIncomingWidth && incomingHeight != _lastIncomingHeight ) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Called from the statistics callback; the check is repeated on the UI thread because the
		 * canvas or dimensions may have changed before the runnable runs.
		 */
		public void updatedVideoCallStatistics(VideoCallStatistics updatedStats) {
			final int incomingWidth = updatedStats.getIncomingWidth();
			final int incomingHeight = updatedStats.getIncomingHeight();

			// Ensure each new set of statistics is unique and valid
			if ( isValid(incomingWidth, incomingHeight) ) {
				// Resize operation must occur on UI thread and Display may be null...
				displayExec(new Runnable() {
					public void run() {
						// Avoid redundant resize
						if ( isValid(incomingWidth, incomingHeight) ) {
							// Reduced, so 1280x720 becomes 16/9.
							_remoteCanvasAspectRatio = Fraction.getReducedFraction(incomingWidth, incomingHeight);
							if ( resizeInnerCanvas(_remoteCanvas, true) ) {
								LOGGER.logp(Level.FINE, CNAME, "updatedVideoCallStatistics",
									"Remote renderer aspect ratio is now " + _remoteCanvasAspectRatio);
							}
						}
					}
				}, "updatedVideoCallStatistics");
			} else {
				LOGGER.logp(Level.FINEST, CNAME, "updatedVideoCallStatistics", "Ignoring codec update");
			}
		}

	}

	static class CapturedCamera {
		/** Name of camera */
		public final String camera;
		/** TRUE if camera is connected, FALSE otherwise */
		final boolean isConnected;

		public CapturedCamera(String camera, boolean isConnected) {
			this.camera = camera;
			this.isConnected = isConnected;
		}
	}

	/**
	 * Checks and returns whether or not the remote canvas exists and (conditionally) is displayable
	 * @return <code>true</code> if the remote canvas exists and is displayable, otherwise
	 * <code>false</code>
	 */
	public static boolean isRemoteCanvasAvailable() {
		// On Mac and Windows only non-null is checked; elsewhere the native handle must also be
		// non-zero.
		if (Tools.isMac() || Tools.isWindows()) {
			/*
			 * It is not possible to check if the remote canvas handle is valid
			 * on Windows. On Windows remote canvas handle is 0 even when initialized.
			 */
			if (_remoteCanvas != null) {
				return true;
			} else {
				return false;
			}
		} else {
			if (_remoteCanvas != null && _remoteCanvas.handle != 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Kept only for callers; does nothing but log.
	 */
	public static void startVideoForSSRC(GIPSVideoChannel ch, long ssrc, boolean startVideoOnMute){
		LOGGER.fine("Call to obsolete method startVideoForSSRC");
	}

	/**
	 * Stores every argument in static fields that StartVideoJob reads later, so only one video
	 * session is supported at a time. Returns before the video has started: the work runs in a
	 * background Job, which then hands off to the UI thread.
	 */
	public static void startVideo(	GIPSVideoChannel ch,
									String sendDestination,
									Canvas remoteCanvas,
									Canvas localCanvas,
									GIPSVideoCodec sendCodec,
									GIPSVideoCodec remoteCodec,
									int sendPort,
									int remotePort,
									int remoteSSRC,
									byte[] encKey,
									int sendReflectorRTPId,
									int sendReflectorRTCPId,
									int rcvReflectorRTPId,
									int rcvReflectorRTCPId,
									GIPSVideoCodecChangeListener codecChangeListener,
									boolean isStartVideo) throws GIPSVideoException {
		
		LOGGER.finer("startVideo");
		_localCanvas = localCanvas;
		_remoteCanvas = remoteCanvas;
		_sendCodec = sendCodec;
		_remoteCodec = remoteCodec;
		_encKey = encKey;
		_sendReflectorRTPId = sendReflectorRTPId;
		_sendReflectorRTCPId = sendReflectorRTCPId;
		_rcvReflectorRTPId = rcvReflectorRTPId;
		_rcvReflectorRTCPId = rcvReflectorRTCPId;
		_codecChangeListener = codecChangeListener;
		_videoChannel = ch;
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.log(Level.FINER, "startVideo send Destination = " + sendDestination + " port = " + sendPort+ 
					" sendCodec=" + _sendCodec + " remoteCodec=" + _remoteCodec);
		}
		new Job("StartVideoJob") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					// The constructor applies the key, path ids and socket to the channel at once
					// on the Job thread; only startVideo itself is passed to the UI thread.
					StartVideoJob job = new StartVideoJob(_videoChannel, sendDestination, sendPort, isStartVideo);
					// Starting the video must run on the UI thread
					displayExec(new StartVideoJobRunnable(job), "startVideo");
				} catch (GIPSVideoException e) {
					LOGGER.log(Level.WARNING, e.getMessage(), e);
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/**
	 * Replaces the static channel with the given one before stopping. The renderer and tuner are
	 * shut down only while the channel is rendering, but the canvas references are always cleared.
	 */
	public static void stopVideo(GIPSVideoChannel ch) {
		LOGGER.finer("stopVideo");
		_videoChannel = ch;
		if (_videoChannel == null || !_videoChannel.isRendering()) {
			// this method is synchronous so we do not throw an exception.
		} else {
			try {
				getPerformanceTuner().stopSendVideo(_videoChannel);
				// Stop listening for new codec callbacks
				_videoUtilCallStatisticsListener.stopListening();
				_videoChannel.stopRender();
				// Detaches the remote renderer by passing a null canvas.
				_videoChannel.addRemoteRenderer(null, 0, 0f, 0f, 1f, 1f);
				if (Tools.isWindows()) {
					GIPSVideoFactory.getGipsVideo().releaseCurrentLocalRenderer();
				}
			} catch (Throwable t) {
				// we do not throw an exception on a synchronous operation
				LOGGER.log(Level.WARNING, t.getMessage(), t);
			}
		}
		// The canvases are copied before the static fields are cleared so the deferred runnable
		// can still redraw them.
		final Canvas remoteCanvas = _remoteCanvas;
		final Canvas localCanvas = _localCanvas;
		_remoteCanvas = null;
		_localCanvas = null;

		Runnable r = new Runnable() {
			public void run() {
				try {
					// Uses the static channel when the runnable runs, not the argument; a null
					// channel throws here and is logged.
					_videoChannel.stopAllChannelOperations();
					_videoChannel.getTransport().resetReceivingTransport();
					GIPSVideoChannelManager.removeVideoChannel(_videoChannel);
					GIPSVideoFactory.getGipsVideo().stop();	
					if (Tools.isLinux() || Tools.isMac()) {
						GIPSVideoFactory.getGipsVideo().releaseCurrentLocalRenderer();
					}
					GIPSVideoFactory.getGipsVideo().releaseCurrentCaptureDevice();
					if ( remoteCanvas != null && !remoteCanvas.isDisposed() ) {
						// Redraw/clear inner canvas
						Canvas c = getInnerCanvas(remoteCanvas);
						if ( c != null && !c.isDisposed() ) {
							c.redraw();
						}
						remoteCanvas.redraw();
					}
					if ( localCanvas != null && !localCanvas.isDisposed() ) {
						localCanvas.redraw();
					}
				} catch (Throwable t) {
					LOGGER.log(Level.WARNING, t.getMessage(), t);
				}
			}
		};

		displayExec(r, "stopVideo");
		// Cleared right after displayExec, which may return before the runnable finishes or, when
		// there is no display, without running it.
		_isVideoInitiated = false;
	}

	/**
	 * Carries the start setup; the constructor configures the channel, and startVideo must be
	 * called on the UI thread.
	 */
	static class StartVideoJob {

		private static final String CNAME = StartVideoJob.class.getSimpleName();

		boolean isStartVideo = false;

		public StartVideoJob(final GIPSVideoChannel video, final String destination, final int port, final boolean isStart)
				throws GIPSVideoException {
			// Sets the static channel as a side effect, so later static calls act on this channel.
			_videoChannel = video;
			isStartVideo = isStart;
			if (_encKey != null) {
				video.setEncryptionKey(_encKey);
			}

			_videoChannel.setSendingRTPPathId(_sendReflectorRTPId);
			_videoChannel.setSendingRTCPPathId(_sendReflectorRTCPId);
			_videoChannel.setReceivingRTPPathId(_rcvReflectorRTPId);
			_videoChannel.setReceivingRTCPPathId(_rcvReflectorRTCPId);

			_videoChannel.setSendingSocket(new InetSocketAddress(destination, port));
			_videoChannel.registerVideoCodecChangeListener(_codecChangeListener);
		}

		public void startVideo() throws GIPSVideoException {
			// Selecting the preferred camera must come first; the selected camera it returns
			// decides whether a send codec and local renderer are set up.
			CapturedCamera c = captureCamera();
			VideoPerformanceAutoTuner tuner = getPerformanceTuner();
			if (_sendCodec != null) {
				if (LOGGER.isLoggable(Level.FINEST))
					LOGGER.finest(CNAME + " initial send codec is " + _sendCodec);
				_sendCodec = tuner.evaluateSendCodec(_sendCodec);
				// Log send codec parameters at finer logging level
				if (LOGGER.isLoggable(Level.FINER))
					LOGGER.finer(CNAME + " send codec is " + _sendCodec);

			}
			// If the camera was found, capture it
			if (c.camera != null) {

				// Check if user explicitly wants to set a lower resolution
				String useGivenResolutionOnly1 = PhonegridPlugin.getDefault().getPluginPreferences()
						.getDefaultString("enable_fallback_resolution");
				LOGGER.info("enable_fallback_resolution value " + useGivenResolutionOnly1);
				// Uses the default preference value, not the user-set value; throws if it is null.
				if (useGivenResolutionOnly1.equalsIgnoreCase("true")) {
					// First get max resolution of webcam and see if higher or
					// equal to the giving resolution
					LOGGER.info("Trying to get camera capabilities for " + c.camera);
					final ArrayList<GIPSCameraCapability> list = (ArrayList<GIPSCameraCapability>) GIPSVideoFactory
							.getGipsVideo().getCaptureCapabilities(c.camera);
					int max_height = 0;
					int max_width = 0;
					Iterator itr = list.iterator();
					while (itr.hasNext()) {
						GIPSCameraCapability ca = (GIPSCameraCapability) itr.next();

						LOGGER.info("Camera height " + ca.height);
						LOGGER.info("Camera width " + ca.width);

						// Keeps the first capability that is strictly larger in both dimensions,
						// not the largest area; a wider but shorter entry is skipped.
						if (max_height < ca.height && max_width < ca.width) {
							max_height = ca.height;
							max_width = ca.width;
						}
					}
					LOGGER.info("Camera max capability found is : Height=" + max_height + " Width=" + max_width);

					// Assumes _sendCodec is non-null here, although the tuner step above allows
					// for null.
					if (max_height >= _sendCodec.height && max_width >= _sendCodec.width) {
						LOGGER.info("Camera capability is enough to process codec dervied from policy");
						_videoChannel.setSendCodec(_sendCodec, false);
					} else {

						LOGGER
								.info("Trying to set custom default resolution , Since height and width of camera is less than the ones required by codec derived from policy");

						String CodecString = null;
						String tmpCodecString = PhonegridPlugin.getDefault().getPluginPreferences().getDefaultString(
								"fallback_resolution");
						CodecString = "";
						// The last resolution tag that contains the preference text wins.
						for (int cdx = 0; cdx < GIPSVideoCodec.VIDEO_RESOLUTION_TAGS.length; cdx++) {
							String codec_string_loop = GIPSVideoCodec.VIDEO_RESOLUTION_TAGS[cdx];
							if (tmpCodecString.length() > 0 && codec_string_loop.contains(tmpCodecString)) {
								CodecString = codec_string_loop;
							}
						}
						GIPSVideoCodec gipsVideoCodecNew = null;
						if (!CodecString.equals("")) {
							LOGGER.info("Codec string is " + CodecString);
							gipsVideoCodecNew = GIPSVideoCodec.getGIPSVideCodec(CodecString);

						} else {
							LOGGER
									.info("Did not find correct code string in preference.ini. Setting to default codec - CIF 352x288@15fps 384kbps");
							// Didn't find Codec_string in preference.ini file
							// so set to default settings of CIF 352x288@15 fps
							gipsVideoCodecNew = GIPSVideoCodec.getClone(_sendCodec);
							// Fallback is CIF 352x288 at 15 fps, 128-384 kbps with a start of 192
							// kbps, based on a clone of the policy codec.
							gipsVideoCodecNew.setWidth(352);
							gipsVideoCodecNew.setHeight(288);
							gipsVideoCodecNew.setMinBitRate(128);
							gipsVideoCodecNew.setMaxBitRate(384);
							gipsVideoCodecNew.setBitRate(192);
							gipsVideoCodecNew.setFrameRate(15);
							gipsVideoCodecNew.setLevel(12);
							gipsVideoCodecNew.setDescription("CIF 352x288@15fps 384kbps");
						}
						_videoChannel.setSendCodec(gipsVideoCodecNew, false);
					}
				} else {
					_videoChannel.setSendCodec(_sendCodec, false);
				}
			}
			_videoChannel.setChannelCallback(GIPSChannelCallback.getInstance());
			if (_localCanvas != null && !_localCanvas.isDisposed()) {

				// Open the camera if selected
				if (c.camera != null && c.camera.length() > 0) {
					// The previous local renderer is released before a new one is added, so only
					// one local preview exists at a time.
					GIPSVideoFactory.getGipsVideo().releaseCurrentLocalRenderer();
					// Add a local renderer
					GIPSVideoFactory.getGipsVideo().addLocalRenderer(_localCanvas, 1, 0, 0, 1, 1);

					// Move the local canvas above the remote canvas
					if ( _remoteCanvas != null && !_remoteCanvas.isDisposed() ) {
						// Keeps the local preview stacked above the remote video's inner canvas.
						_localCanvas.moveAbove(getInnerCanvas(_remoteCanvas));
					}
				}

				// c.isConnected is passed so the listener knows whether a camera is present.
				VideoControlListener videoControlListener = new VideoControlListener(c.isConnected);
				_localCanvas.addControlListener(videoControlListener);
				// Pass the video control listener to the shell as well
				if (_localCanvas.getShell() != null) {
					_localCanvas.getShell().addControlListener(videoControlListener);
				}
			}

			// The remote renderer gets the inner canvas so aspect-ratio formatting can resize it
			// without touching the outer canvas.
			if (_remoteCanvas != null) {
				_videoChannel.setReceiveCodec(_remoteCodec);
				_videoChannel.addRemoteRenderer( getInnerCanvas(_remoteCanvas), 0, 0, 0, 1, 1);
				_videoChannel.startRender();
				_videoUtilCallStatisticsListener.startListening();
			} else {
				if (LOGGER.isLoggable(Level.FINE)) {
					if (_remoteCanvas != null)
						LOGGER.log(Level.FINE, "Remote canvas is invalid");
					else
						LOGGER.log(Level.FINE, "Remote canvas is null.");
				}
			}

			if (LOGGER.isLoggable(Level.FINE))
				LOGGER.log(Level.FINE, CNAME + " after adding remote renderer");

			// Started only after both renderers and codecs are set up.
			GIPSVideoFactory.getGipsVideo().run();

			// Sending starts only with a connected camera and isStartVideo; otherwise only
			// receiving is set up.
			if (c.isConnected && isStartVideo) {
				_videoChannel.startSend();
				// Start auto tuning the sender
				tuner.startSendVideo(_videoChannel);
				// Sends a key frame right away and then every SECONDS_BETWEEN_KEYFRAMES ms
				// (default 500) until SECONDS_TO_SEND_KEYFRAMES (default 3000) has passed, about 7
				// frames.
				_keyFrameGenerator = new Timer(SEND_KEYFRAME_TIMER);
				_keyFrameGenerator.scheduleAtFixedRate(new SendKeyFrameTask(_videoChannel), 0,
						SECONDS_BETWEEN_KEYFRAMES);
			}

			if ( _remoteCanvas != null && !_remoteCanvas.isDisposed() ) {
				_remoteCanvas.addControlListener(new VideoControlListener(true));
			}
		}

	}

	/**
	 * Pause the video
	 * 
	 * @param isPause
	 *            <code>true</code> to pause the video, <code>false</code> to resume video
	 */
	public static void pauseVideo(final GIPSVideoChannel videoChannel, final boolean isPause) {
		// Returns at once; the pause or resume later runs on the UI thread through a background
		// Job.
		new PauseVideoJob("PauseVideoJob", isPause, videoChannel).schedule();
	}

	private static class PauseVideoJob extends Job {
		private final boolean pause;

		private final GIPSVideoChannel gipsVideoChannel;

		public PauseVideoJob(final String name, final boolean pause, final GIPSVideoChannel videoChannel) {
			super(name);
			this.pause = pause;
			this.gipsVideoChannel = videoChannel;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// Pausing or resuming must run on the UI thread
			displayExec(new PauseVideoJobRunnable(pause, gipsVideoChannel), "pauseVideo");
			return Status.OK_STATUS;
		}

	}

	/**
	 * Unlike pauseVideo, this does not check _isVideoInitiated or release the camera.
	 */
	public static void sendVideo(final GIPSVideoChannel gipsVideoChannel, final boolean pause) {
		Runnable r = new Runnable() {

			public void run() {
				LOGGER.finer("sendVideo: " + pause);
				try {
					VideoPerformanceAutoTuner tuner = getPerformanceTuner();
					if (pause) {
						tuner.stopSendVideo(gipsVideoChannel);
						gipsVideoChannel.stopSend();
					} else {
						gipsVideoChannel.startSend();
						// A key frame right after resuming lets the receiver decode without
						// waiting for the next periodic key frame.
						gipsVideoChannel.sendKeyFrame();
						tuner.startSendVideo(gipsVideoChannel);
					}
				} catch (Throwable t) {
					LOGGER.log(Level.WARNING, t.getMessage(), t);
				}
			}
		};
		displayExec(r, "sendVideo");
	}

	/**
	 * Executes a runnable on display thread, but as soon as it can.
	 */
	static void displayExec(final Runnable r, final String callingMethodName) {
		// With no display or a disposed one, the runnable is dropped without running; callers get
		// no signal.
		final Display display = DisplayLoop.getDisplay();
		if (display == null || display.isDisposed()) {
			// not going to wait for display thread in headless mode
			if (LOGGER.isLoggable(Level.FINE))
				LOGGER.throwing(CNAME, "displayExec", new Throwable("unable to exec, display=" + display));
			return;
		}
		final long startTime = System.currentTimeMillis();
		final Boolean COMPLETED = true;
		final Object[] result = new Object[1];
		// Runs at once on the UI thread; waiting there for its own asyncExec would block until the
		// timeout.
		if (display.getThread() == Thread.currentThread()) {
			// unnecessary overhead to exchange display
			if (LOGGER.isLoggable(Level.FINEST)) {
				StringBuffer buf = new StringBuffer("on display thread\n");
				buf.append("Runnable state:\n");
				buf.append("Running method: ").append(callingMethodName).append('\n');
				buf.append("Is video initted: ").append(_isVideoInitiated).append('\n');
				buf.append("GIPS video channel id:").append(_videoChannel).append('\n');
				buf.append("r=").append(r);
				LOGGER.logp(Level.FINEST, CNAME, "displayExec", buf.toString());
			}
			r.run();
			result[0] = COMPLETED;
		} else {
			// asyncExec plus a bounded wait is used instead of syncExec so the caller blocks for
			// at most about 60 s (60 waits of 1 s). If that time runs out, this returns while the
			// runnable is still queued.
			display.asyncExec(new Runnable() {
				public void run() {
					try {
						try {
							if (LOGGER.isLoggable(Level.FINEST)) {
								StringBuffer buf = new StringBuffer("syncWrapper running\n");
								buf.append("Runnable state:\n");
								buf.append("Running method: ").append(callingMethodName).append('\n');
								buf.append("Is video initted: ").append(_isVideoInitiated).append('\n');
								buf.append("GIPS video channel id:").append(_videoChannel).append('\n');
								buf.append("r=").append(r);
								LOGGER.logp(Level.FINEST, CNAME, "displayExec", buf.toString());
							}
							r.run();
							result[0] = COMPLETED;
						} catch (final Throwable e) {
							result[0] = e;
							LOGGER.throwing(CNAME, "displayExec", new Throwable(r.toString(), e));
						}
					} finally {
						// Notifies even on failure so the waiting thread wakes early.
						synchronized (result) {
							result.notify();
						}
					}
				}
			});
			try {
				synchronized (result) {
					int attempt = 0;
					// The loop also guards against spurious wakeups; result[0] is set either to
					// COMPLETED or to the Throwable.
					while (attempt < 60 && result[0] == null) {
						++attempt;
						result.wait(1000L);
					}
				}
			} catch (Throwable t) {
				LOGGER.log(Level.WARNING, t.toString(), t);
			}
		}
		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.log(Level.FINEST, CNAME, new StringBuffer().append("elapsed time=")
					.append(System.currentTimeMillis() - startTime).append(" r=").append(r).append(" result=").append(
							Arrays.asList(result)).toString());
		}
	}

	public static void displayVideoCanvasMessage(final Canvas canvas, final String text, final Display disp, final GC g) {

		/* Set up minimum size of text and the GC to draw with */
		GC localGC;
		Font shrunkFont = null;
		// Minimum font height; shrinking stops here.
		int fontheight = 8;
		if (canvas == null || canvas.isDisposed() || text == null || text.length() == 0)
			return;

		Display display = disp;
		if (display == null) {
			display = canvas.getDisplay();
		}

		// A GC created here, and the fonts made in the loop below, are disposed after drawing.
		if (g == null)
			localGC = new GC(canvas);
		else
			localGC = g;
		Font originalFont = localGC.getFont();

		/* Get the size of the canvas and text */
		int canvasWidth = canvas.getBounds().width;
		int canvasHeight = canvas.getBounds().height;
		int textWidth = localGC.textExtent(text).x;

		/* Reduce the font size to fit available size */
		while (textWidth > canvasWidth) {
			FontData[] fd = localGC.getFont().getFontData();
			if (fd.length <= 0) {
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.fine("breaking");
				break;
			}
			// Already at the minimum, so stop shrinking.
			if (fd[0].getHeight() == fontheight)
				break;
			int newHeight = fd[0].getHeight() - 1;
			if (newHeight < fontheight)
				newHeight = fontheight;

			fd[0].setHeight(newHeight);

			// A new Font is made for each 1-point step down until the text fits or the minimum is
			// reached.
			final Font font = new Font(display, fd);
			localGC.setFont(font);
			if (shrunkFont != null)
				shrunkFont.dispose();
			shrunkFont = font;
			textWidth = localGC.textExtent(text).x;

			if (newHeight == fontheight) {
				/* minimum font size */
				break;
			}
		}

		/* If there is a problem then build a text message with multiple lines */
		if (textWidth >= canvasWidth) {
			StringBuffer displayMessage = new StringBuffer();
			StringBuffer wordBuffer = new StringBuffer();
			boolean firstword = true;
			int lines = 0;

			int length = text.length();
			for (int i = 0; i < length; i++) {
				char character = text.charAt(i);
				// The last character ends the final word even if it is not whitespace, so that
				// word is always flushed.
				boolean last = (i == (length - 1));

				/**
				 * If we've reached the last character and it's not whitespace then append it to the
				 * word.
				 */
				if (last) {
					if (!Character.isWhitespace(character)) {
						wordBuffer.append(character);
					}
				}

				/**
				 * If it's not whitespace append it to the word. Check to see if adding the word to
				 * the existing line would exceed the line length. If so, move the cursor to the
				 * next line and set the firstword flag.
				 */
				if (!Character.isWhitespace(character) && !last) {
					wordBuffer.append(character);
				} else if (wordBuffer.length() > 0) {
					StringBuffer newString = new StringBuffer(displayMessage.toString());
					newString.append(" ").append(wordBuffer.toString());

					int tmpTextWidth = localGC.textExtent(newString.toString()).x;

					/*
					 * If it exceeds the line length insert a line break, otherwise just separate
					 * the word with a space
					 */
					if (tmpTextWidth >= canvasWidth) {
						displayMessage.append('\n');
					} else if (!firstword) {
						displayMessage.append(' ');
					}

					/* Add the word to the line and clear out the word buffer */
					displayMessage.append(wordBuffer.toString());

					if (firstword)
						firstword = false;

					wordBuffer.setLength(0);
				}
			}

			/* Calculate the position and draw the text */
			int startY = (int) (canvasHeight / 2f)
					- (int) (localGC.textExtent(displayMessage.toString()).y / 2f);

			localGC.drawText(displayMessage.toString(), 3, startY);

			/* If single line then just draw the text */
		} else {
			localGC.drawText(text, 3, (int) (canvasHeight / 2f) - (int) (localGC.getFontMetrics().getHeight() / 2f));
		}
		if (shrunkFont != null) {
			localGC.setFont(originalFont);
			shrunkFont.dispose();
		}
		if (g == null)
			localGC.dispose();
	}

	/**
	 * Returns whether the computed bounds differ from the current ones. Applied bounds may lag by
	 * 150 ms when formatting is on.
	 */
	static boolean resizeInnerCanvas(final Canvas outerCanvas, boolean setLocation) {
		Point size = outerCanvas.getSize();
		Rectangle currSize = getInnerCanvas(outerCanvas).getBounds();
		Rectangle newSize = null;
		String newMessage = "";
		// A zero-sized outer canvas gives an empty inner canvas and avoids a zero denominator in
		// the fraction.
		if (size.x == 0 || size.y == 0) {
			newSize = new Rectangle(0, 0, 0, 0);
			newMessage = "Resize inner canvas to zero";
		} else if (_enableIncomingVideoFormatting) {
			Fraction f = Fraction.getReducedFraction(size.x, size.y);
			// Ratios are compared at two decimals: if they are within 0.03 the inner canvas just
			// fills the outer. Example: 16/9 gives 178 and 1.75 gives 175, so the difference is 3
			// and it fills.
			if (Math.abs(Math.round(100 * _remoteCanvasAspectRatio.floatValue())
					- Math.round(100 * f.floatValue())) <= 3) {
				newSize = new Rectangle(0, 0, size.x, size.y);
				if ( LOGGER.isLoggable(Level.FINE) ) {
					newMessage = "Resize inner canvas to equal outer canvas " + size + " (aspect ratios are " + f + ")";
				}
			} else {
				// Maintain aspect ratio
				if (_zoomIncomingVideoFormatting) {
					// Zoom fills the whole canvas and overflows the other dimension. Example:
					// outer 400x400 with 16/9 video gives width 711, and x becomes (400-711)/2 =
					// -155 off Windows and Mac.
					if (f.floatValue() < _remoteCanvasAspectRatio.floatValue()) {
						// Must expand height of inner canvas
						int height = size.y;
						int width = (int) (height * _remoteCanvasAspectRatio.floatValue());
						// On Mac the inner canvas stays at the origin, elsewhere it is centered
						if (OSUtils.isMac()) {
							newSize = new Rectangle(0, 0, width, height);
						} else {
							newSize = new Rectangle((size.x - width) / 2, 0, width, size.y);
						}
						if ( LOGGER.isLoggable(Level.FINE) ) {
							newMessage = "Resize inner canvas to zoom height " + newSize
									+ " (outer aspect ratio is " + f + " with size " + size
									+ " and inner aspect ratio is " + _remoteCanvasAspectRatio + ")";
						}
					} else {
						// Must expand width of inner canvas
						int width = size.x;
						int height = (int) (width / _remoteCanvasAspectRatio.floatValue());
						// On Mac the inner canvas stays at the origin, elsewhere it is centered
						if (OSUtils.isMac()) {
							newSize = new Rectangle(0, 0, width, height);
						} else {
							newSize = new Rectangle(0, (size.y - height) / 2, size.x, height);
						}
						if ( LOGGER.isLoggable(Level.FINE) ) {
							newMessage = "Resize inner canvas to zoom width " + newSize
									+ " (outer aspect ratio is " + f + " with size " + size
									+ " and inner aspect ratio is " + _remoteCanvasAspectRatio + ")";
						}
					}
				} else {
					// Add bands
					if (f.floatValue() < _remoteCanvasAspectRatio.floatValue()) {
						// Add top/bottom bands
						int width = size.x;
						// Example: outer 400x400 with 16/9 video gives height 225 and y of 87.
						int height = (int) (width / _remoteCanvasAspectRatio.floatValue());
						newSize = new Rectangle(0, (size.y - height) / 2, width, height);
						if ( LOGGER.isLoggable(Level.FINE) ) {
							newMessage = "Resize inner canvas to add top/bottom bands " + newSize
									+ " (outer aspect ratio is " + f + " with size " + size
									+ " and inner aspect ratio is " + _remoteCanvasAspectRatio + ")";
						}
					} else {
						// Add left/right bands
						int height = size.y;
						int width = (int) (height * _remoteCanvasAspectRatio.floatValue());
						newSize = new Rectangle((size.x - width) / 2, 0, width, height);
						if ( LOGGER.isLoggable(Level.FINE) ) {
							newMessage = "Resize inner canvas to add left/right bands " + newSize
									+ " (outer aspect ratio is " + f + " with size " + size
									+ " and inner aspect ratio is " + _remoteCanvasAspectRatio + ")";
						}
					}
				}
			}
		} else {
			// Formatting is off here, so outerCanvas is the inner canvas and currSize equals
			// newSize; nothing changes.
			newSize = outerCanvas.getBounds();
			newMessage = "Resize inner canvas to match outer canvas " + newSize
					+ " since formatting is disabled";
		}

		boolean stateChanged = !currSize.equals(newSize);
		Canvas innerCanvas = getInnerCanvas(outerCanvas);
		final String newLogMessage = newMessage;
		final Rectangle newRect = newSize;

		if ( stateChanged ) {
			/*
			 * Set the bounds to 1x1 first, then apply the real bounds from a timer.
			 */
			if ( _enableIncomingVideoFormatting ) {
				// Shrinking to 1x1 first and applying the real bounds 150 ms later forces the
				// native renderer to pick up the new size. On Mac this happens only when
				// setLocation is requested.
				if ( !Tools.isMac() || setLocation ) {
					innerCanvas.setBounds(0, 0, 1, 1);
				}
				innerCanvas.getDisplay().timerExec(150, new Runnable() {
					public void run() {
						// The canvas may be disposed, or video stopped, before the timer fires.
						if ( !innerCanvas.isDisposed() && isRemoteCanvasAvailable() ) {
							innerCanvas.setBounds(newRect);
							LOGGER.fine(newLogMessage);
						}
					}
				});
				/*
				 * On Mac, redraw the active shell
				 */
				if (Tools.isMac()) {
					Display display = innerCanvas.getDisplay();
					if (display != null) {
						Shell shell = display.getActiveShell();
						if (shell != null) {
							shell.redraw();
						}
					}
				}
			} else {
				innerCanvas.setBounds(newRect);
				LOGGER.fine(newLogMessage);
			}
		}
		return stateChanged;
	}

	/**
	 * Creates the inner canvas of the given outer canvas and keeps it sized to the outer canvas.
	 * @param outerCanvas
	 */
	private static void createInnerCanvas(final Canvas outerCanvas) {
		// Style bit passed as a raw number; its meaning is not shown here.
		Canvas innerCanvas = new Canvas(outerCanvas, 33554432);
		// Stored as widget data on the outer canvas so getInnerCanvas finds it and creates it only
		// once per outer canvas.
		outerCanvas.setData(INNER_CANVAS_ID, innerCanvas);
		innerCanvas.setLocation(new Point(0, 0));
		innerCanvas.setSize(outerCanvas.getSize());
		innerCanvas.setBackground(innerCanvas.getParent().getDisplay().getSystemColor(SWT.COLOR_BLACK));
		LOGGER.fine("Adding inner canvas; initial bounds = " + innerCanvas.getBounds());
		/*
		 * NOTE: the following requires display access and can fail...
		 */
		outerCanvas.addControlListener(new ControlListener() {

			public void controlMoved(ControlEvent e) {
				// Don't care
			}

			// Only resizes, so it never moves the inner canvas on Mac.
			public void controlResized(ControlEvent e) {
				// Make sure inner canvas is same size and in same relative position
				if ( resizeInnerCanvas(outerCanvas, false) ) {
					if ( LOGGER.isLoggable(Level.FINER) ) {
						Canvas innerCanvas = getInnerCanvas(outerCanvas);
						LOGGER.finer("Updating inner canvas size = "+innerCanvas.getSize()+" outer canvas size ="+outerCanvas.getSize());
					}
				}
			}

		});
		
	}

	/**
	 * Must run on the UI thread, since it may create a widget.
	 */
	private static Canvas getInnerCanvas(Canvas outerCanvas) {
		if ( _enableIncomingVideoFormatting ) {
			Canvas innerCanvas = (Canvas)outerCanvas.getData(INNER_CANVAS_ID);
			if ( innerCanvas == null ) {
				createInnerCanvas(outerCanvas);
				innerCanvas = (Canvas)outerCanvas.getData(INNER_CANVAS_ID);
			}
			return innerCanvas;
		} else {
			return outerCanvas;
		}
	}

	/**
	 * TimerTask implementation that sends video key frames upon connection of the call
	 */
	static class SendKeyFrameTask extends TimerTask {
		GIPSVideoChannel channel = null;
		long startTime = System.currentTimeMillis();

		public SendKeyFrameTask(GIPSVideoChannel channel) {
			this.channel = channel;
		}

		@Override
		public void run() {
			// Cancels the shared static timer, not only this task; a newer timer created meanwhile
			// would be the one cancelled.
			if ((System.currentTimeMillis() - startTime) > SECONDS_TO_SEND_KEYFRAMES)
				_keyFrameGenerator.cancel();
			else {
				try {
					channel.sendKeyFrame();
				} catch (GIPSVideoException e) {
					// Log the exception, but don't surface it to the
					// application
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.log(Level.FINE, "Error sending key frames.", e);
					}
				}
			}
		}
	}

	/**
	 * The preferred camera is applied first, then the camera actually selected and its connected
	 * state are read back; the selection may differ from the preference.
	 */
	static CapturedCamera captureCamera() throws GIPSVideoException {
		String preferredCamera = VideoProperties.getVideoProperties().getPreferredCamera();
		GIPSVideoFactory.getGipsVideo().setCaptureDevice(preferredCamera);
		String camera = VideoProperties.getVideoProperties().getSelectedCamera();
		boolean isConnected = VideoProperties.getVideoProperties().isCameraIsConnected();
		return new CapturedCamera(camera, isConnected);
	}

	static void releaseLocalCamera() throws GIPSVideoException {
		LOGGER.finer("Releasing camera");
		/*
		 * Passing in null value releases local camera on windows
		 */
		GIPSVideoFactory.getGipsVideo().setCaptureDevice(null);
	}

	/**
	 * Return the performance tuner
	 */
	static VideoPerformanceAutoTuner getPerformanceTuner() {
		return ((GIPSVideoGeneral)GIPSVideoFactory.getGipsVideo()).getPerformanceTuner();
	}

}
