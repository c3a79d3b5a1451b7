/*
 * Builds the sound alert controls inside a preference page and moves their values between those
 * controls and the telephony UI plug-in's preference store. The constructor lays out a checkbox
 * and two sound rows, then fills them with the stored values. setDefaultPrefs and cancel refill
 * the controls with the default or the stored values without writing anything; only applySettings
 * writes to the store. The page passed in supplies the shell for the error dialog.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The sound alert settings of the telephony preferences: whether sounds play, and the sound
 * files of an incoming call's alert and of the ring while calling.
 */
public class SoundAlerts {
	private final IPreferenceStore _store = TelephonyUIPlugin.getDefault().getPreferenceStore();
	private final Button _enable;
	private final Text _alert;
	private final Text _calleeRing;
	private final PreferencePage _page;

	public SoundAlerts(Composite parent, CallManager callManager, PreferencePage page) throws TelephonyServiceException {
		_page = page;
		Composite c = new Composite(parent, SWT.NONE);
		// Four columns: each sound row takes a label, the path field, a choose button and a play
		// button, and the checkbox spans all four.
		c.setLayout(new GridLayout(4, false));
		c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_enable = new Button(c, SWT.CHECK);
		_enable.setText(Messages.enable_all_sounds);
		_enable.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		_alert = soundRow(c, Messages.soundCallerRing_desc);
		_calleeRing = soundRow(c, Messages.soundCalleeRing_desc);
		// The controls start from what is stored, not from the defaults.
		load(false);
	}

	private Text soundRow(Composite c, String label) {
		new Label(c, SWT.NONE).setText(label);
		final Text text = new Text(c, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button choose = new Button(c, SWT.PUSH);
		choose.setText(Messages.choose_sound);
		// The dialog only fills the field; nothing is stored until applySettings runs.
		choose.addListener(SWT.Selection, e -> {
			FileDialog d = new FileDialog(c.getShell(), SWT.OPEN);
			d.setFilterExtensions(new String[] { "*.wav", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
			// open returns null when the user cancels, and the field then keeps its text.
			String f = d.open();
			if (f != null) {
				text.setText(f);
			}
		});
		Button play = new Button(c, SWT.PUSH);
		play.setText(Messages.label_play_sound);
		// Plays the path as it is typed, so a file can be tried before it is applied.
		play.addListener(SWT.Selection, e -> TelephonyUIPlugin.getDefault().playSoundPath(text.getText()));
		return text;
	}

	/**
	 * When defaults is true, the store's default values are shown instead of the current ones; the
	 * store itself is never changed here.
	 */
	private void load(boolean defaults) {
		_enable.setSelection(defaults ? _store.getDefaultBoolean(Preferences.ENABLE_SOUND_ALERTS) : _store.getBoolean(Preferences.ENABLE_SOUND_ALERTS));
		_alert.setText(defaults ? _store.getDefaultString(Preferences.SOUND_ALERT) : _store.getString(Preferences.SOUND_ALERT));
		_calleeRing.setText(defaults ? _store.getDefaultString(Preferences.SOUND_CALLEE_RING) : _store.getString(Preferences.SOUND_CALLEE_RING));
	}

	/** Telephone calls are possible and the community's audio is not the light telephony service. */
	public static boolean isNonSutLiteTelephony() {
		return CommunityAdapter.isAllowTelephony() && !CommunityAdapter.isSutLiteEnabled(CommunityUtil.getDefaultCommunityId());
	}

	public void setDefaultPrefs() {
		load(true);
	}

	public void cancel() {
		load(false);
	}

	/** Stores the settings; false (with a message) when a sound file named does not exist. */
	public boolean applySettings() throws TelephonyServiceException {
		// Both paths are checked before anything is written, so a bad second path also leaves the
		// enable flag and the first path unchanged in the store.
		for (Text t : new Text[] { _alert, _calleeRing }) {
			String f = t.getText().trim();
			// An empty field is accepted and means no file. A nonempty one must name an existing
			// regular file, so a directory fails too. For example, "  " trims to "" and passes.
			if (f.length() > 0 && !new File(f).isFile()) {
				MessageDialog.openError(_page.getShell(), Messages.invalid_sound_file_title, Messages.invalid_sound_file_message);
				return false;
			}
		}
		_store.setValue(Preferences.ENABLE_SOUND_ALERTS, _enable.getSelection());
		// Paths are stored trimmed, which is the same text that was checked.
		_store.setValue(Preferences.SOUND_ALERT, _alert.getText().trim());
		_store.setValue(Preferences.SOUND_CALLEE_RING, _calleeRing.getText().trim());
		return true;
	}
}
