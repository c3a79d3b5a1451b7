/*
 * Builds an SWT panel for choosing microphone, speaker and ringing devices, with PulseAudio
 * controls on Linux and a microphone-boost option, and then pushes the choices to the device
 * controller and to Preferences. The constructor gets the controller from the call manager and
 * reads support-link tags from the plug-in preference store, then builds the widgets. Device lists
 * come from the controller, and the stored preferences pick each combo's first selection. When
 * inCall is true, input and output changes apply as soon as they are selected, and the ring row
 * and mic-boost controls are never built. Otherwise the owner calls applySettings to commit the
 * choices, or setDefaultPrefs to reset the widgets, while handleClose commits only the input and
 * output choices.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.ui.util.EclipseRestartUtil;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.ui.widgets.HyperlinkLabel;
import com.ibm.collaboration.realtime.util.OSUtils;
import com.ibm.collaboration.realtime.util.PulseAudioDeviceInfo;
import com.ibm.icu.util.StringTokenizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class AudioDeviceSettings {
	private static final Logger logger = Logger.getLogger(AudioDeviceSettings.class
			.getPackage()
			.getName());

	private static final String CNAME = AudioDeviceSettings.class.getName();
	private static final String PULSE_DEVICE_NAME="pulse";
	/**
	 * Pause, in milliseconds, between asking for a PulseAudio restart and reading its running
	 * state again for the status label.
	 */
	private static final int SLEEP_MS_AFTER_RESTART_PULSE=3000; // ms

	private AudioVideoDeviceController plugin;
	private Combo deviceInCombo;
	private Combo deviceOutCombo;
	private Combo deviceRingCombo;
	private Composite comp;

	private Button micBoostCheckBox;

	// Linux specific controls
	private Button pulseAudioCheckBox=null;
	private Button pulseAudioRestartButton=null;
	/**
	 * Checkbox state as read from the controller's usePulseAudio feature at build time;
	 * applySettings writes the pulse features only when the current selection differs from this.
	 */
	private boolean pulseAudioOriginalSelection=false;
	private Label pulseAudioStatus=null;

	/**
	 * Positions chosen from the stored preferences; 0, the first entry, when no stored name
	 * matches.
	 */
	protected int indexAudioIn, indexAudioOut, indexAudioRing;
	/**
	 * Single-entry lists used when the controller returns null or throws; replaced by the
	 * controller's lists otherwise.
	 */
	private String[] audioIn = new String[] { Messages.default_device};
	private String[] audioOut = new String[] { Messages.default_device};

	/**
	 * May be switched on later in createContents from the controller's usePulseAudio feature.
	 */
	boolean pulseSupported = OSUtils.platformSupportsPulseAudio();
	boolean enablePulseAudioRestart = Preferences.getEnablePulseAudioRestartButton();
	/**
	 * Trimmed tokens of the comma-separated "deviceIds" preference; selection listeners match
	 * combo text against them to show a support link.
	 */
	private final ArrayList<String> tags = new ArrayList<String>();

	/**
	 * If the controller lookup throws, the error is logged, plugin stays null and the widgets are
	 * still built.
	 */
	public AudioDeviceSettings(Composite parent, CallManager callManager, boolean inCall) {
		try {
			plugin = ((CallManagerInternal)callManager).getAudioVideoDeviceController();
		} catch (TelephonyServiceException e) {
			if (logger.isLoggable(Level.SEVERE))
				logger.log(
						Level.SEVERE,
						LogMessages.cannot_get_audioDeviceController,
						e);
		}
		// Tags must be loaded before the widgets are built, because createSelectionListeners adds
		// no listener while the tag list is empty.
		setDeviceTags();
		createContents(parent, inCall);
	}

	public void init(IWorkbench workbench) {

	}

	protected Control createContents(Composite parent, boolean inCall) {
		if (!pulseSupported) {
			// Fall back to the controller's feature setting.
			try {
				// The controller's own feature flag can turn PulseAudio support on even when the
				// platform check says no.
				pulseSupported = plugin.isFeatureEnabled("usePulseAudio");
			} catch (Exception e) {
				logger.logp(Level.WARNING, CNAME, "createContents", e
						.getMessage(), e);
			}
		}
		try {
			// A null list keeps the previous array, so each combo always has at least one item to
			// select.
			List<String> availableDevices = plugin.getAvailableSpeakerDevices();
			if (availableDevices!=null) {
				audioOut = availableDevices.toArray(new String[availableDevices.size()]);
			}
			availableDevices = plugin.getAvailableMicrophoneDevices();
			if (availableDevices!=null) {
				audioIn = availableDevices.toArray(new String[availableDevices.size()]);
			}
		} catch (TelephonyServiceException e) {
			if (logger.isLoggable(Level.SEVERE))
				logger.log(
						Level.SEVERE,
						LogMessages.cannot_create_layout);
		}

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();

		// Three columns: a label, then a combo spanning two cells; full-width rows span all three.
		layout.numColumns = 3;

		composite.setLayout(layout);
		GridData data = new GridData();

		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;

		composite.setLayoutData(data);

		comp = composite;

		// The PulseAudio rows are built only on Linux with ALSA present; elsewhere
		// pulseAudioCheckBox stays null, which later code uses as the test for this mode.
		if (OSUtils.isLinux() && TelephonyUIPlugin.getDefault().isAlsaAvailable()) {
			boolean pulseAudioRunning = TelephonyUIPlugin.getDefault()
					.isPulseAudioRunning();

			boolean pulseAudioConfigured = false;
			// Configured means "pulse" is in both lists; e.g. audioIn [default, pulse] and
			// audioOut [default] give true after the first loop, then false after the second. If
			// audioOut is null, a match in audioIn alone is enough.
			if (pulseSupported) {
				// Presence of "pulse" entries in device lists
				// may indicate whether "use pulse" has been configured.
				if (audioIn!=null) {
					for (int i=0; pulseAudioConfigured==false && i<audioIn.length; i++) {
						if (audioIn[i].equals(PULSE_DEVICE_NAME)) {
							pulseAudioConfigured=true;
						}
					}
				}
				if (pulseAudioConfigured && audioOut!=null) {
					pulseAudioConfigured=false;
					for (int i=0; pulseAudioConfigured==false && i<audioOut.length; i++) {
						if (audioOut[i].equals(PULSE_DEVICE_NAME)) {
							pulseAudioConfigured=true;
						}
					}
				}
			}

			// The checkbox spans two cells; the third is the restart button or a placeholder
			// label, so the grid stays aligned.
			pulseAudioCheckBox = new Button(composite, SWT.CHECK);
			data = new GridData();
			data.horizontalSpan = 2;

			pulseAudioCheckBox.setLayoutData(data);
			pulseAudioCheckBox.setText(Messages.use_pulseaudio);

			// When unsupported, the box is disabled but still shows the controller's current
			// value.
			pulseAudioCheckBox.setEnabled(pulseSupported);

			try {
				pulseAudioCheckBox.setSelection(plugin
					.isFeatureEnabled("usePulseAudio"));
				pulseAudioOriginalSelection = pulseAudioCheckBox.getSelection();
				if (pulseAudioRestartButton != null)
					pulseAudioRestartButton
						.setEnabled(pulseAudioOriginalSelection);
			} catch (Exception e) {
				logger.logp(Level.WARNING, CNAME, "createContents", e
						.getMessage(), e);
			}
			pulseAudioCheckBox.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}

				// Checking PulseAudio enables the restart button and disables the input and output
				// combos, because in that mode only the ring device is chosen here.
				public void widgetSelected(SelectionEvent e) {
					if (pulseAudioRestartButton != null) {
						pulseAudioRestartButton
								.setEnabled(pulseAudioCheckBox.getSelection());
					}
					boolean pulseAudioUnchecked = !pulseAudioCheckBox.getSelection();
					deviceInCombo.setEnabled(pulseAudioUnchecked);
					deviceOutCombo.setEnabled(pulseAudioUnchecked);
				}

			});

			if (enablePulseAudioRestart && pulseSupported) {
				pulseAudioRestartButton = new Button(composite, SWT.PUSH);
				pulseAudioRestartButton.setText(Messages.restartPulse);
				pulseAudioRestartButton.addSelectionListener(new SelectionListener() {
					public void widgetDefaultSelected(SelectionEvent e) {
					}

					// Asks the plug-in to restart PulseAudio, waits, then reports whether it is
					// running, in red if not.
					public void widgetSelected(SelectionEvent e) {
						restartPulseAudio();

						// Give pulse audio time to restart before updating the status.
						try {Thread.sleep(SLEEP_MS_AFTER_RESTART_PULSE);} catch (Exception ex) {}
						if (TelephonyUIPlugin.getDefault()
								.isPulseAudioRunning()) {
							pulseAudioStatus
									.setText(Messages.program_running);
						} else {
							pulseAudioStatus.setForeground(comp.getDisplay()
									.getSystemColor(SWT.COLOR_RED));
							pulseAudioStatus
									.setText(Messages.program_not_running);
						}

					}
				});
			}
			else {
				// Placeholder cell
				new Label(composite, SWT.NONE);
			}
			// Status row: the not-configured message takes priority over the running check; both
			// failure messages are shown in red.
			if (pulseSupported) {
				Label label = new Label(composite, SWT.NONE);
				data = new GridData();
				data.horizontalAlignment = SWT.BEGINNING;
				label.setLayoutData(data);
				label.setText(Messages.pulseaudio_status);

				pulseAudioStatus = new Label(composite, SWT.NONE);
				data = new GridData();
				data.grabExcessHorizontalSpace = true;
				data.horizontalAlignment = SWT.FILL;
				data.horizontalSpan=2;
				pulseAudioStatus.setLayoutData(data);

				if (!pulseAudioConfigured) {
					pulseAudioStatus.setForeground(comp.getDisplay().getSystemColor(
							SWT.COLOR_RED));
					pulseAudioStatus.setText(Messages.alsa_pulse_not_configured);
				}
				else if (pulseAudioRunning) {
					pulseAudioStatus.setText(Messages.program_running);
				} else {
					pulseAudioStatus.setForeground(comp.getDisplay().getSystemColor(
							SWT.COLOR_RED));
					pulseAudioStatus.setText(Messages.program_not_running);
				}
			}
			data = new GridData();
			data.horizontalAlignment = SWT.BEGINNING;

		}

		// Audio In line
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.audio_in);
		data = new GridData();
		data.horizontalAlignment = SWT.BEGINNING;

		label.setLayoutData(data);
		deviceInCombo = new Combo(composite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		data = new GridData();
		data.widthHint = 400;
		data.horizontalSpan = 2;
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = SWT.FILL;

		deviceInCombo.setLayoutData(data);

		// Match is on trimmed text; e.g. a stored " USB Mic " matches "USB Mic" at position 2, so
		// indexAudioIn is 2, and with no match it stays 0.
		indexAudioIn = 0;

		if (Preferences.getDeviceIn() != null) {
				for (int i = 0; i < audioIn.length; i++) {
					if (audioIn[i].trim().equals(Preferences.getDeviceIn().trim())) {
						indexAudioIn = i;
						break;
					}
				}
		}
		HyperlinkLabel desc;
		// Full-width support-link row, excluded from layout until a tag match makes it visible.
		desc = new HyperlinkLabel(composite, SWT.NONE);
		createSelectionListeners(composite, deviceInCombo, desc);

		if (logger.isLoggable(Level.FINE)) {
			StringBuffer sb = new StringBuffer();
			sb.append("AudioDeviceSettings/audioIn[]=#START#");
			for (int i=0;i<audioIn.length;i++) {
				sb.append("\n/S/").append(audioIn[i]).append("/E/");
			}
			sb.append("\nAudioDeviceSettings/audioIn[]=#END#");
			logger.fine(sb.toString());
		}

		// Items are set after the index is found, so select points into the same array that was
		// searched.
		deviceInCombo.setItems(audioIn);
		deviceInCombo.select(indexAudioIn);
		// Editability comes from the plug-in, keyed by the preference name.
		deviceInCombo.setEnabled(TelephonyUIPlugin.getDefault().isEditable("deviceIn"));
		//
		// When in a call, apply the device change immediately and store it
		// in the preferences ...
		//
		if (inCall) {
			// In a call, any running audio test is stopped before the switch; the preference is
			// stored even if the controller call fails.
			deviceInCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					try {
						plugin.stopAudioTest();
						plugin.setMicrophoneDevice(deviceInCombo.getText());
					} catch (TelephonyServiceException e1) {
						e1.printStackTrace();
					}
					Preferences.setDeviceIn(deviceInCombo.getText());
				}
			});
		}

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.audio_out);
		data = new GridData();
		data.horizontalAlignment = SWT.BEGINNING;

		label.setLayoutData(data);
		deviceOutCombo = new Combo(composite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		data = new GridData();
		data.widthHint = 400;
		data.horizontalSpan = 2;
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = SWT.FILL;

		deviceOutCombo.setLayoutData(data);

		indexAudioOut = 0;

		if (Preferences.getDeviceOut() != null) {
				for (int i = 0; i < audioOut.length; i++) {
					if (audioOut[i].trim().equals(
							Preferences.getDeviceOut().trim())) {
						indexAudioOut = i;
						break;
					}
				}
		}

		if (logger.isLoggable(Level.FINE)) {
			StringBuffer sb = new StringBuffer();
			sb.append("AudioDeviceSettings/audioOut[]=#START#");
			for (int i=0;i<audioOut.length;i++) {
				sb.append("\n/S/").append(audioOut[i]).append("/E/");
			}
			sb.append("\nAudioDeviceSettings/audioOut[]=#END#");
			logger.fine(sb.toString());
		}
		desc = new HyperlinkLabel(composite, SWT.NONE);
		createSelectionListeners(composite, deviceOutCombo, desc);

		deviceOutCombo.setItems(audioOut);
		deviceOutCombo.select(indexAudioOut);
		deviceOutCombo.setEnabled(TelephonyUIPlugin.getDefault().isEditable("deviceOut"));
		//
		// When in a call, apply the device change immediately and store it
		// in the preferences ...
		//
		if (inCall) {
			deviceOutCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					try {
						plugin.stopAudioTest();
						plugin.setSpeakerDevice(deviceOutCombo.getText());
					} catch (TelephonyServiceException e1) {
						e1.printStackTrace();
					}
					Preferences.setDeviceOut(deviceOutCombo.getText());
				}
			});
		}

		// The ring row and mic-boost controls exist only outside a call; deviceRingCombo and
		// micBoostCheckBox stay null otherwise.
		if (!inCall) {
			label = new Label(composite, SWT.NONE);
			label.setText(Messages.ringing);

			data = new GridData();
			data.horizontalAlignment = SWT.BEGINNING;
			data.verticalAlignment = GridData.CENTER;

			label.setLayoutData(data);
			deviceRingCombo = new Combo(composite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);

			data = new GridData();
			data.widthHint = 400;
			data.horizontalSpan = 2;
			data.grabExcessHorizontalSpace = true;
			data.horizontalAlignment = SWT.FILL;

			deviceRingCombo.setLayoutData(data);

			indexAudioRing = 0;

			if (OSUtils.isLinux() && pulseAudioCheckBox!=null && pulseAudioCheckBox.getSelection()) {
				String[] lines=null;
				// In PulseAudio mode the ring list is the default entry followed by each sink's
				// display name; e.g. two sinks A and B give [default, A, B], filled from position
				// 1.
				List<PulseAudioDeviceInfo> sinks = PulseAudioDeviceInfo.getSinks();
				if (sinks!=null && sinks.size()>0) {
					int line=1;
					lines = new String[sinks.size()+1];
					for (PulseAudioDeviceInfo device : sinks) {
						lines[line++] = device.getDisplayName();
					}
				}
				else {
					lines = new String[1];
				}
				lines[0] = Messages.default_device;
				deviceRingCombo.setItems(lines);

				String preferredSink = Preferences.getDeviceRing();

				// A stored "pulse" maps back to the default entry, matching applySettings, which
				// stores "pulse" when the default entry is chosen; the search starts at 1 so the
				// default label itself is never matched by text.
				if (preferredSink != null) {
					if (!preferredSink.equals(PULSE_DEVICE_NAME)) {
						for (int i = 1; i < lines.length; i++) {
							if (lines[i].trim().equals(
									Preferences.getDeviceRing().trim())) {
								indexAudioRing = i;
								break;
							}
						}
					}
					else {
						indexAudioRing = 0;
					}
				}
			}
			else {
				// Outside PulseAudio mode the ring list reuses the speaker list and matches the
				// stored ring name against it.
				if (Preferences.getDeviceRing() != null) {
						for (int i=0;i<audioOut.length;i++) {
							if (audioOut[i].trim().equals(Preferences.getDeviceRing().trim())) {
								indexAudioRing = i;
								break;
							}
						}
				}
				deviceRingCombo.setItems(audioOut);
			}
			desc = new HyperlinkLabel(composite, SWT.NONE);
			createSelectionListeners(composite, deviceRingCombo, desc);

			deviceRingCombo.select(indexAudioRing);
			deviceRingCombo.setEnabled(TelephonyUIPlugin.getDefault().isEditable("deviceRing"));

			// With pulse audio, only the ring device is selectable ...
			if (OSUtils.isLinux() && pulseAudioCheckBox!=null && pulseAudioCheckBox.getSelection()) {
				deviceInCombo.setEnabled(false);
				deviceOutCombo.setEnabled(false);
			}

			// A FormLayout composite spanning the whole row, so the label can be placed by pixel
			// offset next to the narrow checkbox.
			Composite lhs = new Composite(composite, SWT.NONE);
			data = new GridData();
			data.horizontalAlignment = SWT.BEGINNING;
			data.horizontalSpan = 3;
			lhs.setLayoutData(data);
			lhs.setLayout(new FormLayout());

			// The checkbox is narrowed to 16 px and has no text of its own (GTK draws a check box's
			// text past its width, over the label); the separate label shows the wording instead.
			micBoostCheckBox = new Button(lhs, SWT.CHECK);
			// Checked means boost disabled; applySettings passes the inverse to the controller.
			micBoostCheckBox.setSelection(Preferences.isMicBoostDisabled());
			micBoostCheckBox.setEnabled(TelephonyUIPlugin.getDefault().isEditable("mic_boost_disabled"));

			final Label micBoostLabel=new Label(lhs, SWT.NONE);
			micBoostLabel.setText(Messages.disable_microphone_boost);
			micBoostLabel.setEnabled(TelephonyUIPlugin.getDefault().isEditable("mic_boost_disabled"));
			// Puts the label above the checkbox in drawing order so the label stays visible where
			// the two overlap.
			micBoostLabel.moveAbove(micBoostCheckBox);

			// Label offset from the left edge: 16 px, the checkbox width, or 20 px in
			// high-contrast mode.
			int indentLabelForCheckBox=16;
			if (SwtUtils.usingHighContrast())
				indentLabelForCheckBox =20; // wider indent in high contrast mode

			FormData fd = new FormData();
			fd.width = 16;
			micBoostCheckBox.setLayoutData(fd);

			fd = new FormData();
			fd.left = new FormAttachment(0, indentLabelForCheckBox);
			fd.top = new FormAttachment(0, 2);
			micBoostLabel.setLayoutData(fd);

			// Focus changes redraw the label so its paint listener can draw or drop the focus
			// rectangle, since the text-less checkbox cannot show focus itself.
			micBoostCheckBox.addFocusListener(new FocusListener(){
				public void focusGained(FocusEvent e) {
					micBoostLabel.redraw();
				}
				public void focusLost(FocusEvent e){
					micBoostLabel.redraw();
				}
			});
			micBoostLabel.addPaintListener(new PaintListener(){
				public void paintControl(PaintEvent e) {
					if (micBoostCheckBox.isFocusControl()){
						e.gc.drawFocus(0, 0, micBoostLabel.getSize().x, micBoostLabel.getSize().y);
					}
				}
			});
			// A click on the label focuses the checkbox and flips it, so the label acts as the
			// checkbox's text.
			micBoostLabel.addMouseListener(new MouseAdapter(){
				public void mouseDown(MouseEvent e) {
					micBoostCheckBox.setFocus();
					micBoostCheckBox.setSelection(!micBoostCheckBox.getSelection());
				}
			});

			Label disableMicBoostInfoLabel = new Label(composite, SWT.WRAP);
			disableMicBoostInfoLabel.setText(Messages.microphone_boost_note);
			data = new GridData();
			data.horizontalSpan = 3;
			disableMicBoostInfoLabel.setLayoutData(data);

		}

		// Off Linux, a link to the system sound settings is added only when the input or output
		// combo shows the Windows default-device entry.
		if (!OSUtils.isLinux()) {
			if (deviceInCombo.getText().equals(Messages.windows_default_audio_device) ||
					deviceOutCombo.getText().equals(Messages.windows_default_audio_device))
				createLink();
		}
		return composite;

	}

	/**
	 * Commit order: stop any audio test, switch PulseAudio if the checkbox changed, save devices,
	 * save mic boost, then prompt for restart if the controller asks for one. Errors from the
	 * device step are logged; errors from the other controller calls are thrown to the caller.
	 */
	public void applySettings() throws TelephonyServiceException {
		plugin.stopAudioTest();
		if (pulseAudioCheckBox!=null && pulseAudioCheckBox.getSelection()!=pulseAudioOriginalSelection) {
			boolean pulseAudioNow = pulseAudioCheckBox.getSelection();
			// The "oss" feature is set false whichever way PulseAudio was switched.
			plugin.setFeature("oss", Boolean.toString(false));
			plugin.setFeature("usePulseAudio", Boolean.toString(pulseAudioNow));
		}

		try {
			boolean enablePulseAudio=(pulseAudioCheckBox!=null&&pulseAudioCheckBox.getSelection())?true:false;
			if (deviceOutCombo != null) {
				// In PulseAudio mode only the ring device is stored, the default entry is stored
				// as "pulse", and null is passed for input and output.
				if (enablePulseAudio) {
					// In this case our preference should relate to ring only.
					String preferredSink = deviceRingCombo.getText();
					if (preferredSink.equals(Messages.default_device)) {
						preferredSink=PULSE_DEVICE_NAME;
					}
					Preferences.setDeviceRing(preferredSink);

					TelephonyUIPlugin.getDefault().setAudioDevice(null,
							null, preferredSink);
				}
				else {
					TelephonyUIPlugin.getDefault().setAudioDevice(
							deviceInCombo.getText(),
							deviceOutCombo.getText(),
							deviceRingCombo.getText());

					Preferences.setDeviceIn(deviceInCombo.getText());
					Preferences.setDeviceOut(deviceOutCombo.getText());
					Preferences.setDeviceRing(deviceRingCombo.getText());
				}
			}
			// The mic-boost setting is written only when its checkbox exists, outside a call, and
			// PulseAudio is not selected.
			if (micBoostCheckBox!=null && !enablePulseAudio) {
				plugin.setMicrophoneBoostEnabled(!micBoostCheckBox.getSelection());
				Preferences.setDisableMicBoost(micBoostCheckBox.getSelection());
			}
		} catch (TelephonyServiceException e) {
			if (logger.isLoggable(Level.SEVERE))
				logger.log(
						Level.SEVERE,
						LogMessages.cannot_set_audio_device,
						e);
		}

		// Checked after all settings are written, so the controller can report a restart need
		// caused by any of them.
		if (plugin.isFeatureEnabled("restartRequired")) {
			EclipseRestartUtil.displaySyncRestartUIPrompt();
		}
	}

	/**
	 * Resets widgets only: first entry in each combo, boost not disabled, and on Linux with ALSA
	 * PulseAudio checked. Nothing is stored until applySettings runs.
	 */
	public void setDefaultPrefs() {
		if (logger.isLoggable(Level.FINE))
			logger.fine(LogMessages.SoundDevices_0);
		deviceInCombo.select(0);
		deviceOutCombo.select(0);
		deviceRingCombo.select(0);
		micBoostCheckBox.setSelection(false);

		if (OSUtils.isLinux()) {
			if (TelephonyUIPlugin.getDefault().isAlsaAvailable()) {
				if (pulseAudioCheckBox!=null)
					pulseAudioCheckBox.setSelection(true);
			}
		}
	}

	private void restartPulseAudio() {
		TelephonyUIPlugin.getDefault().restartPulseAudio();
	}

	/**
	 * Splits the stored ids on commas and trims each; e.g. "abc, def" gives [abc, def], and an
	 * empty string gives no tags.
	 */
	private void setDeviceTags() {
		IPreferenceStore prefs = TelephonyUIPlugin.getDefault()
				.getPreferenceStore();
		String deviceIds = prefs.getString("deviceIds");
		StringTokenizer st = new StringTokenizer(deviceIds, ",");
		if (st == null) {
			return;
		}
		while (st.hasMoreTokens()) {
			String tag = st.nextToken().trim();
			tags.add(tag );
		}
	}

	/**
	 * Always sets the link row's layout data (full width, right aligned, excluded); the listener
	 * is added only when tags exist.
	 */
	private void createSelectionListeners(final Composite composite,
			final Combo combo, final HyperlinkLabel desc) {

		if (desc != null) {
			GridData fd = new GridData();
			fd.horizontalSpan = 3;
			fd.exclude = true;
			fd.grabExcessHorizontalSpace = true;
			fd.horizontalAlignment = GridData.END;
			desc.setLayoutData(fd);
		}

		if (tags.isEmpty() || desc == null || combo == null) {
			return;
		}

		combo.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}

				// The first tag contained in the combo text wins; e.g. tag "abc" reads the keys
				// "deviceIdSupportLinkabc" and "deviceIdSupportLinkTextabc", with a stock link
				// text when the second is empty. With no match the row is hidden.
				public void widgetSelected(SelectionEvent e) {
					boolean found = false;
					for (int i = 0; i < tags.size(); i++) {
						if (combo.getText().contains(tags.get(i))) {
							IPreferenceStore prefs = TelephonyUIPlugin
									.getDefault().getPreferenceStore();
							String url = prefs.getString("deviceIdSupportLink"+tags.get(i));
							if (url == null)
								return;
							String text = prefs
							.getString("deviceIdSupportLinkText"+tags.get(i));
							if (text == null || text.length() == 0)
								text = Messages.support_link_text;
							desc.setTextAndUrl(text, url);
							desc.setVisible(true);
							found = true;
							// Relayout runs only while the panel and its shell are alive, since
							// the listener can fire after the dialog closes.
							if (!comp.isDisposed()
									&& comp.getShell() != null
									&& !comp.getShell().isDisposed()) {
								GridData fd = (GridData) desc.getLayoutData();
								fd.exclude = false;
								comp.layout();
								comp.getShell().layout(true, true);
								comp.getShell().redraw();
							}
							break;
						}
					}
					if (!found) {
						desc.setVisible(false);
					}
				}
			});
	}
	/**
	 * Created only by createContents, and only once per panel.
	 */
	private Hyperlink _link;
	private void createLink() {
		GridData gd = new GridData ();
		gd.horizontalSpan = 3;
		gd.horizontalAlignment = GridData.BEGINNING;
		_link = new Hyperlink(comp, SWT.NONE);
		_link.setText(Messages.operating_system_devices_link);
		_link.setForeground(Display.getDefault ().getSystemColor(SWT.COLOR_BLUE));
		_link.setUnderlined(true);
		_link.setLayoutData(gd);

		_link.addHyperlinkListener(new IHyperlinkListener(){
			// On Windows this opens the Sound control panel and on macOS the Sound preference
			// pane; other systems do nothing. Launch failures are printed.
			public void linkActivated(HyperlinkEvent e) {
				if (OSUtils.isWin32()){
					try {
						Runtime.getRuntime().exec("control mmsys.cpl sounds");
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				if (OSUtils.isMac()){
					try {
						Runtime.getRuntime().exec("open /system/library/preferencepanes/sound.prefpane");
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			public void linkEntered(HyperlinkEvent e) {}
			public void linkExited(HyperlinkEvent e) {}
		});
	}

	/**
	 * Applies and stores the input and output choices whatever the PulseAudio mode, stopping any
	 * audio test before each switch. Both preferences are written even if a controller call fails.
	 */
	public void handleClose(){

		try {
			plugin.stopAudioTest();
			plugin.setMicrophoneDevice(deviceInCombo.getText());
			plugin.stopAudioTest();
			plugin.setSpeakerDevice(deviceOutCombo.getText());
		} catch (TelephonyServiceException e1) {
			e1.printStackTrace();
		}
		Preferences.setDeviceIn(deviceInCombo.getText());
		Preferences.setDeviceOut(deviceOutCombo.getText());
	}
}
