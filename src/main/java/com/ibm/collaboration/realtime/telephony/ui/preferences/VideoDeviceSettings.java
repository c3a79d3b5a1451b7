/*
 * Builds the video part of a preferences page: a camera chooser with Properties and Preview
 * buttons, a bitrate scale, an "always show my video" checkbox and a performance-level combo. The
 * constructor creates the widgets, attaches listeners and then fills the scale from the
 * controller's supported bitrates, capped by the community maximum. Choices are held in fields
 * (_cam, _performanceLevel, the scale position). Stored preferences are written only by
 * applySettings, while cancel puts back the saved camera and the starting bitrate. The scale
 * position is an index into _supportedBitrates, so the two must stay in step. A nested window
 * shows the local camera preview on a canvas that the controller draws into until the window
 * closes.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import com.ibm.collaboration.realtime.multimedia.video.gips.VideoPerformanceAutoTuner;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.exception.UnsupportedCapabilityException;
import com.ibm.collaboration.realtime.telephony.internal.CallManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.ErrorDialog;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;

public class VideoDeviceSettings {

	/**
	 * Obtained by casting the CallManager to CallManagerInternal, so any other CallManager type
	 * fails with ClassCastException; almost every listener below goes through it.
	 */
	private AudioVideoDeviceController _videoDeviceController;
	private Combo _camera_combo;
	private Combo _performance_level_combo;
	private Scale _bitrate_scale;

	private Button _btn_better_quality;
	private Button _btn_better_performance;
	private Label _lbl_bitrate;
	private Button _camera_props;

	private Canvas _preview_canvas;
	private PreviewShell _preview_shell;
	private Button alwaysShowMyVideoCheckbox;
	/**
	 * Name of the camera currently chosen in the combo; the combo listener compares against it to
	 * decide whether to raise _camChanged.
	 */
	private String _cam;
	/**
	 * Display text of the chosen performance level, not a number; applySettings maps it back to 1,
	 * 0 or -1.
	 */
	private String _performanceLevel;
	/**
	 * Controller bitrate read when the scale was built; cancel and setDefaultPrefs restore it, and
	 * applySettings writes a bitrate only when the scale differs from it.
	 */
	private int _initialBitrate;

	/**
	 * Raised when the user picks another camera and cleared once the preview has pushed that
	 * camera to the controller.
	 */
	private boolean _camChanged = false;

	private Button _btn_preview;
	
	public static final int[] bitrates = {128, 256, 384, 512, 768, 1024, 1472, 1920};
	
	/**
	 * Bitrates the scale can reach, indexed by scale position; empty until refreshBitrateScale
	 * fills it, and being static it is shared by all instances and replaced each time a scale is
	 * built.
	 */
	private static int[] _supportedBitrates = new int[0];

	private static final Logger logger = Logger.getLogger(VideoDeviceSettings.class.getPackage().getName());

	/**
	 * The order matters: addListeners and refreshBitrateScale both use widgets that createContents
	 * makes.
	 */
	public VideoDeviceSettings(Composite parent, CallManager callManager)
			throws TelephonyServiceException {

		createContents(parent, callManager);
		addListeners();
		refreshBitrateScale();
	}

	private void createContents(Composite parent, CallManager callManager)
			throws TelephonyServiceException {
		_videoDeviceController = ((CallManagerInternal) callManager)
				.getAudioVideoDeviceController();
		Composite camera_comp = new Composite(parent, SWT.NONE);
		GridLayout videopaneLayout = new GridLayout();
		videopaneLayout.numColumns = 2;
		camera_comp.setLayout(videopaneLayout);

		GridData videoPaneData = new GridData();
		videoPaneData.grabExcessHorizontalSpace = true;
		videoPaneData.grabExcessVerticalSpace = true;
		videoPaneData.horizontalAlignment = SWT.FILL;
		videoPaneData.verticalAlignment = SWT.FILL;
		camera_comp.setLayoutData(videoPaneData);

		// Create the Video Pane controls
		Composite videoPane = new Composite(camera_comp, SWT.NONE);
		GridLayout videoPaneLayout = new GridLayout();
		videoPaneLayout.numColumns = 4;
		videoPane.setLayout(videoPaneLayout);

		Label lbl_camera = new Label(videoPane, SWT.NONE);
		lbl_camera.setText(Messages.camera);
		GridData labelData = new GridData();
		labelData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_BEGINNING;
		lbl_camera.setLayoutData(labelData);
		_camera_combo = new Combo(videoPane, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		// One blank placeholder item keeps the combo non-empty when no camera is found, so
		// select(0) and getItem(0) still work; the trimmed-empty checks below treat this blank as
		// "no camera".
		String[] combo_items = { "                         " };
		if (_videoDeviceController != null
				&& _videoDeviceController.getAvailableCameraDevices() != null
				&& !_videoDeviceController.getAvailableCameraDevices().isEmpty()) {
			List cams = _videoDeviceController.getAvailableCameraDevices();
			combo_items = new String[cams.size()]; 
			for (int i = 0; i < cams.size(); i++) {
				combo_items[i] = (String) cams.get(i);
			}
			_cam = _videoDeviceController.getCameraDevice();
		}
		
		_camera_combo.setItems(combo_items);
		// Matches the controller's camera by trimmed name, so "Cam A " matches "Cam A"; with no
		// match or no camera the first item stays selected.
		int index = 0;
		if (_cam != null) {
			for (int i = 0; i < combo_items.length; i++) {
				if (combo_items[i].trim().equals(_cam.trim())) {
					index = i;
					break;
				}
			}
		}
		_camera_combo.select(index);
		// From here _cam is whatever item is selected, possibly the blank placeholder, and the
		// controller is only told about a non-blank name.
		_cam = _camera_combo.getItem(index);
		
		if(_cam != null && !_cam.trim().equals("")) {
			_videoDeviceController.setCameraDevice(_cam);
		}
		_camera_props = new Button(videoPane, SWT.PUSH);
		_camera_props.setText(Messages.properties);
		
		// Check OS NAME
		if (TelephonyCoreUtil.isMac() || TelephonyCoreUtil.isLinux()) {
			// Disable Properties button on MAC/LINUX
						_camera_props.setEnabled(false);
		} else {
			if (_camera_combo.getItem(_camera_combo.getSelectionIndex()) == null ||
					_camera_combo.getItem(_camera_combo.getSelectionIndex()).trim().equals("")) {
				// Check if camera is available
				_camera_props.setEnabled(false);
			} else {
				_camera_props.setEnabled(true);
			}
		}
		
		_btn_preview = new Button(videoPane, SWT.PUSH);
		_btn_preview.setText(Messages.preview);
		
		// Preview needs a real camera and no connected video call.
		if (_camera_combo.getItem(_camera_combo.getSelectionIndex()) == null ||
				_camera_combo.getItem(_camera_combo.getSelectionIndex()).trim().equals("")) {
			_btn_preview.setEnabled(false);
		} else {
			if (isVideoCallActive()) {
				_btn_preview.setEnabled(false);				
			} else {
				_btn_preview.setEnabled(true);
			}
		}			

		GridData btn_data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		_btn_preview.setLayoutData(btn_data);

		// for unsupported cameras
		java.util.List unsupported_cam = _videoDeviceController.getUnavailableCameraDevices();
		if (unsupported_cam != null && unsupported_cam.size() > 0) {
			Label unsupported_cam_lbl = new Label(videoPane, SWT.NONE);
			unsupported_cam_lbl.setForeground(videoPane.getDisplay().getSystemColor(
					SWT.COLOR_RED));
			StringBuffer unsupported_cam_buff = new StringBuffer();
			unsupported_cam_buff.append(Messages.unsupported_cam_title);
			Iterator it = unsupported_cam.iterator();
			while (it.hasNext()) {
				unsupported_cam_buff.append(it.next() + "\n");
			}
			unsupported_cam_lbl.setText(unsupported_cam_buff.toString());
			GridData unsupported_cam_data = new GridData();
			unsupported_cam_data.horizontalSpan = 4;
			unsupported_cam_lbl.setLayoutData(unsupported_cam_data);
		}
		
		Label bitrate_lbl = new Label(videoPane, SWT.NONE);
		bitrate_lbl.setText(Messages.video_bitrate);
		GridData bitrateLblData = new GridData();
		bitrateLblData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_BEGINNING;
		bitrate_lbl.setLayoutData(bitrateLblData);

		//bitrate related GUI components
		Composite bitratePban = new Composite(videoPane, SWT.NONE);
		GridLayout layout = new GridLayout(4, false);
		bitratePban.setLayout(layout);
		
		GridData data = new GridData();
		data.horizontalSpan = 2;
		data.grabExcessHorizontalSpace = true;
		
		bitratePban.setLayoutData(data);
		
		
		_btn_better_performance = new Button(bitratePban, SWT.PUSH);
		_btn_better_performance.setText(Messages.better_video_performance);
		
		_bitrate_scale = new Scale(bitratePban, SWT.NONE);

		
		_btn_better_quality = new Button(bitratePban, SWT.PUSH);
		_btn_better_quality.setText(Messages.better_video_quality);

		// Both buttons get the wider of their two preferred widths, so the scale sits between
		// buttons of equal size.
		Point p1 = _btn_better_performance.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		Point p2 = _btn_better_quality.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		
		data = new GridData();
		data.widthHint = Math.max(p1.x, p2.x);
		_btn_better_performance.setLayoutData(data);

		data = new GridData();
		data.widthHint = Math.max(p1.x, p2.x);
		_btn_better_quality.setLayoutData(data);
		
		//I put a label as spacer to continue right alignment in the layout
		Label spacer = new Label(videoPane, SWT.LEFT);
		GridData spacerData = new GridData();
		spacer.setLayoutData(spacerData);
		
		_lbl_bitrate = new Label(videoPane, SWT.CENTER);
		data = new GridData();
		data.horizontalSpan = 3;
		data.horizontalAlignment = GridData.CENTER;
		data.verticalAlignment = GridData.CENTER;
		_lbl_bitrate.setLayoutData(data);
		
		// A community maximum of 0 means no bitrate control; refreshBitrateScale returns early in
		// the same case, so the scale is never configured.
		if (CommunityAdapter.getMaxVideoBitRate() == 0) {
			_lbl_bitrate.setEnabled(false);
			_btn_better_performance.setEnabled(false);
			_bitrate_scale.setEnabled(false);
			_btn_better_quality.setEnabled(false);
		}

		alwaysShowMyVideoCheckbox = new Button(videoPane, SWT.CHECK);
		GridData layoutVideoCheckbox = new GridData();
		layoutVideoCheckbox.horizontalSpan = 4;
		layoutVideoCheckbox.horizontalAlignment = SWT.BEGINNING;
		alwaysShowMyVideoCheckbox.setLayoutData(layoutVideoCheckbox);
		alwaysShowMyVideoCheckbox.setSelection(VideoPreferences.isAlwaysShowMyVideo());
		alwaysShowMyVideoCheckbox.setText(Messages.always_show_my_video);
		alwaysShowMyVideoCheckbox.setEnabled(VideoPreferences.isAlwaysShowMyVideoEditable());

		// Performance level controls, excluded from the layout unless the auto tuner is enabled
		Label label = new Label(videoPane, SWT.WRAP | SWT.LEFT);
		data = new GridData();
		data.horizontalSpan = 4;
		data.horizontalAlignment = SWT.BEGINNING;
		// exclude removes the widget from the grid entirely, so the rows close up when the auto
		// tuner is off; it is hidden as well, else it is drawn where it was made.
		data.exclude = !VideoPerformanceAutoTuner.isEnabled();
		label.setLayoutData(data);
		label.setText(Messages.video_performance_level_blurb);
		label.setVisible(!data.exclude);

		// Like the blurb above, this label leaves the grid and is hidden when the auto tuner is
		// off.
		label = new Label(videoPane, SWT.LEFT);
		data = new GridData();
		data.horizontalAlignment = SWT.BEGINNING;
		data.exclude = !VideoPerformanceAutoTuner.isEnabled();
		label.setLayoutData(data);
		label.setText(Messages.video_performance_level_label);
		label.setVisible(!data.exclude);

		data = new GridData();
		data.horizontalAlignment = SWT.BEGINNING;
		data.horizontalSpan = 3;
		data.exclude = !VideoPerformanceAutoTuner.isEnabled();
		_performance_level_combo = new Combo(videoPane, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		_performance_level_combo.setLayoutData(data);
		// an excluded control keeps its own place and would be drawn over the camera's row
		_performance_level_combo.setVisible(!data.exclude);
		_performance_level_combo.setItems(new String[] {
				Messages.video_performance_level_faster,
				Messages.video_performance_level_normal,
				Messages.video_performance_level_slower
		});
		// A stored 1 shows as faster, -1 as slower, and any other value as normal; applySettings
		// uses the reverse mapping.
		int performanceLevel = Preferences.getVideoPerformanceLevel();
		_performanceLevel = Messages.video_performance_level_normal;
		if (performanceLevel == 1) {
			_performanceLevel = Messages.video_performance_level_faster;
		}
		else if (performanceLevel == -1) {
			_performanceLevel = Messages.video_performance_level_slower;
		}
		// On a read-only combo, setText selects the item with matching text.
		_performance_level_combo.setText(_performanceLevel);

		// Hide the bitrate controls
		bitratePban.setVisible(false);
		_lbl_bitrate.setVisible(false);
		bitrate_lbl.setVisible(false);
		spacer.setVisible(false);
		// Unlike exclude, these widgets keep their grid cells, so the columns stay aligned, but
		// one shared GridData shrinks each to a one-pixel hint; the bitrate row loses its
		// two-column span here.
		data = new GridData();
		data.heightHint = 1;
		data.widthHint = 1;
		bitratePban.setLayoutData(data);
		_lbl_bitrate.setLayoutData(data);
		bitrate_lbl.setLayoutData(data);
		spacer.setLayoutData(data);

	}

	// all listeners added to this class
	private void addListeners() {
		// adding SelectionListener
		_camera_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only records the choice; the controller gets the new camera when Preview is
				// pressed or on applySettings.
				if(!_cam.equals(_camera_combo.getItem(_camera_combo.getSelectionIndex()))){
					_cam = _camera_combo.getItem(_camera_combo.getSelectionIndex());
					_camChanged = true;
				}
			}
		});

		_performance_level_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Kept only in the field; nothing is stored until applySettings.
				String selected = _performance_level_combo.getText();
				if (!selected.equals(_performanceLevel)) {
					_performanceLevel = selected;
				}
			}
		});

		_camera_props.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A camera without a properties dialog gets an error dialog, while other service
				// errors are only logged.
				try {
					_videoDeviceController.showProperties();
				} catch (UnsupportedCapabilityException e2) {
					ErrorDialog errDialog = new ErrorDialog(_camera_props.getShell(),
							Messages.properties_launch_error_title, "",
							Messages.properties_video_error);
					errDialog.open();
				} catch (TelephonyServiceException e2) {
					if (logger.isLoggable(Level.SEVERE)) {
						logger.log(Level.SEVERE, e2.toString());
					}
				}
			}
		});

		_btn_preview.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The window object is made once and reused; each open() after a close builds a
				// new shell through configureShell, which creates a new _preview_canvas, so open()
				// must run before startLocalPreview.
				if (_preview_shell == null) {
					_preview_shell = new PreviewShell(_btn_preview.getShell());
				}
				_preview_shell.open();
				// The shell's dispose listener enables the button again, however the window is
				// closed.
				_btn_preview.setEnabled(false);
				try {
					// A pending camera change is pushed first so the preview shows the camera now
					// selected, not the one set when the page was built.
					if (_camChanged && _camera_combo.getItem(_camera_combo.getSelectionIndex()) != null &&
							!_camera_combo.getItem(_camera_combo.getSelectionIndex()).trim().equals("")) {
						_videoDeviceController.setCameraDevice(_camera_combo.getItem(_camera_combo.getSelectionIndex()));
						_camChanged = false;
					}
					_videoDeviceController.startLocalPreview(_preview_canvas);
					TelephonyCallHandler.setVideoPreviewOpen(true);
				} catch (TelephonyServiceException e2) {
					if (logger.isLoggable(Level.SEVERE)) {
						logger.log(Level.SEVERE, e2.toString());
					}
				}
			}
		});

		_btn_better_performance.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// In SWT, setSelection sends no selection event, so this button only moves the
				// scale and refreshes the label; the controller keeps its bitrate until
				// applySettings.
				_bitrate_scale.setSelection(_bitrate_scale.getSelection() - 1);
				refreshBitrateFields();
			}
		});
		
		_bitrate_scale.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Scale scale = (Scale) e.widget;
				try {
					// The scale position indexes the filtered list: with [128, 256, 384] and
					// position 2, 384 goes to the controller at once, unlike the two buttons.
					_videoDeviceController.setBitRate(_supportedBitrates[scale.getSelection()]);
					refreshBitrateFields();
				} catch (TelephonyServiceException e1) {
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, e1.getMessage(), e1);
					}
				}
			}
		});

		_btn_better_quality.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				_bitrate_scale.setSelection(_bitrate_scale.getSelection() + 1);
				refreshBitrateFields();
			}
		});
	}

	private void refreshBitrateFields() {
		int selection = _bitrate_scale.getSelection();
		// Each end of the scale disables the matching button; the label is filled only once the
		// bitrate array has entries.
		_btn_better_performance.setEnabled(selection != _bitrate_scale.getMinimum());
		_btn_better_quality.setEnabled(selection != _bitrate_scale.getMaximum());
		if (_supportedBitrates != null && _supportedBitrates.length > 0) {
			int currentBitrate = getCurrentBitrate();
			_lbl_bitrate.setText(MessageFormat.format(Messages.video_bitrate_kbyte, currentBitrate));
		}
	}

	/**
	 * The controller's rates are filtered by the community maximum: with 128 to 1920 and a maximum
	 * of 512 the scale gets positions 0 to 3 for [128, 256, 384, 512]. If the current rate is 384,
	 * position 2 is selected. If it is not in the list, no selection is set here.
	 */
	private void refreshBitrateScale() {
		try {
			List supported = _videoDeviceController.getSupportedBitRates();
			int m = CommunityAdapter.getMaxVideoBitRate();
			if (m == 0) {
				return; //bitrate control is not available.
			}
			List s = new ArrayList();
			for (int i = 0; i < supported.size(); i++) {
				Integer value = (Integer)supported.get(i);
				// Auto-unboxing, so each entry must be an Integer.
				if (value <= m) {
					s.add(value);
				}
			}
			// With fewer than two positions, _supportedBitrates is not reassigned and the controls
			// are disabled.
			if (s.size() < 2) {
				disableBitrateControls();
				return; //the scale needs at least two positions.
			}
			_supportedBitrates = new int[s.size()];
			_initialBitrate = _videoDeviceController.getBitRate();
			_bitrate_scale.setIncrement(1);
			_bitrate_scale.setPageIncrement(1);
			_bitrate_scale.setMinimum(0);
			_bitrate_scale.setMaximum(_supportedBitrates.length - 1);
			for (int i = 0; i < s.size(); i++) {
				_supportedBitrates[i] = (Integer)s.get(i);
				if (_supportedBitrates[i] == _initialBitrate) {
					_bitrate_scale.setSelection(i);
				}
			}
		} catch (TelephonyServiceException e2) {
			// On a service failure the controls are disabled, so later isEnabled checks skip
			// reading the array.
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, e2.getMessage(), e2);
			}
			disableBitrateControls();
			return;
		}

		refreshBitrateFields();
	}

	private void disableBitrateControls() {
		_lbl_bitrate.setEnabled(false);
		_btn_better_performance.setEnabled(false);
		_bitrate_scale.setEnabled(false);
		_btn_better_quality.setEnabled(false);
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException when the array is empty or shorter than the position,
	 * so callers first check that the scale is enabled.
	 */
	private int getCurrentBitrate() {
		return _supportedBitrates[_bitrate_scale.getSelection()];
	}

	public void applySettings() throws TelephonyServiceException {
		
		// VideoPreferences keeps the raw selected item, even the blank placeholder; the controller
		// and Preferences are updated only for a non-blank name.
		VideoPreferences.setCamera(_camera_combo.getItem(_camera_combo.getSelectionIndex()));
		
		if(_camera_combo.getText() != null && !_camera_combo.getText().trim().equals("")) {
			_videoDeviceController.setCameraDevice(_camera_combo.getText());
			// Store the camera in Preferences as well
			Preferences.setCameraDevice(_camera_combo.getText().trim());			
		}
		// Reverse of the mapping in createContents: faster is 1, slower is -1, anything else 0.
		int level = 0;
		if (Messages.video_performance_level_faster.equals(_performanceLevel)) {
			level = 1;
		}
		else if (Messages.video_performance_level_slower.equals(_performanceLevel)) {
			level = -1;
		}
		Preferences.setVideoPerformanceLevel(level);
		// Both the controller and Preferences are updated only when the scale was moved away from
		// the starting rate.
		if (_bitrate_scale.isEnabled() && getCurrentBitrate() != _initialBitrate) {
			_videoDeviceController.setBitRate(getCurrentBitrate());
			Preferences.setVideoBitrate(getCurrentBitrate());
  	}
		
		// Stored as the text "true" or "false".
		VideoPreferences.setAlwaysShowMyVideo(String.valueOf(alwaysShowMyVideoCheckbox.getSelection()));

		// PreviewShell.close also stops the local preview and clears the open-preview flag.
		if (_preview_shell != null) {
			_preview_shell.close();			
		}
	}

	public void cancel() throws TelephonyServiceException {
		// The saved camera is restored, or the first combo item when none is saved and that item
		// is not blank. The controller bitrate is reset because dragging the scale changes it at
		// once.
		if(VideoPreferences.getCamera() != null && !VideoPreferences.getCamera().trim().equals("")) {
			_videoDeviceController.setCameraDevice(VideoPreferences.getCamera());
		} else {
			if(_camera_combo.getItem(0) != null && !_camera_combo.getItem(0).trim().equals("")) {
				_videoDeviceController.setCameraDevice(_camera_combo.getItem(0));
			}
		}
		if (_bitrate_scale.isEnabled() && getCurrentBitrate() != _initialBitrate) {
			_videoDeviceController.setBitRate(_initialBitrate);
		}

		if (_preview_shell != null) {
			_preview_shell.close();
		}
	}
	
	public void setDefaultPrefs() {
		// Only the widgets and the controller bitrate are reset; nothing is stored until
		// applySettings.
		_camera_combo.select(0);
		if (_bitrate_scale.isEnabled() && getCurrentBitrate() != _initialBitrate) {
			try {
				_videoDeviceController.setBitRate(_initialBitrate);
			} catch (TelephonyServiceException e) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, e.getMessage(), e);
				}
			}
		}
		
		alwaysShowMyVideoCheckbox.setSelection(false);
		_performanceLevel = Messages.video_performance_level_normal;
		_performance_level_combo.setText(_performanceLevel);
	}

	/**
	 * Returns true at the first connected call that carries video.
	 */
	private boolean isVideoCallActive() {
		boolean isVideoCallActive = false;
		Iterator it = CallHandler.getConnectedCalls().iterator();
		while (it.hasNext()) {
			Call call = (Call) it.next();
			if (call.isVideoCall()) {
				isVideoCallActive = true;
				break;
			}
		}
		return isVideoCallActive;
	}	
	
	/**
	 * JFace window that holds the preview canvas, a label naming the camera and a Close button.
	 */
	private class PreviewShell extends Window {

		public PreviewShell(Shell parent) {
			super(parent);
			// Only a close trim is requested, so the window has no resize or maximize trim.
			setShellStyle(SWT.CLOSE | Window.getDefaultOrientation());
		}

		protected void configureShell(Shell shell) {
			shell.setText(Messages.camera_preview);
			shell.setImages(Window.getDefaultImages());

			// configureShell runs each time the window creates a new shell, so all of its widgets
			// are rebuilt on every open.
			createContents(shell);
		}

		private void createContents(final Shell shell) {
			GridLayout compLayout = new GridLayout();
			compLayout.numColumns = 1;
			shell.setLayout(compLayout);

			// Create the Call Info pane controls
			Label activeCam = new Label(shell, SWT.NONE);

			// The mnemonic is removed from the camera label text before the selected camera's name
			// is added.
			activeCam.setText(SwtUtils.removeMnemonic(Messages.camera) + " " + _camera_combo.getItem(_camera_combo.getSelectionIndex()));

			_preview_canvas = new Canvas(shell, SWT.LEFT_TO_RIGHT);
			_preview_canvas.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_BLACK));
			GridData vLayoutData = new GridData();
			vLayoutData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_CENTER;
			vLayoutData.verticalAlignment = SWT.FILL;

			// The canvas takes the preferred video client area size, and pack() then sizes the
			// shell around it.
			Point pack_size = Preferences.getPreferredVideoClientAreaSize();

			vLayoutData.widthHint = pack_size.x;
			vLayoutData.heightHint = pack_size.y;

			_preview_canvas.setLayoutData(vLayoutData);

			Button btn_close = new Button(shell, SWT.PUSH);
			btn_close.setText(Messages.close);
			GridData btn_data = new GridData();
			btn_data.horizontalAlignment = SWT.CENTER;
			btn_close.setLayoutData(btn_data);

			btn_close.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					if (!shell.isDisposed()) {
						shell.close();
					}
				}
			});
			
			// Enables Preview again after the shell is disposed, whether by the Close button, the
			// window trim or close().
			shell.addDisposeListener(new DisposeListener() {
				  public void widgetDisposed(DisposeEvent e) {
				    _btn_preview.setEnabled(true);
				  }
				});
			
			shell.pack();
			shell.redraw();
		}

		/**
		 * The preview is stopped and the flag cleared before the shell goes. The canvas reference
		 * is dropped because the next open makes a new one. A service failure is logged and the
		 * window still closes.
		 */
		public boolean close() {
			try {
				TelephonyCallHandler.setVideoPreviewOpen(false);
				_videoDeviceController.stopLocalPreview();
				_preview_canvas = null;
			} catch (TelephonyServiceException e2) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, e2.toString());
				}
			}
			return super.close();
		}

	}

}
