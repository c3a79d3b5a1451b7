/*
 * Builds a two-column form of label and field for one conference service's settings and writes the
 * edits back into the settings object. The constructor makes only an empty composite;
 * setConfSettings disposes the old widgets and creates one row for each setting the service
 * enables. A modify listener on each widget marks the form dirty, and applySettings copies the
 * widget values into the settings and clears the flag. hasSettings tells whether any row was
 * created.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The user's settings of a conference service: passcode, client id and password, service
 * location, each shown when the service uses it (with the label the service gives it).
 */
public class ConfCallSettings {
	private final Composite _composite;
	private ConferenceSettings _settings;
	private Text _passcode;
	private Text _clientId;
	private Text _clientPassword;
	private Combo _location;
	/**
	 * True after any edit since the last setConfSettings or applySettings.
	 */
	private boolean _dirty;

	public ConfCallSettings(Composite parent) throws TelephonyServiceException {
		_composite = new Composite(parent, SWT.NONE);
		_composite.setLayout(new GridLayout(2, false));
		_composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**
	 * Adds one label and one text field as a row of the two-column grid; a null label or value
	 * shows as empty text.
	 */
	private Text field(String label, String value, boolean password) {
		new Label(_composite, SWT.NONE).setText(label == null ? "" : label); //$NON-NLS-1$
		Text t = new Text(_composite, SWT.BORDER | (password ? SWT.PASSWORD : SWT.NONE));
		t.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		t.setText(value == null ? "" : value); //$NON-NLS-1$
		// The listener is added after the value is set, so filling the field does not mark the
		// form dirty.
		t.addModifyListener(e -> _dirty = true);
		return t;
	}

	/** Shows the settings of the service (none: nothing). */
	public void setConfSettings(ConferenceSettings settings) {
		// Every call rebuilds the form from scratch, so the widgets of the previous service are
		// disposed first.
		for (Control c : _composite.getChildren()) {
			c.dispose();
		}
		_settings = settings;
		// Fields of settings the new service lacks stay null, and applySettings and hasSettings
		// rely on that.
		_passcode = _clientId = _clientPassword = null;
		_location = null;
		if (settings != null) {
			if (settings.isPasscodeEnabled()) {
				_passcode = field(settings.getPasscodeLabel(), settings.getPasscode(), true);
			}
			if (settings.isClientIdEnabled()) {
				_clientId = field(settings.getClientIdLabel(), settings.getClientId(), false);
			}
			if (settings.isClientPasswordEnabled()) {
				_clientPassword = field(settings.getClientPasswordLabel(), settings.getClientPassword(), true);
			}
			if (settings.hasServiceLocation()) {
				new Label(_composite, SWT.NONE).setText(settings.getServiceLocationsLabel());
				_location = new Combo(_composite, SWT.READ_ONLY);
				_location.setItems(settings.getServiceLocations());
				// Without a stored location the combo shows no selection.
				if (settings.getServiceLocation() != null) {
					_location.setText(settings.getServiceLocation());
				}
				_location.addModifyListener(e -> _dirty = true);
			}
		}
		// A fresh form starts clean, whichever widgets were created.
		_dirty = false;
		// Needed because rows were added to or removed from a composite already on screen.
		_composite.layout(true);
	}

	public ConferenceSettings getConfSettings() {
		return _settings;
	}

	public boolean hasSettings() {
		return _passcode != null || _clientId != null || _clientPassword != null || _location != null;
	}

	public boolean isDirty() {
		return _dirty;
	}

	/** Puts the values typed into the service's settings. */
	public void applySettings() {
		// Nothing is written before a service has been shown.
		if (_settings == null) {
			return;
		}
		if (_passcode != null) {
			_settings.setPasscode(_passcode.getText());
		}
		if (_clientId != null) {
			_settings.setClientId(_clientId.getText());
		}
		if (_clientPassword != null) {
			_settings.setClientPassword(_clientPassword.getText());
		}
		if (_location != null) {
			_settings.setServiceLocation(_location.getText());
		}
		_dirty = false;
	}
}
