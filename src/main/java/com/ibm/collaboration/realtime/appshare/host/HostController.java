/*
 * Runs one application-sharing host session over the collaborators in a ClassConfiguration. init
 * picks or takes that configuration, wires the grabber to the tracker, toolbar, region selector
 * and bandwidth tracker, and builds the UpdateContext that describes the session to viewers.
 * startSharing registers with HostCounter, works out the capture area, announces sharing on the
 * connection, sends a host information message and starts the grabber with GrabberUpdateHandler.
 * That handler forwards grabber updates to the connection, and turns window-state updates into
 * pause, resume or stop requests that change the shared captureArea and updateContext. stopSharing
 * and destroy undo these steps, and init must come before any of them.
 */
package com.ibm.collaboration.realtime.appshare.host;

import com.ibm.collaboration.realtime.appshare.CaptureArea;
import com.ibm.collaboration.realtime.appshare.Host;
import com.ibm.collaboration.realtime.appshare.HostListener;
import com.ibm.collaboration.realtime.appshare.ToolbarSettings;
import com.ibm.collaboration.realtime.appshare.connection.ConnectionListener;
import com.ibm.collaboration.realtime.appshare.message.LateJoinerRequestMessage;
import com.ibm.collaboration.realtime.appshare.message.MessageAdapter;
import com.ibm.collaboration.realtime.appshare.message.ServerImageUpdateMessage;
import com.ibm.collaboration.realtime.appshare.message.StartHostingMessage;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * HostController provides the primary image management for the appshare. It holds instances of the
 * combined update/connection manager and the capturer
 */
public class HostController extends MessageAdapter implements Host, ConnectionListener {
	protected static final Logger logger =
			Logger.getLogger(HostController.class.getName());

	protected URL     serverURL = null;
	/**
	 * Receives the session callbacks: hostingStarted, hostingStopped, stopHosting, switchTo and
	 * disconnect.
	 */
	protected HostListener     listener  = null;
	/**
	 * Supplies the grabber, connection, trackers, toolbar and region selector. It is set in init
	 * and released in destroy, but never cleared.
	 */
	protected ClassConfiguration       classes   = null;

	/**
	 * The shared screen rectangle. It is created by the first startSharing, then changed in place
	 * by pause (to 0x0) and by resume (to the new area).
	 */
	private CaptureArea     captureArea  = null;
	/**
	 * Carries the user, the meeting and the share dimensions. It goes into every host information
	 * message and is attached to each screen update.
	 */
	private UpdateContext  updateContext = null;
	/**
	 * Guards startSharing, pause, resume and the teardown in stopSharing and destroy. Each of them
	 * does nothing if init has not completed.
	 */
	private boolean  initialized   = false;
	/**
	 * Tells a first startSharing, which does full setup, apart from a repeat call, which only
	 * resumes.
	 */
	private boolean         isSharing   = false;
	private UpdateListener grabberUpdateHandler = null;


	public void init(Properties hostProperties, ToolbarSettings settings, HostListener listener) throws IOException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(HostController.class.getName(), "init");
		}

		this.listener = listener;

		// If the entry holds some other type, the cast throws ClassCastException, which is handled
		// the same way as an absent entry.
		try {
			classes = (ClassConfiguration) hostProperties.get("classConfiguration");
		} catch (Exception e) {
			classes = null;
		}

		// Connections are created only for a configuration chosen here. A configuration supplied
		// in the properties is used as it stands.
		if (classes == null) {
			// figure out what mode we are in
			classes = ClassConfiguration.getBestClassConfiguration(hostProperties);
			classes.createConnections(hostProperties);
		}

		if (classes.getToolbar() != null) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Toolbar available, calling init()");
			}
			// settings is read only when a toolbar exists, so callers without a toolbar may pass
			// settings that are never used.
			classes.getToolbar().init(settings.toolbarTitle, settings.stopSharingButton, settings.switchToButton,
									  settings.closeConfirmTitle, settings.closeConfirmText, settings.isLeftToRight);
		}

		this.listener = listener;
		grabberUpdateHandler = new GrabberUpdateHandler();

		String a_meetingId = hostProperties.getProperty("meetingId");
		String a_userId = hostProperties.getProperty("UserName");

		// Only the presence of the key turns on viewer-pull mode. Its value is never read.
		boolean a_viewerPullSession = hostProperties.containsKey("viewerPullSession");

		// The context exists before any sharing. startSharing and resume later overwrite its
		// column, row, height and width values from the capture area.
		this.updateContext = new UpdateContext(a_userId, a_meetingId, 0, 0, 0, 0, true, a_viewerPullSession);

		// The grabber is wired to its collaborators once, here. Later start and resume calls then
		// only need to supply the capture area.
		RegionSelector selector = classes.getRegionSelector();
		Grabber grabber = classes.getGrabber();
		grabber.setMouseCapturer(classes.getMouseCapturer());
		grabber.setToolbar(classes.getToolbar());
		grabber.setWindowTracker(classes.getAppTracker());
		grabber.setRegionSelector(selector);
		grabber.setBandwidthTracker(classes.getBandwidthTracker());

		// This is set only after all wiring succeeds, so an IOException from createConnections
		// leaves the controller uninitialized.
		initialized = true;
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(HostController.class.getName(), "init");
		}

	}


	public void startSharing(Properties hostProperties) throws IOException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(HostController.class.getName(), "startSharing");
		}

		// Only one controller may host at a time; a start while another controller hosts fails
		// before any state here changes.
		if (HostCounter.isHosting() && !isSharing) {
			throw new IOException("Host Controller already sharing, multiples not allowed");
		}

		// Registration happens on a first start, before the initialized check further down.
		if (!isSharing) {
			HostCounter.startHosting(this);
		}

		// Reset sharing type and window handle if any were passed
		int sharingType = 0;
		int windowHandle = 0;
		boolean showToolbar = false;

		// Set defaults for connection
		configureDefaults(hostProperties);

		if (hostProperties.containsKey("sharingType")) {
			// The value must be an Integer. Any other type throws ClassCastException out of this
			// method.
			sharingType = ((Integer) hostProperties.get("sharingType")).intValue();
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Sharing Type: " + sharingType);
		}

		if (hostProperties.containsKey("sharingHandle")) {
			windowHandle = ((Integer) hostProperties.get("sharingHandle")).intValue();
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Sharing Handle: " + windowHandle);
		}

		if (hostProperties.containsKey("showToolbar")) {
			showToolbar = ((Boolean) hostProperties.get("showToolbar")).booleanValue();
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Display Toolbar: " + showToolbar);
		}

		AppshareHostingParameters hostingParamGetter = AppshareHostingParameters.getInstance();
		// The hosting parameters are refreshed from the current connection before being logged.
		hostingParamGetter.refresh(classes.getConnection());

		if (logger.isLoggable(Level.INFO)) {
			logger.info("AppShare Parameters: " + hostingParamGetter.getAppshareParameters().toString());
		}

		if (initialized) {
			if (isSharing) {
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Sharing had already started, resuming sharing");
				}
				// A repeat call only picks a new area through resume. The listeners, the handler
				// and the grabber start are not repeated.
				resume(sharingType, windowHandle);
			} else {
				AppTracker appTracker = classes.getAppTracker();
				if (appTracker == null) {
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("APPTRACKER was null!!!");
					}
					// Without an app tracker, the capture area is a fixed 800x600 region at the
					// origin.
					captureArea = new CaptureArea();
					captureArea.setArea(0, 0, 800, 600);
				} else {
					// The tracker supplies the area for this type and handle. For type 2, tracking
					// is then switched off after the area has been taken.
					captureArea = appTracker.prepareToTrack(sharingType, windowHandle);
					// sharing type 2 is not tracked
					if (sharingType == 2) {
						appTracker.doNotTrack();
					}
				}

				// This object registers for messages and connection events before sharing is
				// announced, so late-joiner and disconnect events that arrive during startup are
				// handled.
				classes.getConnection().addMessageListener(this);
				classes.getConnection().setConnectionListener(this);


				// The context is filled before sharingStarted and the first host information
				// message, so viewers first see the real column, row and size values.
				updateContext.setColumnCount(captureArea.getColumns());
				updateContext.setRowCount(captureArea.getRows());
				updateContext.setShareHeight(captureArea.getHeight());
				updateContext.setShareWidth(captureArea.getWidth());
				updateContext.setTransactionSupported(classes.getRegionSelector().supportsTransactions());

				classes.getConnection().sharingStarted(hostProperties);

				sendHostInformationMessage();

				// The region selector gets the area, and the handler is attached, before the
				// grabber starts, so its first updates are delivered.
				classes.getRegionSelector().init(classes, captureArea);
				Grabber grabber = classes.getGrabber();
				grabber.addUpdateListener(grabberUpdateHandler);
				grabber.start(hostProperties);

				if (classes.getToolbar() != null) {
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("Calling Toolbar.setVisible (" + showToolbar
									+ ")");
					}
					classes.getToolbar().setVisible(showToolbar);
				}

				if (listener != null) {
					listener.hostingStarted();
				}

				// This is set last, so an exception in any step above leaves isSharing false.
				isSharing = true;
			}
		} else
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("startSharing: Attempt to start sharing before the controller was initialized -- aborted");
			}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(HostController.class.getName(), "startSharing");
		}

	}

	/*
	* Fills in default connection values for any that were not supplied.
	*/
	private void configureDefaults(Properties hostProperties) {
		// Only missing keys are added, as a Boolean false and two Integer zeros. Values the caller
		// supplied are kept.
		if (hostProperties.containsKey("sharingP2PAllowed") == false) {
			hostProperties.put("sharingP2PAllowed", false);
		}
		if (hostProperties.containsKey("perfMaxBandwidth") == false) {
			hostProperties.put("perfMaxBandwidth", 0);
		}
		if (hostProperties.containsKey("perfBandwidthInterval") == false) {
			hostProperties.put("perfBandwidthInterval", 0);
		}
	}

	public void stopSharing(boolean notifyPeers) throws IOException {
		if (logger.isLoggable(Level.FINE)) {
			logger.entering(HostController.class.getName(), "stopSharing", Boolean.valueOf(notifyPeers));
		}

		// Deregistration from HostCounter happens even when this controller was not sharing.
		HostCounter.stopHosting(this);

		// Teardown runs roughly in the reverse order of startSharing. The grabber is detached and
		// stopped before the region selector and the screen captures are released, and before the
		// connection listeners are removed.
		if (initialized && isSharing) {
			if (classes.getToolbar() != null) {
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Calling toolbar.setVisible (false)");
				}
				classes.getToolbar().setVisible(false);
			}

			Grabber grabber = classes.getGrabber();
			grabber.removeUpdateListener(grabberUpdateHandler);
			grabber.stop();

			if (classes.getRegionSelector() != null) {
				classes.getRegionSelector().destroy();
			}

			if (classes.getCapturer() != null) {
				classes.getCapturer().cleanupScreenCaptures();
			}

			// notifyPeers decides whether peers are told: disconnect passes false and destroy
			// passes true.
			classes.getConnection().sharingStopped(notifyPeers);
			classes.getConnection().removeMessageListener(this);

			classes.getConnection().setConnectionListener(null);

			if (listener != null) {
				listener.hostingStopped();
			}
		}

		// This is cleared even when no teardown ran.
		isSharing = false;
		if (logger.isLoggable(Level.FINE)) {
			logger.exiting(HostController.class.getName(), "stopSharing");
		}

	}

	public void destroy() {
		if (logger.isLoggable(Level.FINE)) {
			logger.entering(HostController.class.getName(), "destroy");
		}

		try {
			// Stopping with notifyPeers true comes first. An IOException from it is only logged,
			// so the connection and configuration are still destroyed below.
			if (isSharing) {
				stopSharing(true); // also send the disconnect if they're there
			}

		} catch (IOException ex) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("destroy: IOException " + ex.getMessage() +
							" on stop sharing, continuing");
			}
		}

		if (initialized && classes != null) {
			if (classes.getConnection() != null) {
				classes.getConnection().destroy();
			}
			// The connection is destroyed before the configuration. Once initialized is false,
			// startSharing, pause and resume do nothing.
			classes.destroy();
		}

		initialized = false;
		if (logger.isLoggable(Level.FINE)) {
			logger.exiting(HostController.class.getName(), "destroy");
		}

	}

	public boolean isSharing() {
		return isSharing;
	}

	public boolean isValidVM() {
		return ClassConfiguration.isValidVM();
	}

	public int getAvailability(Properties hostProperties) {
		// Each call works out host availability afresh and unboxes element 0.
		// getAvailabilityReason does the same with element 1.
		return (Integer) ClassConfiguration.getHostAvailability(hostProperties)[0];
	}

	public int getAvailabilityReason(Properties hostProperties) {
		return (Integer) ClassConfiguration.getHostAvailability(hostProperties)[1];
	}

	public boolean isEventInSharedArea(boolean mouse, int coord1, int coord2) {
		// Returns false when the configuration has no grabber.
		boolean result = false;
		Grabber grabber = getClassConfiguration().getGrabber();
		if (grabber != null) {
			result = grabber.isEventInSharedArea(mouse, coord1, coord2);
		}
		return result;
	}

	public void playKeyboardEvent(int modifiers, int keyCode, int keyEventType) {
		Grabber grabber = getClassConfiguration().getGrabber();
		if (grabber != null) {
			grabber.playKeyboardEvent(modifiers, keyCode, keyEventType);
		}
	}


	/**
	 * Server image updates need no action on the host side.
	 */
	public void onServerImageUpdate(ServerImageUpdateMessage msg, String remoteCap) {
	}

	public void onLateJoinerRequest(LateJoinerRequestMessage msg, String remoteCap) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(HostController.class.getName(), "onLateJoinerRequest",
							new Object[] {msg, remoteCap});
		}

		try {
			// The host information is sent again so that a viewer joining late learns the current
			// share size. A failure to send is only logged.
			sendHostInformationMessage();
		} catch (IOException ex) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, "onLateJoinerRequest: error sending host info", ex);
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(HostController.class.getName(), "onLateJoinerRequest");
		}
	}

	public void onStartHosting(StartHostingMessage msg, String remoteCap) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(HostController.class.getName(), "onStartHosting");
		}

		// A start-hosting message from another user ID means another host has taken over. A
		// message carrying this host's own ID is ignored.
		if (!msg.getSourceID().equals(updateContext.getUserID())) {
			// Stop the apphost from sharing since another
			// one is taking over. We don't want to see
			// our data over the cap anymore.
			listener.stopHosting();
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(HostController.class.getName(), "onStartHosting");
		}
	}

	public void disconnect(int reason) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(HostController.class.getName(), "disconnect", Integer.valueOf(reason));
		}

		try {
			// for absolute networking failures we may not be able
			// to send the disconnect but there is still open OS resources
			// so attempt to stop sharing with no exceptions allowed
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Calling stopSharing (false)");
			}
			stopSharing(false);

		} catch(IOException ex) {
			// any exception here is caught and ignored as we need to inform the
			// listener of the disconnect

			if (logger.isLoggable(Level.FINE)) {
				logger.fine("IOException during stop() on disconnect() with reason <" + reason + ">");
			}
		}

		// The listener is told about the disconnect whether or not stopSharing succeeded.
		listener.disconnect(reason);

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(HostController.class.getName(), "disconnect");
		}
	}

	public void pause(boolean sendUpdate) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(HostController.class.getName(), "pause", Boolean.valueOf(sendUpdate));
		}
		// The one-argument form always pauses the grabber as well.
		pause(sendUpdate, true);
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(HostController.class.getName(), "pause");
		}
	}

	public void pause(boolean sendUpdate, boolean pauseGrabber) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(HostController.class.getName(), "pause", new String[] {String.valueOf(sendUpdate), String.valueOf(pauseGrabber)});
		}

		if (initialized && isSharing) {
			if (pauseGrabber) {
				classes.getGrabber().pause();
			}
			// The area shrinks to 0x0 in place. Only height and width reach the context, so the
			// column and row counts keep their old values.
			captureArea.setArea(0, 0, 0, 0);

			if (sendUpdate) {
				try {
					updateContext.setShareHeight(captureArea.getHeight());
					updateContext.setShareWidth(captureArea.getWidth());
					sendHostInformationMessage();
				} catch (IOException ex) {
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("caught IO Exception from HostController.sendHostInformationMessage: " + ex.getMessage());
					}
				}
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(HostController.class.getName(), "pause");
		}
	}

	public void resume(Properties hostProperties) throws IOException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(HostController.class.getName(), "resume");
		}

		// Both keys are required. A missing key gives a NullPointerException when the value is
		// unboxed.
		resume(((Integer) hostProperties.get("sharingType")).intValue(),
			   ((Integer) hostProperties.get("sharingHandle")).intValue());
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(HostController.class.getName(), "resume");
		}
	}

	private void resume(int type, int layout) throws IOException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(HostController.class.getName(), "resume", new String[] {String.valueOf(type), String.valueOf(layout)});
		}
		if (initialized) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Host Controller initialized, resuming sharing");
			}

			// Picks the area the same way as startSharing: 800x600 without a tracker, otherwise
			// the tracker's area, with tracking switched off for type 2.
			AppTracker appTracker = classes.getAppTracker();
			CaptureArea          area = null;
			if (appTracker == null) {
				area = new CaptureArea();
				area.setArea(0, 0, 800, 600);
			} else {
				area = appTracker.prepareToTrack(type, layout);
				if (type == 2) {
					appTracker.doNotTrack();
				}
			}

			resume(area);
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(HostController.class.getName(), "resume");
		}
	}

	public void resume(CaptureArea area) throws IOException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(HostController.class.getName(), "resume", area);
		}
		if (initialized) {
			if (captureArea != null) {
				// The coordinates are copied into the existing object rather than replacing it, so
				// the area set by pause (0x0) is overwritten with the new one.
				captureArea.setArea(area.getX(), area.getY(), area.getWidth(), area.getHeight());
			} else {
				captureArea = new CaptureArea(area);
				captureArea.setArea(0, 0, 0, 0);
			}

			updateContext.setColumnCount(captureArea.getColumns());
			updateContext.setRowCount(captureArea.getRows());
			updateContext.setShareHeight(captureArea.getHeight());
			updateContext.setShareWidth(captureArea.getWidth());

			// Viewers get the new size before the region selector is reset and the grabber resumes
			// producing updates for that area.
			sendHostInformationMessage();

			classes.getRegionSelector().reset(captureArea);
			classes.getGrabber().resume();
		} else {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("startSharing: Attempt to resume sharing before the controller was initialized -- aborted");
			}
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(HostController.class.getName(), "resume");
		}

	}

	// sends a host information message
	private void sendHostInformationMessage() throws IOException {
		// A new Update is built on each call from the current context, so it always carries the
		// latest dimensions.
		Update msg = new Update(updateContext);
		classes.getConnection().sendUpdate(msg);
	}

	public ClassConfiguration getClassConfiguration() {
		return classes;
	}

	private void minimized() {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("minimized -- got MINIMIZE event");
		}

		// The grabber keeps running (pauseGrabber false), while viewers are told the shared area
		// is now 0x0.
		pause(true, false);
	}

	private void moved(CaptureArea area) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("got MOVED event; captureArea is <" + area.getX() + "," + area.getY() + "> by <" + area.getWidth() + "," + area.getHeight() + ">");
		}

		pause(false); // when a window is moved we need to stop
		// capturing and not send an update

		try {
			// resume sends the host information message for the new area and restarts the grabber
			// that pause(false) stopped.
			resume(area);
		} catch (IOException ex) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("caught IO Exception from HostController.resume: " + ex.getMessage());
			}
		}
	}

	private void deleted() {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("got DELETED event");
		}
		if (listener != null) {
			// The listener is only asked to stop hosting. The teardown itself happens through
			// whatever that call does.
			listener.stopHosting();
		}
	}

	/**
	 * Connects the grabber to the connection and the listener. It reads the outer classes,
	 * updateContext and listener fields directly.
	 */
	private class GrabberUpdateHandler implements UpdateListener {

		public void mouseUpdateOccurred(Update msg) {
			// Mouse updates are sent as they arrive, without the session context.
			if (msg != null) {
				try {
					classes.getConnection().sendUpdate(msg);
				} catch (IOException ex) {
					if (logger.isLoggable(Level.FINE)) {
						logger.log(Level.FINE, "mouseUpdateOccurred: error sending mouse update", ex);
					}
				}
			}
		}

		public void screenUpdateOccurred(Update msg) {
			// Screen updates without keyframe bytes are dropped. Sent ones get the current
			// context, so their dimensions follow the latest pause or resume.
			if (msg != null && msg.getKeyframeBytes() != null) {
				msg.setContext(updateContext);
				try {
					classes.getConnection().sendUpdate(msg);
				} catch (IOException ex) {
					if (logger.isLoggable(Level.SEVERE)) {
						logger.log(Level.FINE, "screenUpdateOccurred: error sending screen update", ex);
					}
				}
			}
		}

		public void toolbarUpdateOccurred(Update msg) {
			// Only pressed buttons act. Any other button type is ignored.
			if (msg != null && msg.isButtonPressed()) {
				// button 1 stops sharing, button 2 switches to the shared window
				if (msg.getButtonType() == Update.BUTTON_STOP_SHARING) {
					listener.stopHosting();
				} else if (msg.getButtonType() == Update.BUTTON_SWITCH_TO) {
					listener.switchTo();
				}
			}
		}

		public void transactionCommitOccurred(Update msg) {
			try {
				// Commits are forwarded without a null check on msg.
				classes.getConnection().sendUpdate(msg);
			} catch (IOException ex) {
				if (logger.isLoggable(Level.FINE)) {
					logger.log(Level.FINE, "transactionCommitOccurred: error sending commit transaction update", ex);
				}
			}
		}

		public void windowUpdateOccurred(Update message) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("HostController.windowUpdateOccurred: mode is " +
							message.getWindowState() + "; origin is <" + message.getX() + "," + message.getY() +
							">, size is <" + message.getWidth() + "," + message.getHeight() + ">");
			}

			// window states: 0 moved, 1 minimized, 2 deleted
			switch (message.getWindowState()) {
			case Update.WINDOW_STATE_NORMAL:
				CaptureArea area = message.getArea();
				moved(area);
				break;
			case Update.WINDOW_STATE_ICONIC:
				minimized();
				break;
			case Update.WINDOW_STATE_DELETED:
				deleted();
				break;
			default:

			}
		}
	}
}
