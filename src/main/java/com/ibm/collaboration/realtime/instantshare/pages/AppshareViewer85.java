package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.appshare.RemoteController;
import com.ibm.collaboration.realtime.appshare.RemoteControllerListener;
import com.ibm.collaboration.realtime.appshare.ViewerEventListener;
import com.ibm.collaboration.realtime.appshare85tk.AppshareFactory;
import com.ibm.collaboration.realtime.appshare85tk.Viewer85;
import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.events.AppshareSessionEventsListener;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.MeetingParticipant;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * Appshare viewer interface for an 8.5 meeting
 * 
 */

public class AppshareViewer85 {

	private String _partnerId;
	private Viewer85 _appshareViewer = null;
	private Shell _viewerShell; // top level shell for this viewer

	private ShellHandler _shellHandler; // central handler for shell events
	private Meeting _meeting;



	private static final int VIEWER_CLOSED_EVENT = 5; // viewer was closed

	private static final int VIEWER_LEFT_EVENT = 8; // In a viewing session that
													// the viewer eventually
													// left
	private static final int APPSHARE_FAILURE_EVENT = 7; // In a viewing session
															// that suffered a
															// joinfailure event

	private SToolItem _rcButton = null; // remote controller button
	private SToolItem _snapButton = null; // snapshot button
	private Label _drivingStatusLabel = null; // display "you are now
												// controlling" message
	private Composite _drivingStatusComp = null;

	private boolean _allowedToDrive = false;
	private boolean _isDriving = false;

	private boolean _isBeingHosted = false; // true once the viewer shell has been opened
	private boolean _isReady = false; // true if appshare available

	private boolean _isBidi;

	// remote control
	private RemoteController _remoteController = null;
	private RemoteControllerListener _remoteControllerListener = null;
	private RemoteMouseMoveHandler _remoteMouseMoveHandler = null; // convert
																	// the
																	// mouse
																	// position
	private RemoteMouseHandler _remoteMouseHandler = null; // handle mouse down
															// and up messages
	private RemoteKeyHandler _remoteKeyHandler = null; // handle keyboard events

	private int _localXShift = 0; // x shift between canvas and image (not BiDi)
	private int _localYShift = 0; // y shift between canvas and image (not BiDi)

	private int _canvasWidth = 0; // BiDi shift
	private SharingCanvas _canvas = null; // displays the shared image

	private List _listeners = null;
	private Font _arialRegularFont = null; // For status
												// message in STToolbar

	private static final Logger _logger = Logger
			.getLogger("com.ibm.collaboration.realtime.instantshare");

	public AppshareViewer85(Meeting meeting, String partnerId,
			AppshareSessionEventsListener sessionEventListener) {

		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace entering method: AppshareViewer85({0}, {1})",
					new Object[] { meeting, partnerId });
		}
		_partnerId = partnerId;
		_meeting = meeting;
		// The listener list is created only when a non-null listener is passed, so a null
		// sessionEventListener leaves _listeners null and the add below throws
		// NullPointerException.
		if (null == _listeners && null != sessionEventListener) {
			_listeners = new Vector();
		}
		_listeners.add(sessionEventListener);

		// The viewer must exist and be initialised before the shell and toolbar are built, because
		// its events can arrive and call back into this object.
		getAppshareViewer().init(meeting, new ViewerEventHandler());

		_isBidi = SwtUtils.isRunningBidiUI();

		createViewerShell();
		createSTToolBar();

		// close the viewer if the host is not in the meeting after 10 seconds
		closeViewer(10000);
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER, "Trace exiting method: AppshareViewer85()");
		}

	}

	/**
	 * After the delay, sends a viewer closed event if the host is not in the
	 * meeting while the session is still started.
	 * 
	 * @param delay
	 *            milliseconds to wait
	 */
	private void closeViewer(int delay) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace entering method: closeViewer({0})",
					delay);
		}

		// timerExec runs the check once on the UI thread after the delay; it does not repeat, so a
		// host who joins later than this check is never rechecked here.
		Display.getDefault().timerExec(delay, new Runnable() {

			public void run() {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER,
						"closeViewer.run: checking readiness of appshare");
			}
				// if host is not in meeting, and the InstantSharePlugin session is
				// still going.
				if (!isHostInMeeting()
						&& InstantSharePlugin.getDefault().isSessionStarted()) {
					if (_logger.isLoggable(Level.FINER)) {
						_logger.log(
								Level.FINER,
								"closeViewer.run: appshare not ready. sending viewer closed event");
					}
					deliverEvent(VIEWER_CLOSED_EVENT, 0);
				}

			}

		});
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER, "Trace exiting method: closeViewer");
		}

	}

	/**
	 * Check if the host is in the meeting
	 * 
	 * @return true if a meeting partner has the host's display name
	 */
	private boolean isHostInMeeting() {
		// A missing meeting, partner list or partner id counts as the host being absent, which
		// lets the delayed check close the viewer.
		if (null == _meeting || null == _meeting.getPartners()
				|| null == _partnerId) {
			return false;
		}

		MeetingParticipant[] meetingParticipants = _meeting.getPartners();
		for (int i = 0; i < meetingParticipants.length; i++) {
			// Hosts are matched by display name against the partner id; two participants sharing
			// that name both count as the host.
			if (_partnerId.equals(meetingParticipants[i].getDisplayName())) {
				return true;
			}
		}
		return false;
	}

	private void createViewerShell() {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace entering method: createViewerShell()");
		}
		// The shell style is a raw bit mask; the right-to-left bit is ORed in on top of it for a
		// BiDi UI.
		int newStyle = 2000;
		if (SwtUtils.isRunningBidiUI()) {
			newStyle |= SWT.RIGHT_TO_LEFT;
		}
		_viewerShell = new Shell(newStyle);
		_shellHandler = new ShellHandler();
		_viewerShell.setText(NLS.bind(Messages.viewerwindow_title,
				_partnerId));
		_viewerShell.setImage(InstantSharePlugin.getDefault().getImage(
				"ststartsession"));
		// The shell stays hidden until the first non-empty image size arrives in sImageSizeChange.
		_viewerShell.setVisible(false);

		_viewerShell.addShellListener(_shellHandler);

		// setup the general layout
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 1;
		gridLayout.marginTop = 0;
		
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		_viewerShell.setLayout(gridLayout);
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace exiting method: createViewerShell()");
		}

	}	
	

	/**
	 * Close shell and clean up
	 */
	public void dispose() {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER, "Trace entering method: dispose()");
		}
		// Destroy the remoteController
		if (null != _remoteController) {

			// get rid of remote controller handlers
			if (null != _remoteControllerListener) {
				_remoteController.removeListener(_remoteControllerListener);
				_remoteControllerListener = null;
			}
			_remoteController = null;
		}

		// release the viewer and its canvas
		if (null != _appshareViewer) {

			// get rid of data listener
			if (null != _canvas) {
				_appshareViewer.removeDataListener(_canvas);
				if (!_canvas.isDisposed()) {
					_canvas.dispose();
					_canvas = null;
				}
			}
			_appshareViewer.destroy();
			_appshareViewer = null;
		}

		// clean up shell
		if (null != _viewerShell) {
			if (null != _shellHandler) {
				_viewerShell.removeShellListener(_shellHandler);
			}
			if (!_viewerShell.isDisposed()) {
				_viewerShell.dispose();
			}
			_viewerShell = null;
		}
		// The font is created in createSTToolBar and is owned here, so it must be disposed
		// explicitly; the shell does not free it.
		if ((_arialRegularFont != null) && (!_arialRegularFont.isDisposed())) {
			_arialRegularFont.dispose();
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace entering method: dispose()");
		}
	}

	public void addListener(AppshareSessionEventsListener newListener) {
		if (null == _listeners) {
			_listeners = new Vector();
		}
		_listeners.add(newListener);

	}

	public void removeListener(AppshareSessionEventsListener oldListener) {
		if (null != _listeners && null != oldListener) {
			_listeners.remove(oldListener);
		}
	}

	/**
	 * Create the toolbar for the viewer. It holds the remote control button and
	 * snapshot button
	 */
	private void createSTToolBar() {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace entering method: createSTToolBar()");
		}
		// The toolbar style is a raw bit mask passed straight to SToolBar.
		SToolBar viewerToolBar = new SToolBar(_viewerShell, 8388616);

		viewerToolBar.setLayoutData(new GridData(SWT.FILL,SWT.NONE,true,false));		
	 
		
		// remote control button in toolbar
		_rcButton = new SToolItem(viewerToolBar, SWT.CHECK);
		// Remote control starts disabled and is enabled only when the host grants permission
		// through RemoteControllerHandler.
		_rcButton.setEnabled(_allowedToDrive);
		_rcButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				toggleRemoteControl(!_isDriving);
			}
		});

		_rcButton.setImage(InstantSharePlugin.getDefault().getImage(
				"stallowcontrol"));
		_rcButton.setDisabledImage(InstantSharePlugin.getDefault().getImage(
				"stremotedisabled"));

		_rcButton.setToolTipText(Messages.viewerwindow_takecontrol_alt);

		// snapshot button in toolbar
		_snapButton = new SToolItem(viewerToolBar, SWT.PUSH);
		_snapButton.setEnabled(true);
		_snapButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				saveCurrentImageToFile();
			}
		});

		_snapButton.setImage(InstantSharePlugin.getDefault().getImage(
				"stsnapshot"));
		_snapButton.setToolTipText(Messages.viewerwindow_takesnapshot_alt);

		// create a composite for the status message when remote control is
		// enabled: 'You are now controlling...'
		_drivingStatusComp = new Composite(_viewerShell, SWT.NONE);

		// set 'Remote Control On' message label
		Color statusColor = new Color(Display.getDefault(), 54, 107, 186);
		_drivingStatusComp.setBackground(statusColor);
		GridData compGrid = new GridData();
		// A zero width and height hint keeps the status bar collapsed until
		// toggleControlStatusComp shows it.
		compGrid.widthHint = 0;
		compGrid.heightHint = 0;
		_drivingStatusComp.setLayoutData(compGrid);

		// layout of status bar
		FillLayout compLayout = new FillLayout(SWT.HORIZONTAL);
		compLayout.marginWidth = 8;
		compLayout.marginHeight = 3;
		_drivingStatusComp.setLayout(compLayout);

		_drivingStatusLabel = new Label(_drivingStatusComp, SWT.NONE);
		_drivingStatusLabel.setText(Messages.viewerwindow_controlavailable);
		FontData fontData = new FontData("Arial", 8, SWT.BOLD); //$NON-NLS-1$
		_arialRegularFont = new Font(Display.getDefault(), fontData);
		_drivingStatusLabel.setFont(_arialRegularFont);
		_drivingStatusLabel.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_WHITE));
		_drivingStatusLabel.setBackground(statusColor);

		// The colour can be disposed here because the composite and label were already given it;
		// this keeps the allocation from leaking.
		statusColor.dispose();

		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace exiting method: createSTToolBar()");
		}

	}

	/**
	 * Toggle On/Off the STToolbar composite for appshare canvas
	 * 
	 * @param allowControl
	 *            true to show the status composite
	 */
	private void toggleControlStatusComp(boolean allowControl) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace entering method: toggleControlStatusComp({0})",
					allowControl);
		}

		GridData gridData = new GridData();
		// Showing the bar gives it the full row width; hiding it sets the hints back to zero so
		// the layout reclaims its space.
		if (allowControl) {
			gridData.grabExcessHorizontalSpace = true;
			gridData.grabExcessVerticalSpace = false;
			gridData.horizontalAlignment = GridData.FILL;
			gridData.verticalAlignment = GridData.CENTER;

		} else {

			_drivingStatusComp.setVisible(false);
			gridData.widthHint = 0;
			gridData.heightHint = 0;
		}
		_drivingStatusComp.setVisible(allowControl);
		// New layout data takes effect only on the next layout; callers run _viewerShell.layout
		// afterwards.
		_drivingStatusComp.setLayoutData(gridData);
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace exiting method: toggleControlStatusComp()");
		}
	}

	/**
	 * Toggle remote control. Does nothing if already in the requested state.
	 * 
	 * @param isDriving
	 *            wanting remote control? true/false
	 */
	private void toggleRemoteControl(boolean isDriving) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace entering method: toggleRemoteControl({0})",
					isDriving);
			_logger.log(Level.FINER,
					"toggleRemoteControl: isDriving={0}",
					 _isDriving);
		}

		// was turned off, and needs to be turned on
		if (isDriving && !_isDriving) {

			_rcButton.setImage(InstantSharePlugin.getDefault().getImage(
					"stallowcontroloff"));
			_rcButton.setToolTipText(Messages.viewerwindow_releasecontrol_alt);
			_drivingStatusLabel
					.setText(Messages.viewerwindow_nowcontrolling);

			_isDriving = true;
			// _canvas is created only once appshare is ready; toggling before that throws
			// NullPointerException.
			_canvas.forceCursor(true);
			_canvas.hideTooltips();
			getAppshareViewer().togglePerformRemoteControl(isDriving);
					
			
		}
		// was turned on, and needs to be turned off
		else if (!isDriving && _isDriving) {
			_rcButton.setImage(InstantSharePlugin.getDefault().getImage(
					"stallowcontrol"));
			_rcButton.setToolTipText(Messages.viewerwindow_takecontrol_alt);
			_drivingStatusLabel
					.setText(Messages.viewerwindow_controlavailable);

			_isDriving = false;
			_canvas.forceCursor(false);
			_canvas.showTooltips();
			getAppshareViewer().togglePerformRemoteControl(isDriving);
			

		}
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace exiting method: toggleRemoteControl()");
		}
	}

	private void saveCurrentImageToFile() {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace entering method: saveCurrentImageToFile()");
		}

		ImageData id = _canvas.getCurrentImage();

		FileDialog dlg = new FileDialog(_viewerShell, SWT.SAVE);

		// pick up filepath from preferences
		String path = InstantSharePlugin.getDefault().getPluginPreferences()
				.getString("snapshot.store.location");
		// This compares references, not contents, so an empty preference string that is a
		// different object still passes the test.
		if (null != path && "" != path) { //$NON-NLS-1$

			dlg.setFilterPath(path);
		}

		// The default name ends in .jpg, so keeping it saves a JPEG.
		dlg.setFileName("savedscreen1.jpg"); //$NON-NLS-1$
		dlg.setFilterExtensions(new String[] { "*.jpg", "*.png" }); //$NON-NLS-1$ //$NON-NLS-2$
		path = dlg.open();

		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"saveCurrentImageToFile: dialog return value = {0}",
					path);
		}

		try {
			if (null != path) {

				ImageLoader saveLoader = new ImageLoader();
				saveLoader.data = new ImageData[] { id };
				OutputStream out = new FileOutputStream(path);

				if (_logger.isLoggable(Level.FINER)) {
					_logger
							.log(
									Level.FINER,
									"saveCurrentImageToFile: filename = {0}",
									dlg.getFileName());
				}
				// The format follows the chosen file name, ignoring case: a name holding ".jpg"
				// saves JPEG, one holding ".png" saves PNG, and any other name saves JPEG.
				String fileName = dlg.getFileName().toLowerCase();
				if (fileName.indexOf(".jpg") >= 0) { //$NON-NLS-1$
					saveLoader.save(out, SWT.IMAGE_JPEG);
				} else if (fileName.indexOf(".png") >= 0) { //$NON-NLS-1$

					saveLoader.save(out, SWT.IMAGE_PNG);
				} else {
					saveLoader.save(out, SWT.IMAGE_JPEG);
				}

				out.close();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace exiting method: saveCurrentImageToFile()");
		}
	}

	/**
	 * Deliver an event to the registered session listeners
	 * 
	 * @param eventId
	 *            one of the event constants
	 * @param reason
	 *            failure reason for a join failure event
	 */
	private void deliverEvent(int eventId, int reason) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace entering method: deliverEvent({0}, {1})",
					new Object[] { eventId, reason });
		}
		// Every listener receives each event; an unknown event id is skipped without a call.
		if (null != _listeners) {
			Iterator iterator = _listeners.iterator();
			while (iterator.hasNext()) {
				AppshareSessionEventsListener sessionListener = (AppshareSessionEventsListener) iterator
						.next();
				switch (eventId) {

				case VIEWER_CLOSED_EVENT:
					sessionListener.viewerClosed();
					break;
				case VIEWER_LEFT_EVENT:
					sessionListener.viewerLeft();
					break;
				case APPSHARE_FAILURE_EVENT:
					sessionListener.joinFailureEvent(reason);
					break;
				}
			}
		}
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace exiting method: deliverEvent()");
		}
	}

	private void sImageSizeChange(int newWidth, int newHeight) {
		// Set size of shell to fit the sharing canvas
		if (_logger.isLoggable(Level.FINER)) {
			_logger.finer("ImageSizeChange (" + newWidth + ", " + newHeight + ")");
		}
		
		// A size of 0 by 0 is ignored, so the shell never opens on an empty image.
		if ((newWidth > 0 || newHeight > 0) && (_viewerShell != null)
				&& !_viewerShell.isDisposed()) {

			// The shell opens only on the first non-empty size; later sizes just resize it.
			if (!_isBeingHosted) {
				_viewerShell.open();
				_isBeingHosted = true;

			}
			//Adjust dimensions to include border and titlebar height and width
			_viewerShell.setSize(newWidth+8, newHeight+63);
			_viewerShell.layout();	
		}
	}

	/**
	 * We are now live. we can send and receive.
	 */
	private void appshareReady() {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace entering method: appshareReady()");
		}
		

		// The _isReady flag makes repeated availability events build the canvas and remote
		// controller only once.
		if (!_isReady) {
			_isReady = true;

			// The canvas and shell work is sent to the UI thread because availability may be
			// reported from a non-UI thread.
			Display.getDefault().asyncExec(new Runnable() {

				public void run() {
					if (_logger.isLoggable(Level.FINER)) {
						_logger.log(Level.FINER,
								"Trace entering method: appshareReady.run()");
					}
					// create the canvas that will display the image
					if (null == _canvas) {
						_canvas = new SharingCanvas(_viewerShell);
					}
					GridData gridData = new GridData(SWT.FILL, SWT.FILL,
							true, true);

					_canvas.setLayoutData(gridData);

					// The canvas is registered as data listener and canvas before the shell is
					// packed, so pack sees its size.
					getAppshareViewer().addDataListener(_canvas);
					getAppshareViewer().setCanvas(_canvas);
					_canvas.setViewer(getAppshareViewer());
					_viewerShell.pack();
					
					if (null == _remoteController) {
						if (_logger.isLoggable(Level.FINER)) {
							_logger.log(Level.FINER,
									"appshareReady.run: initiate remote control");
						}

						/* Register remote control listeners */
						_remoteController = getAppshareViewer().getRemoteController();
						_remoteControllerListener = new RemoteControllerHandler();
						getAppshareViewer().addRemoteControllerListener(_remoteControllerListener);
						
					}

					if (_logger.isLoggable(Level.FINER)) {
						_logger.log(
								Level.FINER,
								"Trace exiting method: appshareReady.run()");
					}
				}
			
				
			});

		}
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER,
					"Trace exiting method: appshareReady()");
		}
	}

	/**
	 * Remote Controller listener for granting/revoking remote control
	 */
	private class RemoteControllerHandler implements RemoteControllerListener {

		public void controlPermissionChanged(boolean allowRemoteControl) {

			// If no longer authorized to drive
			if (!allowRemoteControl && _isDriving) {
				Display.getDefault().asyncExec(new Runnable() {

					public void run() {
						_rcButton.setSelection(false);
						toggleRemoteControl(false);

					}

				});
				
			}

			// update the status composite and button when the host's
			// permission changes

			if (_allowedToDrive != allowRemoteControl) {

				_allowedToDrive = allowRemoteControl;
				Display.getDefault().asyncExec(new Runnable() {

					public void run() {

						toggleControlStatusComp(_allowedToDrive);
						_rcButton.setEnabled(_allowedToDrive);
						_viewerShell.layout(true);

					}

				});
			}

		}

	}

	/**
	 * listener for mouse move messages
	 */
	private class RemoteMouseMoveHandler implements MouseMoveListener {
		public void mouseMove(MouseEvent event) {

			// remove any shift between canvas and image before sending to host
			
			int xAdjusted = event.x + _localXShift;
			int yAdjusted = event.y + _localYShift;

			// mirror the x coordinate for bidi
			if (_isBidi) {
				// In a BiDi UI the x coordinate is mirrored against the last width from
				// resizeContainer; with width 1000, x 100 becomes 900.
				xAdjusted = _canvasWidth - xAdjusted;
			}

			_remoteController.moveMouse(xAdjusted, yAdjusted);
		}

	}

	/**
	 * listener for mouse press and release messages
	 */
	private class RemoteMouseHandler extends MouseAdapter {

		public void mouseDown(MouseEvent event) {
			// Unlike mouse moves, presses and releases pass raw canvas coordinates with no shift
			// or BiDi mirroring.
			_remoteController.pressMouseButton(event.button, event.x, event.y);
		}

		public void mouseUp(MouseEvent event) {
			_remoteController
					.releaseMouseButton(event.button, event.x, event.y);
		}

	}

	/**
	 * listener for key press and release messages
	 */
	private class RemoteKeyHandler implements KeyListener {

		public void keyPressed(KeyEvent event) {

			_remoteController.pressKey(event.character, event.keyCode);
		}

		public void keyReleased(KeyEvent event) {
			_remoteController.releaseKey(event.character, event.keyCode);
		}

	}

	/**
	 * Handles viewer events
	 */
	private class ViewerEventHandler implements ViewerEventListener {

		/**
		 * Called when image size changes
		 */
		public void resizeContainer(int width, int height) {
			
			if (null == _viewerShell || _viewerShell.isDisposed()) {
				return;
			}
			
			// The width is saved at once for BiDi mirroring, while the shell resize is sent to the
			// UI thread.
			_canvasWidth = width;		
			Display.getDefault().asyncExec(new Runnable() {

				public void run() {
					sImageSizeChange(width,height);
				}

			});
			
			
		}

		/**
		 * Host is now sharing
		 */
		public void appshareAvailable() {
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER,
						"Trace entering method: AppshareViewer85$ViewerEventHandler.appshareAvailable()");
			}

			appshareReady();
			if (_logger.isLoggable(Level.FINER)) {
				_logger.log(
						Level.FINER,
						"Trace exiting method: AppshareViewer85$ViewerEventHandler.appshareAvailable()");
			}
		}

		/**
		 * Called when appshare sharing can't be established. Passes this
		 * error on to the session listeners.
		 * 
		 * @param reason
		 *            reason why we can't appshare.
		 */
		public void appshareNotAvailable(int reason) {			
			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.severe("Appshare not available with reason " + reason); //$NON-NLS-1$
			}
			deliverEvent(APPSHARE_FAILURE_EVENT, reason);

		}

		/**
		 * called on left meeting/leave appshare session
		 */
		public void left(int reason) {
			// The leave reason is not forwarded; listeners always receive 0.
			deliverEvent(VIEWER_LEFT_EVENT, 0);
			
		}

		
		/*
		 * Ignored.
		 */
		public void progressUpdate(int bytesDownloaded, int totalBytesToDownload) {
		
					
		}

		
	}

	private class ShellHandler extends ShellAdapter {
		/**
		 * The shell is being closed by the user. deliver a corresponding
		 * notification
		 */
		public void shellClosed(ShellEvent event) {

			// Closing by the user only notifies listeners; dispose must still be called to free
			// the viewer and shell.
			deliverEvent(VIEWER_CLOSED_EVENT, 0);

		}

	}

	/**
	 * The method is synchronized so callbacks on other threads cannot create two viewers; after
	 * dispose, a later call makes a new one.
	 */
	private synchronized Viewer85 getAppshareViewer() {
		if (_appshareViewer == null) {
			_appshareViewer = AppshareFactory.createViewer();
		}
		return _appshareViewer;
	}
}
