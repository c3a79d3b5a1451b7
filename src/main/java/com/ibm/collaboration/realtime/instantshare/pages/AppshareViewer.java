/*
 * Shows a partner's shared screen in a separate shell and, when the host grants permission, lets
 * the local user drive it. The constructor creates the appshare Viewer through getAppshareViewer
 * and registers ViewerEventHandler. It decides whether remote control is enabled, builds the shell
 * and toolbar, and schedules a one-time readiness check. When appshare becomes available,
 * appshareReady creates the SharingCanvas and the RemoteController on the UI thread, and resize
 * events open and size the shell. Permission changes from RemoteControllerHandler enable the
 * control button, and toggleRemoteControl swaps the canvas listeners so mouse and key input go to
 * the host. Close and leave events reach registered AppshareSessionEventsListeners through
 * deliverEvent, and dispose releases the viewer, shell and font.
 */
package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.appshare.AppshareFactory;
import com.ibm.collaboration.realtime.appshare.RemoteController;
import com.ibm.collaboration.realtime.appshare.RemoteControllerListener;
import com.ibm.collaboration.realtime.appshare.Viewer;
import com.ibm.collaboration.realtime.appshare.ViewerEventListener;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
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

import org.eclipse.jface.dialogs.MessageDialog;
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

public class AppshareViewer {
	private String _partnerId;
	private Meeting _meeting;
	private Viewer _appshareViewer = null;
	private Shell _viewerShell;

	private ShellHandler _shellHandler;
	/**
	 * Event codes are only interpreted by deliverEvent; any other value notifies no one.
	 */
	private final static int VIEWER_CLOSED_EVENT = 5;
	private final static int VIEWER_LEFT_EVENT = 8;
	private SToolItem _rcButton = null;
	private SToolItem _snapButton = null;
	private Label _drivingStatusLabel = null;
	private Composite _drivingStatusComp = null;
	/**
	 * Mirrors the last permission reported to RemoteControllerHandler and gates whether the
	 * control button is enabled.
	 */
	private boolean _allowedToDrive = false;
	/**
	 * True while the remote mouse and key handlers are attached to the canvas.
	 */
	private boolean _isDriving = false;
	/**
	 * Set by the first usable resize so the shell is opened only once.
	 */
	private boolean _isBeingHosted = false;
	/**
	 * Set by appshareReady and read by the readiness timer scheduled in closeViewer.
	 */
	private boolean _isReady = false;
	private boolean _remoteControlEnabled = false;
	private boolean _isBidi = false;
	private RemoteController _remoteController = null;
	private RemoteControllerListener _remoteControllerListener = null;
	private RemoteMouseMoveHandler _remoteMouseMoveHandler = null;
	private RemoteMouseHandler _remoteMouseHandler = null;
	private RemoteKeyHandler _remoteKeyHandler = null;
	/**
	 * Last container width from resizeContainer, used to mirror x coordinates in bidi mode.
	 */
	private int _canvasWidth = 0;

	private SharingCanvas _canvas = null;
	/**
	 * Created on the first addListener call; null means nobody has registered yet.
	 */
	private List _listeners = null;
	private Font _arialRegularFont = null;

	private static final Logger _logger = Logger.getLogger("com.ibm.collaboration.realtime.instantshare");

	/**
	 * Constructor. You should call dispose() when you are done with this
	 * instance
	 * 
	 * @param meeting
	 *            The meeting being viewed
	 * @param partnerId
	 *            The display name of the partner that is being viewed
	 */
	public AppshareViewer(Meeting meeting, String partnerId) {
		_partnerId = partnerId;
		_meeting = meeting;
		// The first call to getAppshareViewer creates the Viewer, so init and addEventListener act
		// on the same instance.
		getAppshareViewer().init(new Object[] { _meeting });
		getAppshareViewer().addEventListener(new ViewerEventHandler());
		// When the preference is true the community setting is never consulted.
		_remoteControlEnabled = InstantSharePlugin
				.getDefault()
				.getPreferenceStore()
				.getBoolean("useAlternateServer");

		if (!_remoteControlEnabled) {
			// If no community matches the meeting's session, remote control stays disabled.
			CommunityInternal ic = CommunityUtil.getCommunityByRtcSession(
					meeting.getSession());
			if (ic != null)
				_remoteControlEnabled = InstantSharePlugin
						.getDefault()
						.isRemoteControlEnabled(
								ic.getId(),
								false);
		}

		_isBidi = SwtUtils.isRunningBidiUI();
		// The shell must exist first because the toolbar, status composite and later the canvas
		// are all its children.
		createViewerShell();
		createSTToolBar();
		// Gives appshare ten seconds to report availability before the viewer is closed.
		closeViewer(10000);
	}

	/**
	 * After the given delay, closes the viewer if appshare is not ready or
	 * the host is no longer in the meeting.
	 */
	private void closeViewer(int time) {
		if (_logger.isLoggable(Level.FINER))
			_logger.log(Level.FINER,
					"Trace entering method: closeViewer({0})", time);
		// timerExec runs the runnable once on the display thread after the given number of
		// milliseconds.
		Display.getDefault().timerExec(time, new Runnable() {
			@Override
			public void run() {
				if (_logger.isLoggable(Level.FINER))
					_logger.log(Level.FINER,
							"closeViewer.run: checking readiness of appshare");
				// The timer runs on the UI thread; it fires once only, so a host who leaves after
				// the check is not caught here. The host test only counts while the plugin reports
				// a started session. A viewer already disposed has nothing left to close.
				if (_viewerShell == null)
					return;
				// Example: ready, host absent, session started closes the viewer; ready, host
				// absent, session not started leaves it open; not ready always closes it.
				if (!_isReady || (!isHostInMeeting() && InstantSharePlugin.getDefault().isSessionStarted())) {
					// The error dialog is posted asynchronously, so listeners are notified before
					// the dialog opens.
					Display.getDefault().asyncExec(new Runnable(){
							@Override
							public void run(){
								MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.prefs_title, Messages.hostprogress_joinfailed_error);
							}
						});
					if (_logger.isLoggable(Level.FINER))
						_logger.log(Level.FINER,
								"closeViewer.run: appshare not ready. sending viewer closed event");
					// Only notifies listeners; the shell and viewer are not disposed here.
					deliverEvent(VIEWER_CLOSED_EVENT, 0);
				}
			}
		});
		if (_logger.isLoggable(Level.FINER))
			_logger.log(Level.FINER,
					"Trace exiting method: closeViewer");
	}

	/**
	 * Matches the host by comparing _partnerId with each partner's display name; returns false
	 * when the meeting, its partner list or the id is null.
	 */
	private boolean isHostInMeeting() {
		if (_meeting == null || _meeting.getPartners() == null || _partnerId == null)
			return false;
		
		MeetingParticipant[] participants = _meeting.getPartners();
		for (int i = 0; i < participants.length; i++){
			if (_partnerId.equals(participants[i].getDisplayName()))
				return true;
		}

		return false;
	}

	private void createViewerShell() {
		int style = 2000;
		if (SwtUtils.isRunningBidiUI()) {
			style |= SWT.RIGHT_TO_LEFT;
		}
		_viewerShell = new Shell(style);
		_shellHandler = new ShellHandler();
		_viewerShell.setText(NLS.bind(Messages.viewerwindow_title, _partnerId));
		_viewerShell.setImage(InstantSharePlugin.getDefault().getImage("ststartsession"));
		// Kept hidden until sImageSizeChange receives a usable image size.
		_viewerShell.setVisible(false);
		_viewerShell.addShellListener(_shellHandler);
		// A single column with no margins stacks the toolbar, status bar and canvas vertically
		// with no borders.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 1;
		layout.marginTop = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginBottom = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		_viewerShell.setLayout(layout);
	}

	/**
	 * Clean up resources.
	 * 
	 */
	public void dispose() {
		// The listener is removed before the reference is dropped so the controller stops calling
		// back into this instance.
		if (_remoteController != null) {
			if (_remoteControllerListener != null) {
				_remoteController.removeListener(_remoteControllerListener);
				_remoteControllerListener = null;
			}
			_remoteController = null;
		}
		if (_appshareViewer != null) {
			_appshareViewer.destroy();
			// Cleared so a later getAppshareViewer call would create a fresh Viewer rather than
			// reuse a destroyed one.
			_appshareViewer = null;
		}
		if (_viewerShell != null) {
			// The shell listener is detached before the shell is disposed.
			if (_shellHandler != null)
				_viewerShell.removeShellListener(_shellHandler);
			if (!_viewerShell.isDisposed())
				_viewerShell.dispose();
			_viewerShell = null;
		}
		_arialRegularFont.dispose();
	}

	/**
	 * Add an AppshareSessionEventsListener
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addListener(AppshareSessionEventsListener listener) {
		// Duplicates are not checked, so a listener added twice is notified twice per event.
		if (_listeners == null)
			_listeners = new Vector();

		_listeners.add(listener);
	}

	/**
	 * Remove an AppshareSessionEventsListener
	 * 
	 * @param listener
	 *            the listener
	 */
	public void removeListener(AppshareSessionEventsListener listener) {
		// A null or unregistered listener is ignored; remove drops only one occurrence.
		if (_listeners == null || listener == null)
			return;

		_listeners.remove(listener);
	}

	private void createSTToolBar() {
		SToolBar toolBar = new SToolBar(_viewerShell, SWT.FLAT | SWT.SHADOW_OUT);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// ///
		// STTOOLBAR BUTTONS
		// ///
		_rcButton = new SToolItem(toolBar, SWT.CHECK);
		// Starts disabled; it is enabled only after RemoteControllerHandler reports permission.
		_rcButton.setEnabled(_allowedToDrive);
		_rcButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The check item passes the opposite of the current driving state, so each click
				// flips it.
				toggleRemoteControl(!_isDriving);
			}
		});
		_rcButton.setImage(InstantSharePlugin.getDefault().getImage(
				"stallowcontrol"));
		_rcButton.setDisabledImage(InstantSharePlugin.getDefault().getImage(
				"stremotedisabled"));
		_rcButton.setToolTipText(Messages.viewerwindow_takecontrol_alt);

		_snapButton = new SToolItem(toolBar, SWT.PUSH);
		_snapButton.setEnabled(true);
		_snapButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				saveCurrentImageToFile();
			}
		});
		_snapButton.setImage(InstantSharePlugin.getDefault().getImage(
				"stsnapshot"));
		_snapButton.setToolTipText(Messages.viewerwindow_takesnapshot_alt);

		_drivingStatusComp = new Composite(_viewerShell, SWT.NONE);
		Color colorBlue = new Color(Display.getDefault(), 54, 107, 186);
		_drivingStatusComp.setBackground(colorBlue);

		GridData statusCompLayoutData = new GridData();
		// Zero size hints collapse the status bar until toggleControlStatusComp(true) gives it
		// real layout data.
		statusCompLayoutData.widthHint = 0;
		statusCompLayoutData.heightHint = 0;
		_drivingStatusComp.setLayoutData(statusCompLayoutData);

		FillLayout fillLayout = new FillLayout(SWT.HORIZONTAL);
		fillLayout.marginWidth = 8;
		fillLayout.marginHeight = 3;
		_drivingStatusComp.setLayout(fillLayout);

		_drivingStatusLabel = new Label(_drivingStatusComp, SWT.NONE);
		_drivingStatusLabel.setText(Messages.viewerwindow_controlavailable);
		FontData fontData = new FontData("Arial", 8, SWT.BOLD);
		// The font is kept in a field so that dispose can free it.
		_arialRegularFont = new Font(Display.getDefault(), fontData);
		_drivingStatusLabel.setFont(_arialRegularFont);
		_drivingStatusLabel.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_WHITE));
		_drivingStatusLabel.setBackground(colorBlue);
		colorBlue.dispose();
	}

	/**
	 * Replaces the composite's layout data each call: filling horizontally when control is
	 * available, zero-sized and hidden otherwise; the caller must re-layout the shell to apply it.
	 */
	private void toggleControlStatusComp(boolean hasControl) {
		GridData statusCompLayoutData = new GridData();
		if (hasControl) {
			statusCompLayoutData.grabExcessHorizontalSpace = true;
			statusCompLayoutData.grabExcessVerticalSpace = false;
			statusCompLayoutData.horizontalAlignment = SWT.FILL;
			statusCompLayoutData.verticalAlignment = SWT.CENTER;
		} else {
			_drivingStatusComp.setVisible(false);
			statusCompLayoutData.widthHint = 0;
			statusCompLayoutData.heightHint = 0;
		}
		_drivingStatusComp.setVisible(hasControl);
		_drivingStatusComp.setLayoutData(statusCompLayoutData);
	}

	private void toggleRemoteControl(boolean turnOnDrive) {
		// Acts only when the requested state differs from the current one, so calling with true
		// while already driving does nothing.
		if (!_isDriving && turnOnDrive) {
			_isDriving = true;
			// Relies on _remoteController having been set in appshareReady; the button can only be
			// enabled after the listener registered there reports permission.
			_remoteController.controlHost(true);

			if (_remoteMouseMoveHandler == null)
				_remoteMouseMoveHandler = new RemoteMouseMoveHandler();

			if (_remoteMouseHandler == null)
				_remoteMouseHandler = new RemoteMouseHandler();

			if (_remoteKeyHandler == null)
				_remoteKeyHandler = new RemoteKeyHandler();

			// Change input listeners
			_canvas.addMouseMoveListener(_remoteMouseMoveHandler);
			_canvas.addMouseListener(_remoteMouseHandler);
			_canvas.addKeyListener(_remoteKeyHandler);

			_canvas.hideTooltips();
			// The canvas's own mouse listener is detached while driving and re-attached on
			// release, so clicks are not handled locally in the meantime.
			_canvas.removeMouseListener(_canvas);
			_canvas.forceCursor(true);

			_rcButton.setImage(InstantSharePlugin.getDefault().getImage(
					"stallowcontroloff"));
			_rcButton.setToolTipText(Messages.viewerwindow_releasecontrol_alt);
			_drivingStatusLabel
					.setText(Messages.viewerwindow_nowcontrolling);
		} else if (_isDriving && !turnOnDrive) {
			_isDriving = false;
			_remoteController.controlHost(false);

			// Change input listeners
			_canvas.removeMouseMoveListener(_remoteMouseMoveHandler);
			_canvas.removeMouseListener(_remoteMouseHandler);
			_canvas.removeKeyListener(_remoteKeyHandler);

			_canvas.addMouseListener(_canvas);
			_canvas.showTooltips();
			_canvas.forceCursor(false);

			_rcButton.setImage(InstantSharePlugin.getDefault().getImage(
					"stallowcontrol"));
			_rcButton.setToolTipText(Messages.viewerwindow_takecontrol_alt);
			_drivingStatusLabel
					.setText(Messages.viewerwindow_controlavailable);
		}
	}

	private void saveCurrentImageToFile() {
		// The image is captured before the dialog opens, so the snapshot shows the screen at the
		// moment of the click.
		ImageData imageData = _canvas.getCurrentImage();
		FileDialog fd = new FileDialog(_viewerShell, SWT.SAVE);
		String lastSnapshotStoreLocation = InstantSharePlugin.getDefault()
				.getPluginPreferences()
				.getString("snapshot.store.location");

		// The stored location is only read here; an empty or missing value leaves the dialog's
		// default folder.
		if (lastSnapshotStoreLocation != null
				&& lastSnapshotStoreLocation.length() > 0)
			fd.setFilterPath(lastSnapshotStoreLocation);

		fd.setFileName("savedscreen1.jpg");
		fd.setFilterExtensions(new String[] { "*.jpg", "*.png" });
		String selected = fd.open();
		if (selected != null) {
			try {
				ImageLoader loader = new ImageLoader();
				loader.data = new ImageData[] { imageData };
				// The file is created before the format is chosen, so it exists even when saving
				// fails.
				OutputStream stream = new FileOutputStream(selected);
				// The format follows the extension in the chosen name, ignoring case; a name with
				// neither .jpg nor .png saves JPEG.
				String fileName = fd.getFileName().toLowerCase();
				// Example: "Shot.PNG" becomes "shot.png", has no ".jpg" and contains ".png", so it
				// saves PNG; "a.jpg.png" saves JPEG because ".jpg" is checked first.
				if (fileName.indexOf(".jpg") >= 0) {
					loader.save(stream, SWT.IMAGE_JPEG);
				} else if (fileName.indexOf(".png") >= 0) {
					loader.save(stream, SWT.IMAGE_PNG);
				} else {
					loader.save(stream, SWT.IMAGE_JPEG);
				}
				stream.close();

			} catch (Exception e) {
				// Failures are only printed; the user sees no message.
				e.printStackTrace();
			}
		}		
	}

	/**
	 * The detail argument is not used by any case.
	 */
	private void deliverEvent(int event, int detail) {
		if (_listeners == null)
			return;

		Iterator it = _listeners.iterator();
		while (it.hasNext()) {
			AppshareSessionEventsListener listener = (AppshareSessionEventsListener) it
					.next();
			switch (event) {
			case VIEWER_CLOSED_EVENT:
				listener.viewerClosed();
				break;
			case VIEWER_LEFT_EVENT:
				listener.viewerLeft();
			}
		}
	}

	/**
	 * ImageSizeChange
	 * 
	 */
	private void sImageSizeChange(int imageWidth, int imageHeight) {
		if (_logger.isLoggable(Level.FINER))
			_logger.finer("ImageSizeChange (" + imageWidth + ", " + imageHeight
					+ ")");

		// Skips only when both dimensions are non-positive; a size of (0, 600) still opens and
		// resizes the shell.
		if (imageWidth <= 0 && imageHeight <= 0)
			return;

		if (!_isBeingHosted) {
			_viewerShell.open();
			_isBeingHosted = true;
		}

		// shell width and height policing
		_viewerShell.setSize(imageWidth + 8, imageHeight + 63);
		_viewerShell.layout();
	}

	/**
	 * Called when appshare becomes available; creates the sharing canvas and
	 * the remote controller.
	 */
	private void appshareReady() {
		if (_logger.isLoggable(Level.FINER))
			_logger.entering("AppshareViewer",
					"appshareReady");

		// _isReady is set on the calling thread before the runnable is queued, so a repeated
		// availability event cannot build a second canvas, and the readiness timer sees it even if
		// the runnable has not yet run.
		if (!_isReady) {
			// sync with the UI thread
			_isReady = true;
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					// create canvas
					_canvas = new SharingCanvas(_viewerShell);

					// setup layout
					GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true,
							true);
					_canvas.setLayoutData(layoutData);

					// add listeners
					getAppshareViewer().addDataListener(_canvas);
					_viewerShell.pack();

					// add event handling
					if (_remoteController == null) {
						_remoteController = getAppshareViewer()
								.getRemoteController();
						_remoteControllerListener = new RemoteControllerHandler();
						_remoteController
								.addListener(_remoteControllerListener);
					}
				}
			});
		}

		if (_logger.isLoggable(Level.FINER))
			_logger.exiting("AppshareViewer",
					"appshareReady");
	}

	/**
	 * Synchronized so that concurrent first calls create only one Viewer.
	 */
	private synchronized Viewer getAppshareViewer() {
		if (_appshareViewer == null)
			_appshareViewer = AppshareFactory.createViewer();

		return _appshareViewer;
	}

	private class ViewerEventHandler implements ViewerEventListener {
		@Override
		public void resizeContainer(final int width, final int height) {
			// Resize events that arrive after dispose or shell disposal are ignored.
			if (_viewerShell == null || _viewerShell.isDisposed())
				return;

			// The width is recorded at once, while the shell resize is applied later on the UI
			// thread.
			_canvasWidth = width;
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					sImageSizeChange(width, height);
				}
			});
		}

		@Override
		public void appshareAvailable() {
			appshareReady();
		}

		@Override
		public void appshareNotAvailable(int reason) {
			// The reason is only logged; the readiness timer is what closes the viewer in this
			// case.
			if (_logger.isLoggable(Level.SEVERE))
				_logger.severe("Appshare not available with reason " + reason);
		}

		@Override
		public void left(int reason) {
			// The leave reason is discarded; listeners get viewerLeft with no detail.
			deliverEvent(VIEWER_LEFT_EVENT, 0);
		}

		@Override
		public void progressUpdate(int current, int total) {
		}
	}

	private class ShellHandler extends ShellAdapter {
		@Override
		public void shellClosed(ShellEvent e) {
			// Listeners are notified, but the close itself is not vetoed.
			deliverEvent(VIEWER_CLOSED_EVENT, 0);
		}

	}

	private class RemoteMouseMoveHandler implements MouseMoveListener {
		public void mouseMove(MouseEvent e) {
			// Adds the canvas's X and Y shifts to the event position before sending it to the
			// host.
			int x = e.x + _canvas.getXShift();
			int y = e.y + _canvas.getYShift();
			// When app is in bidi mode x is right-to-left.
			if (_isBidi) {
				// Example: with a container width of 800, a shifted x of 100 is sent as 700.
				x = _canvasWidth - x;
			}
			_remoteController.moveMouse(x, y);
		}
	}

	private class RemoteMouseHandler extends MouseAdapter {
		@Override
		public void mouseDown(MouseEvent e) {
			int x = e.x + _canvas.getXShift();
			int y = e.y + _canvas.getYShift();
			// When app is in bidi mode x is right-to-left.
			if (_isBidi) {
				x = _canvasWidth - x;
			}
			_remoteController.pressMouseButton(e.button, x, y);
		}

		@Override
		public void mouseUp(MouseEvent e) {
			int x = e.x + _canvas.getXShift();
			int y = e.y + _canvas.getYShift();
			// When app is in bidi mode x is right-to-left.
			if (_isBidi) {
				x = _canvasWidth - x;
			}
			_remoteController.releaseMouseButton(e.button, x, y);
		}
	}

	private class RemoteKeyHandler implements KeyListener {
		public void keyPressed(KeyEvent e) {
			// Ctrl+Tab moves focus to the next control instead of being sent to the host
			if (e.keyCode == SWT.TAB && (e.stateMask & SWT.CTRL) != 0) {
				// Clearing doit keeps the key from being handled as ordinary input before focus
				// moves on.
				e.doit = false;
				_canvas.traverse(SWT.TRAVERSE_TAB_NEXT);
			} else {
				_remoteController.pressKey(e.character, e.keyCode);
			}
		}

		public void keyReleased(KeyEvent e) {
			// Every release is forwarded, including Ctrl+Tab, whose press was never sent.
			_remoteController.releaseKey(e.character, e.keyCode);
		}
	}

	private class RemoteControllerHandler implements RemoteControllerListener {
		public void controlPermissionChanged(final boolean isAllowedToControl) {
			// With remote control disabled, every permission change is ignored and the button
			// stays disabled.
			if (!_remoteControlEnabled)
				return;
			
			// When permission is revoked mid-drive, the button is unchecked and driving stops on
			// the UI thread.
			if (isAllowedToControl == false && _isDriving) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						_rcButton.setSelection(false);
						toggleRemoteControl(false);
					}
				});
			}

			// Only an actual change updates the UI; the runnable reads the field when it runs, so
			// it applies the latest value.
			if (_allowedToDrive != isAllowedToControl) {
				_allowedToDrive = isAllowedToControl;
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
}
