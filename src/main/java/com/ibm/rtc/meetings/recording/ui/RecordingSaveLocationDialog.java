/*
 * Asks where to save a finished recording. A text field starts with the preferred location and can
 * be edited by hand or filled through a directory browser. Pressing OK trims the field into
 * newRecLocation before the dialog closes. So getNewRecLocation gives the trimmed text after OK,
 * and the preferred location otherwise. The caller checks the path and reports a bad path, a
 * missing directory or missing permission through the three error methods.
 */
package com.ibm.rtc.meetings.recording.ui;

import com.ibm.rtc.meetings.recording.preferences.RecordingPreferenceUtil;
import com.ibm.rtc.meetings.recording.strings.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks, once a recording stopped, which folder to save it in; OK (0) or Cancel (1).
 */
public class RecordingSaveLocationDialog extends Dialog {

	private Text location;
	/**
	 * Read from the preference when the dialog object is made, not when it opens.
	 */
	private String newRecLocation = RecordingPreferenceUtil.getRecLocalFileLocation();

	public RecordingSaveLocationDialog(Shell parent) {
		super(parent);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.recordingSaveLocDialog_Header);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// Three columns: the wrapped message spans all three, then the label, the stretching text
		// field and the Browse button share one row.
		area.setLayout(new GridLayout(3, false));
		Label text = new Label(area, SWT.WRAP);
		text.setText(Messages.recordingSaveLocDialog_Label);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		new Label(area, SWT.NONE).setText(Messages.recordingSaveLocDialog_lblLoc);
		location = new Text(area, SWT.BORDER);
		location.setText(newRecLocation);
		location.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button browse = new Button(area, SWT.PUSH);
		browse.setText(Messages.button_Browse);
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dd = new DirectoryDialog(getShell());
				// The browser opens at whatever the field holds now, including an edit not yet
				// confirmed.
				dd.setFilterPath(location.getText());
				String dir = dd.open();
				// A null result means the browser was cancelled, so the field keeps its text.
				if (dir != null)
					location.setText(dir);
			}
		});
		return area;
	}

	protected void okPressed() {
		// Read before super.okPressed closes the dialog and disposes the text widget.
		newRecLocation = location.getText().trim();
		super.okPressed();
	}

	public String getNewRecLocation() {
		return newRecLocation;
	}

	/**
	 * Each error opens over the parent shell, so it can show after this dialog has closed.
	 */
	public void openPathError() {
		MessageDialog.openError(getParentShell(), Messages.recordingSaveLocDialog_Header, Messages.recordingSaveLocDialog_pathError);
	}

	public void openDirNotExistError() {
		MessageDialog.openError(getParentShell(), Messages.recordingSaveLocDialog_Header, Messages.recordingSaveLocDialog_dirNotExistError);
	}

	public void openDirNoPermissionError() {
		MessageDialog.openError(getParentShell(), Messages.recordingSaveLocDialog_Header, Messages.recordingSaveLocDialog_dirNoPermissionError);
	}
}
