/*
 * Lets the user pick one session of a meeting room and preview its transcript. createDialogArea
 * lays out an intro label, a session table in the left 35% and a MeetingHistoryWidget on the
 * right, and the button bar is then attached below the table. Selecting a row, including the
 * automatic selection of row 0, stores its MeetingUsageObject and schedules a GetEventsForTimes
 * job. That job's EventsHandler parses the roomEvents JSON array, turns it into preview HTML with
 * TranscriptSummaryCreator and pushes the HTML into the widget on the UI thread. The pressed
 * button id becomes the return code, and getSelectedTimes gives the caller the chosen session.
 */
package com.ibm.rtc.meetings.summaries.ui;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.summaries.Activator;
import com.ibm.rtc.meetings.summaries.GetEventsForTimes;
import com.ibm.rtc.meetings.summaries.MeetingUsageObject;
import com.ibm.rtc.meetings.summaries.strings.Messages;
import com.ibm.rtc.meetings.ui.MeetingsUIPlugin;
import com.ibm.rtccore.connection.ResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpMethod;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The dialog where users can select the meeting for which to create a summary
 */
public class MeetingPickerDialog extends Dialog {

	/**
	 * open() returns this when Save As is pressed, because buttonPressed stores the button id as
	 * the return code.
	 */
	public final static int SAVE_AS_BUTTON_ID = 2;
	public final static int SEND_AS_EMAIL_ID = 3;
	// holds the meetings shown in the list

	protected ArrayList meetings = null;
	protected Session session = null;

	protected TranscriptSummaryCreator summaryCreator = null;

	// holds the MeetingUsageObject object from selected meeting
	protected MeetingUsageObject meetingUsageObject = null;

	private MeetingHistoryWidget meetingHistoryBrowser;
	private static final String NEWLINE = "\r\n";
	private Table meetingList;

	private final static Logger logger = Logger.getLogger(MeetingPickerDialog.class.getName());
	private Font tableFont;
	/**
	 * Preference key; when it is true, participants see only the current session, while managers
	 * still see every session.
	 */
	private static final String onlyDisplayCurrentForParticipants_pref = "onlyDisplayCurrentSessionForParticipants";

	public MeetingPickerDialog(Shell parentShell, Session session, ArrayList meetings) {
		super(parentShell);
		// Clearing APPLICATION_MODAL and setting PRIMARY_MODAL blocks only the parent shell, and
		// RESIZE lets the user resize the dialog.
		setShellStyle(getShellStyle() & ~SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.PRIMARY_MODAL);

		this.session = session;
		this.meetings = meetings;
		this.summaryCreator = new TranscriptSummaryCreator(session);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setSize(800, 600);
		shell.setText(Messages.createSummaryDlgTitle);
		shell.setImage(MeetingsUIPlugin.getDefault().getImage("ImageMeetingsIcon16")); //$NON-NLS-1$
	}

	protected Control createButtonBar(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.marginRight = 10;
		gl.marginTop = 0;
		gl.marginLeft = 0;
		gl.marginBottom = 0;
		composite.setLayout(gl);

		FormData fd = new FormData();
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		// The bar is attached below meetingList, which already exists because JFace creates the
		// dialog area before the button bar.
		fd.top = new FormAttachment(meetingList, 0);
		fd.bottom = new FormAttachment(100, 0);
		composite.setLayoutData(fd);

		createButtonsForButtonBar(composite);
		return composite;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		GridData saveAs = new GridData(SWT.END, SWT.CENTER, true, false);
		final GridData cancel = new GridData(SWT.FILL, SWT.CENTER, false, false);
		final Button saveAsButton = createButton(parent, SAVE_AS_BUTTON_ID, Messages.saveAsBtnText, false);
		saveAsButton.setLayoutData(saveAs);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false).setLayoutData(cancel);
		saveAsButton.setEnabled(true);
		// The button starts enabled because row 0 is selected on creation; this listener disables
		// it when a selection event reports no selected row.
		if (meetingList != null) {
			meetingList.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					//change dialog controls if there is a selection
					int selectionCount = meetingList.getSelectionCount();
					if (selectionCount <= 0) {
						saveAsButton.setEnabled(false);
					} else {
						saveAsButton.setEnabled(true);
					}
				}
			});
		}

	}

	protected void buttonPressed(int buttonId) {
		// Every button, Cancel included, only records its id and closes; the caller decides what
		// to do from the return code and getSelectedTimes.
		setReturnCode(buttonId);

		close();
	}

	protected Control createDialogArea(Composite parent) {
		FormLayout fl = new FormLayout();
		fl.marginLeft = 5;
		fl.marginTop = 5;
		fl.marginRight = 5;
		fl.marginBottom = 0;

		parent.setLayout(fl);

		Label text = new Label(parent, SWT.WRAP);
		text.setText(Messages.createSummaryDlgText);

		Label meetingsListLabel = new Label(parent, SWT.WRAP);

		Font meetingsListLabelFont = meetingsListLabel.getFont();
		// A bold copy of the label's default font is shared by both headings and disposed together
		// with the parent below.
		tableFont = new Font(Display.getDefault(), meetingsListLabelFont.getFontData()[0].getName(), meetingsListLabelFont.getFontData()[0].getHeight(), SWT.BOLD);

		meetingsListLabel.setFont(tableFont);
		meetingsListLabel.setText(Messages.sessionsInRoomHelperText);

		Label transcriptLabel = new Label(parent, SWT.WRAP);
		transcriptLabel.setFont(tableFont);
		transcriptLabel.setText(Messages.transcriptOfSessions);

		// The table is created before the browser and receives focus, so keyboard input starts on
		// the session list.
		Control meetingTimesViewer = createMeetingTimesViewer(parent);
		meetingTimesViewer.setFocus();
		Control transcriptViewer = createTranscriptViewer(parent);

		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		text.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(text, 5);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(35, 0);
		meetingsListLabel.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(text, 5);
		fd.left = new FormAttachment(meetingsListLabel, 10);
		fd.right = new FormAttachment(100, 0);
		transcriptLabel.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(meetingsListLabel, 5);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(35, 0);
		// Both viewers stop at 90% of the height, which leaves the rest of the space for the
		// button bar.
		fd.bottom = new FormAttachment(90, 0);
		meetingTimesViewer.setLayoutData(fd);

		fd = new FormData();
		fd.top = new FormAttachment(transcriptLabel, 5);
		fd.left = new FormAttachment(meetingTimesViewer, 10);
		fd.right = new FormAttachment(100, 0);
		fd.bottom = new FormAttachment(90, 0);
		transcriptViewer.setLayoutData(fd);
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				tableFont.dispose();
			}
		});

		return parent;
	}

	protected Control createMeetingTimesViewer(Composite parent) {
		meetingList = new Table(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		TableColumn column = new TableColumn(meetingList, SWT.NONE, 0);

		TableColumn column1 = new TableColumn(meetingList, SWT.NONE, 1);

		TableColumn column2 = new TableColumn(meetingList, SWT.NONE, 2);

		meetingList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				// A selection event means one row is selected under SINGLE style, so index 0 is
				// read directly; each new selection starts a fresh event fetch.
				TableItem selected = meetingList.getSelection()[0];
				meetingUsageObject = (MeetingUsageObject) selected.getData();
				getEventsForRoom(meetingUsageObject);
			}

		});

		//populate the list of meetings, filtered based on the preference
		for (int i = meetings.size() - 1; i >= 0; i--) {
			// The list is walked from its end, so the last entry of meetings becomes row 0; for
			// example, sessions [A, B, C] appear as C, B, A.
			boolean isCurrentUserInstructor = session.getManagers().contains(session.getUserName());
			boolean isPrefSet = Activator.getDefault().getPrefAsBoolean(onlyDisplayCurrentForParticipants_pref);

			// The ternary binds last, so this reduces to isCurrentUserInstructor || !isPrefSet:
			// with the preference off everyone sees past sessions, and with it on only managers
			// do.
			boolean showFlag = isCurrentUserInstructor && isPrefSet || (!isPrefSet) ? true : false;

			MeetingUsageObject usageObj = (MeetingUsageObject) meetings.get(i);
			//always display the current session
			if (usageObj.getLongEndTime() == 0) {
				// An end time of 0 marks the session that is still running; it always gets a row,
				// with text only in the first column.
				TableItem item = new TableItem(meetingList, SWT.NONE);
				item.setText(usageObj.getCurrentSessionDisplay());
				item.setData(usageObj);
			} else if (usageObj.getLongEndTime() != 0 && showFlag) {
				//display a past session only if the preference is off or the user is an instructor
				TableItem item = new TableItem(meetingList, SWT.NONE);
				// Past sessions fill the three columns with day, date and time range.
				item.setText(new String[] { usageObj.getDayOfMeeting(), usageObj.getDateOfMeeting(), usageObj.getMeetingTimes() });
				item.setData(usageObj);
			}

		}
		// Packing after the rows are added sizes each column to its widest text.
		column.pack();
		column1.pack();
		column2.pack();

		// Selecting programmatically fires no selection event, so the first session's events are
		// loaded explicitly here; an empty table leaves meetingUsageObject null.
		meetingList.select(0); // set the selection to the first element
		TableItem[] selection = meetingList.getSelection();
		if (selection.length > 0) {
			meetingUsageObject = (MeetingUsageObject) selection[0].getData();
			//get all the events for the selected room
			getEventsForRoom(meetingUsageObject);
		}

		// need to redraw to get the table to update the selection
		meetingList.redraw();

		return meetingList;
	}

	protected void packColumns() {

	}

	protected void getEventsForRoom(MeetingUsageObject usageObject) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("Retrieving all the events for the selected session");
		}
		// Start and end go to the job as decimal strings of the long values, so for the current
		// session the end is "0". The job is only scheduled here, and its results arrive later
		// through EventsHandler.
		GetEventsForTimes job = new GetEventsForTimes("get events", session, new EventsHandler(), String.valueOf(usageObject.getLongStartTime()), String.valueOf(usageObject.getLongEndTime()));
		job.schedule();
	}

	protected void handleEventsInRoom() {

	}

	protected Control createTranscriptViewer(Composite parent) {
		// use the summary specific CSS contents
		meetingHistoryBrowser = new MeetingHistoryWidget(parent, SummaryFileUtils.getCssContents(), ""); //$NON-NLS-1$
		return meetingHistoryBrowser.getBrowser();
	}

	protected void updateTranscriptArea(final String transcript) {
		// asyncExec queues the update on the UI thread, so this can be called from the thread that
		// delivers the response; the buffer is reset first because setText appends.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				meetingHistoryBrowser.resetTranscript();
				meetingHistoryBrowser.setText(transcript);
				meetingHistoryBrowser.redraw();
			}
		});
	}

	/**
	 * Returns the session from the latest selection, or from row 0 when the dialog opens; it is
	 * null when the table had no rows.
	 */
	public MeetingUsageObject getSelectedTimes() {

		return meetingUsageObject;
	}

	protected void handleEvents(JSONArray roomEvents) {
		String htmlString = null;
		// With a null or empty roomEvents array the transcript area keeps what it showed before,
		// for example the previous session's preview.
		if (roomEvents != null && roomEvents.size() > 0) {
			htmlString = summaryCreator.generateSummaryPreview(roomEvents);
			updateTranscriptArea(htmlString);

		}

	}

	protected void handleSaveTranscript() {

	}

	class EventsHandler implements ResponseHandler {

		/**
		 * Receives the HTTP result of the GetEventsForTimes job; the result code is only logged,
		 * and the body is parsed whenever it is not null.
		 */
		public void processResponse(int resultCode, HttpMethod method) {

			try {

				if (logger.isLoggable(Level.FINEST)) {
					logger.finest("Retrieved events for a room :: " + resultCode);
					logger.finest("Status message :: " + method.getResponseBodyAsString());
				}

				// the response body may be null
				String responseBody = method.getResponseBodyAsString();
				if (responseBody != null) {
					JSONObject obj = JSONObject.parse(responseBody);
					// A missing roomEvents member yields null, which handleEvents ignores.
					JSONArray roomEvents = (JSONArray) obj.get("roomEvents");
					handleEvents(roomEvents);
				}
			} catch (IOException e) {
				// On a read or parse failure the trace is printed and the preview stays as it was.
				e.printStackTrace();
			}
		}
	}

	class SaveTranscriptHandler extends SelectionAdapter {
		/**
		 * Forwards the selection to handleSaveTranscript, which does nothing in this class; a
		 * subclass can override it.
		 */
		public void widgetSelected(SelectionEvent evt) {
			handleSaveTranscript();
		}
	}

}
