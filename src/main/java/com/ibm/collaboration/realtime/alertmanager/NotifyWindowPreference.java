/*
 * An abstract base for one section of the alerts page: createControl builds a sound check box with
 * a file field, optional check boxes for bringing the window to the front and for signalling, and
 * an area for the subclass, then loads the values. Values flow between the protected fields, the
 * controls and the stores: initializeValues reads the stores into the fields and then the
 * controls, and saveValues reads the controls into the fields and then the stores. Setting names
 * derive from getAlertSettingsKey unless EVENT_NAMES lists the key, and the sound flag may live in
 * another bundle's store listed in SOUND_BUNDLES.
 */
package com.ibm.collaboration.realtime.alertmanager;

import com.ibm.collaboration.realtime.alertmanager.strings.Messages;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * A section of the alerts preference page for one kind of event: play a sound (and which),
 * bring the window to the front, signal the user, and the controls the subclass adds. Values
 * are kept in the alert bundle's preferences under {@link #getAlertSettingsKey()}, those of an
 * event the client reads by number under the event's names.
 */
public abstract class NotifyWindowPreference {

	/** The names of the front, flash and sound settings of the sections of numbered events (9: calls, whose sound is the Sound Alerts page's). */
	private static final Map<String, String[]> EVENT_NAMES = Collections.singletonMap("/app/telephony", //$NON-NLS-1$
			new String[] { "pref_event_9_option_1", "pref_event_9_option_2", "enableSoundAlerts" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/** The bundle whose preferences keep a section's sound setting, where the client plays that sound. */
	private static final Map<String, String> SOUND_BUNDLES = Collections.singletonMap("/app/telephony", //$NON-NLS-1$
			"com.ibm.collaboration.realtime.telephony.ui"); //$NON-NLS-1$

	/**
	 * Subclasses may preset these: a preset sound flag or sound file survives initializeValues
	 * when the store has no entry, while bringFrontValue and flashValue are always read, taking
	 * the store's default when absent.
	 */
	protected boolean playSoundValue;
	protected String soundFileValue = ""; //$NON-NLS-1$
	protected boolean bringFrontValue;
	protected boolean flashValue;

	/**
	 * Read only in createControl, so these flags must be set before it runs.
	 */
	private boolean showBringWindowFront = true;
	private boolean showFlashWindow = true;
	/**
	 * Shared by both accessor pairs, so either setter changes what both getters return.
	 */
	private PreferencePage parentPage;
	private Button playSound;
	private Text soundFile;
	private Button bringFront;
	private Button flash;

	public abstract String getLabel();

	public boolean isVisible() {
		return true;
	}

	/** The key the section's values are kept under. */
	protected String getAlertSettingsKey() {
		// For a section class a.B the settings are "a.B.sound", "a.B.soundFile", "a.B.front" and
		// "a.B.flash", unless a subclass returns another key.
		return getClass().getName();
	}

	public void setShowBringWindowFront(boolean show) {
		showBringWindowFront = show;
	}

	public void setShowFlashWindow(boolean show) {
		showFlashWindow = show;
	}

	public PreferencePage getParentPreferencePage() {
		return parentPage;
	}

	public void setParentPreferencePage(PreferencePage page) {
		parentPage = page;
	}

	/** The page the section is on (the parent preference page). */
	public PreferencePage getPrefPage() {
		return parentPage;
	}

	public void setPrefPage(PreferencePage page) {
		parentPage = page;
	}

	private static IPreferenceStore store() {
		return AlertManagerPlugin.getDefault().getPreferenceStore();
	}

	/** The store the section's sound setting is kept in. */
	private IPreferenceStore soundStore() {
		String bundle = SOUND_BUNDLES.get(getAlertSettingsKey());
		// A new scoped store over the listed bundle's instance preferences on each call; any other
		// key uses the alert bundle's own store.
		return bundle != null ? new ScopedPreferenceStore(InstanceScope.INSTANCE, bundle) : store();
	}

	/** The name a setting (0 front, 1 flash, 2 sound) is kept under. */
	private String name(int setting, String suffix) {
		String[] names = EVENT_NAMES.get(getAlertSettingsKey());
		// Key "/app/telephony" with setting 2 gives "enableSoundAlerts"; key "a.B" with setting 1
		// and suffix ".flash" gives "a.B.flash". Only settings 0 to 2 exist.
		return names != null ? names[setting] : getAlertSettingsKey() + suffix;
	}

	/** Builds the section's controls in the parent. */
	public void createControl(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		// Two columns: each check box is paired with the sound file field or with an empty label,
		// which keeps the rows aligned.
		c.setLayout(new GridLayout(2, false));
		new Label(c, SWT.NONE).setText(getLabel());
		new Label(c, SWT.NONE);
		playSound = check(c, Messages.play_sound);
		soundFile = new Text(c, SWT.BORDER);
		soundFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		if (showBringWindowFront) {
			bringFront = check(c, Messages.bring_front);
			new Label(c, SWT.NONE);
		}
		if (showFlashWindow) {
			flash = check(c, Messages.signal);
			new Label(c, SWT.NONE);
		}
		Composite more = new Composite(c, SWT.NONE);
		// Spanning both columns gives the subclass's controls the full width.
		more.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		createNotificationControls(more);
		// Values are loaded only after every control, the subclass's included, exists.
		initializeValues();
	}

	private static Button check(Composite c, String text) {
		Button b = new Button(c, SWT.CHECK);
		b.setText(text);
		return b;
	}

	/** The controls of the subclass's own settings. */
	protected void createNotificationControls(Composite parent) {
	}

	/** Reads the stored values (those the subclass did not set) into the controls. */
	public void initializeValues() {
		String key = getAlertSettingsKey();
		IPreferenceStore sounds = soundStore();
		// The contains check keeps a preset playSoundValue when nothing is stored.
		if (sounds.contains(name(2, ".sound"))) { //$NON-NLS-1$
			playSoundValue = sounds.getBoolean(name(2, ".sound")); //$NON-NLS-1$
		}
		if (store().contains(key + ".soundFile")) { //$NON-NLS-1$
			soundFileValue = store().getString(key + ".soundFile"); //$NON-NLS-1$
		}
		bringFrontValue = store().getBoolean(name(0, ".front")); //$NON-NLS-1$
		flashValue = store().getBoolean(name(1, ".flash")); //$NON-NLS-1$
		// Before createControl or after disposal only the fields are refreshed; soundFile is made
		// together with playSound, so it is set whenever playSound is.
		if (playSound != null && !playSound.isDisposed()) {
			playSound.setSelection(playSoundValue);
			soundFile.setText(soundFileValue);
			if (bringFront != null) {
				bringFront.setSelection(bringFrontValue);
			}
			if (flash != null) {
				flash.setSelection(flashValue);
			}
		}
	}

	public void saveValues() {
		// With no live controls the current field values are saved as they are.
		if (playSound != null && !playSound.isDisposed()) {
			playSoundValue = playSound.getSelection();
			soundFileValue = soundFile.getText();
			// A check box that was never shown saves as false.
			bringFrontValue = bringFront != null && bringFront.getSelection();
			flashValue = flash != null && flash.getSelection();
		}
		String key = getAlertSettingsKey();
		IPreferenceStore sounds = soundStore();
		// The sound flag goes to its own store, while the file, front and flash settings always go
		// to the alert bundle's store.
		sounds.setValue(name(2, ".sound"), playSoundValue); //$NON-NLS-1$
		if (sounds != store() && sounds instanceof IPersistentPreferenceStore) {
			try {
				// another bundle's settings: kept now, as nothing else saves them for this page
				((IPersistentPreferenceStore) sounds).save();
			} catch (IOException e) {
				// the value holds for this session
			}
		}
		store().setValue(key + ".soundFile", soundFileValue); //$NON-NLS-1$
		store().setValue(name(0, ".front"), bringFrontValue); //$NON-NLS-1$
		store().setValue(name(1, ".flash"), flashValue); //$NON-NLS-1$
	}

	/** Puts the controls back to the defaults; true when the section is then valid. */
	public boolean resetDefaults() {
		if (playSound != null && !playSound.isDisposed()) {
			// The sound flag and file take the stores' defaults, while front and flash are always
			// cleared rather than read from the store.
			playSound.setSelection(soundStore().getDefaultBoolean(name(2, ".sound"))); //$NON-NLS-1$
			soundFile.setText(store().getDefaultString(getAlertSettingsKey() + ".soundFile")); //$NON-NLS-1$
		}
		if (bringFront != null && !bringFront.isDisposed()) {
			bringFront.setSelection(false);
		}
		if (flash != null && !flash.isDisposed()) {
			flash.setSelection(false);
		}
		// The result is always true.
		return true;
	}
}
