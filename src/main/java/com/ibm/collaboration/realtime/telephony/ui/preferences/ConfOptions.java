/*
 * Builds a two-column form with a label and text field for each conference option the service
 * enables, and writes the texts back by option index. setConfSettings rebuilds the widgets and
 * records which option each field belongs to; applySettings stores every field's text into that
 * option and clears the dirty flag.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The options a conference service defines (with its labels), shown for the options it
 * enables.
 */
public class ConfOptions {
	private final Composite _composite;
	private ConferenceSettings _settings;
	private final List<Text> _fields = new ArrayList<Text>();
	/**
	 * The option index for each field, in parallel with _fields, since disabled options get no
	 * field: if only options 0 and 2 are enabled, field 1 maps to option 2.
	 */
	private final List<Integer> _indexes = new ArrayList<Integer>();
	private boolean _dirty;

	public ConfOptions(Composite parent) {
		_composite = new Composite(parent, SWT.NONE);
		_composite.setLayout(new GridLayout(2, false));
		_composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	public void setConfSettings(ConferenceSettings settings) {
		for (Control c : _composite.getChildren()) {
			c.dispose();
		}
		_fields.clear();
		_indexes.clear();
		_settings = settings;
		if (settings != null) {
			for (int i = 0; i < settings.getOptionCount(); i++) {
				if (settings.isOptionEnabled(i)) {
					// A null label shows as the text "null".
					new Label(_composite, SWT.NONE).setText(String.valueOf(settings.getOptionLabel(i)));
					Text t = new Text(_composite, SWT.BORDER);
					t.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					t.setText(settings.getOptionValue(i) == null ? "" : settings.getOptionValue(i)); //$NON-NLS-1$
					t.addModifyListener(e -> _dirty = true);
					_fields.add(t);
					_indexes.add(Integer.valueOf(i));
				}
			}
		}
		_dirty = false;
		_composite.layout(true);
	}

	public ConferenceSettings getConfSettings() {
		return _settings;
	}

	public boolean hasOptions() {
		return !_fields.isEmpty();
	}

	public boolean isDirty() {
		return _dirty;
	}

	public void applySettings() {
		// With no settings there are no fields, so the loop does not touch the null settings.
		for (int i = 0; i < _fields.size(); i++) {
			_settings.setOptionValue(_indexes.get(i).intValue(), _fields.get(i).getText());
		}
		_dirty = false;
	}
}
