/*
 * Panel that reports the progress of one file upload for a FileViewer. Callers name the file with
 * setFilename, which marks the upload active and shows the progress controls. They give its byte
 * count with setFilesize, then feed increments through setBytesUploaded, and uploadComplete or
 * uploadCancelled ends it and collapses the progress bar. The single button cancels while an
 * upload is active, by flagging the room adapter found through the chat id, and otherwise hides
 * the panel through the viewer. All positioning uses FormData attachments that toggleProgress
 * rewrites between the two states.
 */
package com.ibm.collaboration.realtime.persistentchat.files;

import com.ibm.collaboration.realtime.persistentchat.RtcRoomAdapter;
import com.ibm.collaboration.realtime.persistentchat.RtcRoomWindow;
import com.ibm.collaboration.realtime.persistentchat.strings.Messages;
import com.ibm.collaboration.realtime.ui.widgets.ProgressBar;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 *
 * The widget that shows the status of a file upload
 */
public class FileUploadStatus extends Composite {

	private FileViewer fileViewer;

	Label uploadingFile = null;
	Label filename = null;
	Label status = null;
	Label uploadStatus = null;
	ProgressBar progress = null;
	Label percentage = null;
	Button cancelClose = null;
	/**
	 * Set by setFilename and cleared on completion or cancel; it decides whether the button
	 * cancels or closes.
	 */
	boolean isUploading = false;
	long size = 0;
	/**
	 * Running byte total since the last setFilesize; it is an int while size is a long.
	 */
	int part = 0;

	Font boldFont = null;

	private String chatId = null;

	public FileUploadStatus(FileViewer fileViewer, Composite parent, int style) {
		super(parent, style);

		this.fileViewer = fileViewer;

		FormLayout gl = new FormLayout();
		gl.marginHeight = 10;
		gl.marginWidth = 10;
		setLayout(gl);

		FontData[] currentFontData = getFont().getFontData();
		// Only the first FontData entry is made bold; the resulting Font is owned by this widget
		// and released by the dispose listener below.
		FontData newFontData = currentFontData[0];
		newFontData.setStyle(SWT.BOLD);
		boldFont = new Font(getDisplay(), newFontData);

		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (boldFont != null && !boldFont.isDisposed()) {
					boldFont.dispose();
					boldFont = null;
				}
			}
		});

		// Set white background if high contrast is disabled
		if (!Display.getDefault().getHighContrast())
		{
			// In high contrast mode the system background is kept; each child copies getBackground
			// so they all match the panel.
			setBackground(Display.getDefault()
					.getSystemColor(SWT.COLOR_WHITE));
		}

		uploadingFile = new Label(this, SWT.NONE);
		uploadingFile.setFont(boldFont);
		uploadingFile.setBackground(getBackground());
		uploadingFile.setText(Messages.UploadingFile);

		filename = new Label(this, SWT.NONE);
		filename.setBackground(getBackground());

		status = new Label(this, SWT.NONE);
		status.setFont(boldFont);
		status.setBackground(getBackground());
		status.setText(Messages.Status);

		uploadStatus = new Label(this, SWT.NONE);
		uploadStatus.setBackground(getBackground());

		progress = new ProgressBar(this, SWT.SMOOTH);
		progress.setBackground(getBackground());

		percentage = new Label(this, SWT.NONE);
		percentage.setBackground(getBackground());

		cancelClose = new Button(this, SWT.NONE);
		cancelClose.setText(Messages.Cancel);
		cancelClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Cancel if uploading. Else close the container.
				if (isUploading) {
					// If setChatId was not called or no room is found for the chat id, the click
					// has no effect.
					RtcRoomAdapter rtcRoom = RtcRoomWindow.getRtcRoom(chatId);
					if (rtcRoom != null) {
						rtcRoom.setCancelUpload(true);
					}
				} else {
					FileUploadStatus.this.fileViewer.setFileUploaderVisible(false);
				}
			}
		});

		FormData fd;
		fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		fd.left = new FormAttachment(0, 0);
		uploadingFile.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(0,0);
		fd.left = new FormAttachment(uploadingFile,5);
		fd.right = new FormAttachment(100, 0);
		filename.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(uploadingFile,5);
		fd.left = new FormAttachment(0,0);
		status.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(uploadingFile,5);
		fd.left = new FormAttachment(status,5);
		fd.right = new FormAttachment(100, 0);
		uploadStatus.setLayoutData(fd);

		fd = new FormData();
		// The progress bar and percentage are centered vertically on the button, which sits below
		// the status row.
		fd.top = new FormAttachment(cancelClose, 0, SWT.CENTER);
		fd.left = new FormAttachment(0,0);
		fd.width = 100;
		progress.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(cancelClose, 0, SWT.CENTER);
		fd.left = new FormAttachment(progress,5);
		percentage.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(status,5);
		fd.left = new FormAttachment(percentage,5);
		cancelClose.setLayoutData(fd);
	}

	/**
	 * Set the chat id
	 * @param chatId
	 */
	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	/**
	 * Set the filename
	 * @param value the filename
	 */
	public void setFilename(String value) {
		isUploading = true;
		toggleProgress(true);
		filename.setText(value);
		layout();
	}

	/**
	 * Toggle showing of the progress bar and other controls
	 */
	private void toggleProgress (boolean enabled) {

		if (enabled) {
			cancelClose.setText(Messages.Cancel);
			FormData pd = (FormData)progress.getLayoutData();
			// Restoring the default height and a width of 100 undoes the zero size set when the
			// bar was hidden.
			pd.height = SWT.DEFAULT;
			pd.width = 100;
			progress.setVisible(true);
			pd = (FormData)percentage.getLayoutData();
			pd.height = SWT.DEFAULT;
			pd.width = SWT.DEFAULT;
			percentage.setVisible(true);

		} else {
			FormData pd = (FormData)progress.getLayoutData();
			// Hidden controls are also shrunk to zero so the form layout leaves no gap for them.
			pd.height = 0;
			pd.width = 0;
			progress.setVisible(false);
			pd = (FormData)percentage.getLayoutData();
			pd.height = 0;
			pd.width = 0;
			percentage.setVisible(false);
		}

		// Move labels not associated with the PB to the top
		FormData fd;
		if (enabled) {
			fd = (FormData)status.getLayoutData();
			fd.top = new FormAttachment(uploadingFile,5);
			fd = (FormData)uploadStatus.getLayoutData();
			fd.top = new FormAttachment(uploadingFile,5);
			fd.right = new FormAttachment(100,0);
			fd = (FormData)cancelClose.getLayoutData();
			fd.top = new FormAttachment(status,5);
			fd.left = new FormAttachment(percentage,5);
		} else {
			fd = (FormData)status.getLayoutData();
			// Without the progress row, status and the button share one line: status is centered
			// on the button, which moves up under the filename row and to the right of
			// uploadStatus.
			fd.top = new FormAttachment(cancelClose, 0, SWT.CENTER);
			fd = (FormData)uploadStatus.getLayoutData();
			fd.top = new FormAttachment(cancelClose, 0, SWT.CENTER);
			// Clearing the right edge lets uploadStatus size to its text so the button can attach
			// beside it.
			fd.right = null;
			fd = (FormData)cancelClose.getLayoutData();
			fd.top = new FormAttachment(uploadingFile,5);
			fd.left = new FormAttachment(uploadStatus,5);
		}

		layout();
	}

	/**
	 * Set the number of bytes uploaded
	 * @param value number of bytes
	 */
	public void setBytesUploaded(int value) {
		// value is added to part, so callers pass the bytes sent since the last call, not a
		// running total.
		part = part + value;
		// Example: with size 250000 and part 125000 this shows 125 of 250 KB, since both are
		// divided by 1000 with integer truncation, and the next line shows 50%.
		uploadStatus.setText(NLS.bind(Messages.KbOfTotal, new String []{""+part/1000, ""+size/1000})); //$NON-NLS-1$ //$NON-NLS-2$
		progress.setSelection(part);
		percentage.setText(""+(int)(100*((double)part/(double)size))+"%"); //$NON-NLS-1$ //$NON-NLS-2$
		layout();
	}

	/**
	 * Set the size of the file being uploaded
	 * @param value number of bytes
	 */
	public void setFilesize(long value) {
		// Resetting part here starts each new upload from zero.
		part = 0;
		size = value;
		uploadStatus.setText(NLS.bind(Messages.KbOfTotal, new String []{"0", ""+size/1000})); //$NON-NLS-1$ //$NON-NLS-2$
		// ProgressBar
		progress.setMinimum(0L);
		// The bar counts raw bytes, matching the part value passed to setSelection.
		progress.setMaximum(size);
		percentage.setText("0%"); //$NON-NLS-1$
		layout();
	}

	/**
	 * Check if currently uploading
	 * @return true while an upload is in progress
	 */
	public boolean isUploading () {
		return isUploading;
	}

	/**
	 * Upload is complete
	 */
	public void uploadComplete() {
		// Clearing the flag first makes the button close the panel instead of cancelling.
		isUploading = false;
		toggleProgress(false);
		uploadStatus.setText(Messages.Complete);
		cancelClose.setText(Messages.CloseStatus);
		layout();
	}

	/**
	 * Upload is cancelled
	 */
	public void uploadCancelled() {
		// Same end state as uploadComplete, differing only in the status text.
		isUploading = false;
		toggleProgress(false);
		uploadStatus.setText(Messages.Cancelled);
		cancelClose.setText(Messages.CloseStatus);
		layout();
	}
}
