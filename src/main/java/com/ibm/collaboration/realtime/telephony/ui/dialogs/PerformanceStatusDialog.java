/*
 * A non-modal dialog that shows live video-call statistics for one Call and lets the user copy
 * them to the clipboard as tab-separated text. createContents builds pairs of caption and value
 * labels, fills them once, and then registers two listeners. The video-statistics callback stores
 * the rates it receives and schedules a UI job. Call events that end the video also schedule that
 * job. On the UI thread the job either polls the video channel for more figures and redraws the
 * labels, or closes the dialog once the call is no longer a connected, unended video call. close
 * unregisters both listeners.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSChannelCallback;
import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoCallStatistics;
import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoChannel;
import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoCodec;
import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoException;
import com.ibm.collaboration.realtime.multimedia.video.gips.VideoCallStatistics;
import com.ibm.collaboration.realtime.multimedia.video.gips.VideoCallStatisticsListener;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.icu.text.MessageFormat;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

public class PerformanceStatusDialog extends Dialog {

	private static final String CNAME = PerformanceStatusDialog.class.getName();
	private static final Logger _logger = Logger.getLogger(CNAME);

	/**
	 * Created with the dialog and shared by the statistics callback and the call listener, so both
	 * go through the same job to refresh or close the dialog.
	 */
	private final UpdateVideoStatusUIJob _updateVideoStatusUIJob = new UpdateVideoStatusUIJob(null);
	private final CallIsValidListener _callIsValidListener = new CallIsValidListener();

	/**
	 * Acts both as the statistics listener and as the UI job, so the values handed to the listener
	 * are written to the dialog's fields before the job is scheduled to display them.
	 */
	private class UpdateVideoStatusUIJob extends UIJob implements
			VideoCallStatisticsListener {

		public UpdateVideoStatusUIJob(String name) {
			// The job is named after this class's simple name, whatever argument is passed.
			super(UpdateVideoStatusUIJob.class.getSimpleName());
		}

		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			// After the shell is gone the job does nothing, so a job that runs late after close
			// does not touch disposed labels.
			if (!isDisposed()) {
				// The same check serves both refresh and shutdown. Once the call ends, disconnects
				// or stops being a video call, the next run closes the dialog instead of redrawing
				// it.
				if (_call.isConnected() && !_call.isEnded()
						&& _call.isVideoCall()) {
					// A paused call counts as video not running, so updateCallStatistics zeroes
					// the rate fields rather than polling the channel.
					boolean videoRunning = !_call.isPaused();

					updateCallStatistics(videoRunning);
					refreshUI();
				} else {
					close();
				}
			}
			return Status.OK_STATUS;
		}

		/**
		 * Receives rates and incoming size from the statistics callback and only stores them. The
		 * labels change when the scheduled job calls refreshUI.
		 */
		public void updatedVideoCallStatistics(VideoCallStatistics statistics) {
			_statsIncomingBitrate =  statistics.getIncomingBitrate();
			_statsIncomingFramerate = statistics.getIncomingFramerate();			
			_statsOutgoingBitrate = statistics.getOutgoingBitrate();
			_statsOutgoingFramerate = statistics.getOutgoingFramerate();
			// The incoming resolution is replaced only when both dimensions are positive, so a 0x0
			// report keeps the last known size unless the zero-bitrate rule below clears it.
			if(statistics.getIncomingWidth() > 0 && statistics.getIncomingHeight() >0)
				_statsIncomingResolution = new Point(statistics.getIncomingWidth(), statistics.getIncomingHeight());
				
			
			// clear statistics for which no value is received
			if(statistics.getIncomingBitrate() == 0){
				// A zero incoming bitrate resets the framerate and resolution even if the report
				// carried values for them, so refreshUI shows 0 and the waiting text.
				_statsIncomingFramerate = 0;
				_statsIncomingResolution = null;
				
			}
			if(statistics.getOutgoingBitrate() == 0){
				_statsOutgoingFramerate = 0;
				_statsOutgoingResolution = null;				
			}
			
			// Scheduling only while the shell exists keeps callbacks that arrive after close from
			// queuing work.
			if(!isDisposed())
				schedule();
		}
	}

	private class CallIsValidListener implements CallListener {
		public void processCallEvent(CallEvent event)
				throws TelephonyServiceException {

			// Each of these three event types marks the call as unusable for statistics. Other
			// events are ignored.
			if (event.getEventType().equals("callTerminated")
					|| event.getEventType().equals("callEndVideo")
					|| event.getEventType().equals(
							"participantDisconnected")) {
				_logger.finer("No statistics to report because call no longer valid");
				
			    // The update job closes the dialog once the call is no longer valid
				_updateVideoStatusUIJob.schedule();
			}
		}
	}

	/**
	 * The current values that refreshUI displays. Rates are overwritten by each report. Cumulative
	 * loss and packet counts only grow, through Math.max in updateCallStatistics.
	 */
	private int _statsIncomingBitrate = 0;
	private int _statsIncomingFramerate = 0;
	private int _statsOutgoingBitrate = 0;
	private int _statsOutgoingFramerate = 0;
	private int _statsFractionLost = 0;
	private long _statsIncomingCumulativeLost = 0;
	private long _statsOutgoingCumulativeLost = 0;
	private long _statsJitter = 0;
	private int _statsRTT = 0;
	private int _statsPacketsSent = 0;
	private int _statsPacketsReceived = 0;
	/**
	 * Both stay null until a codec or size is known, and refreshUI then keeps or shows the waiting
	 * text.
	 */
	private String _statsCodec = null;
	private Point _statsOutgoingResolution = null;
	private Point _statsIncomingResolution = null;

	private Label _labelInFrameRate;
	private Label _labelOutFrameRate;
	private Label _labelInBitRate;
	private Label _labelOutBitRate;
	private Label _labelPacketsSent;
	private Label _labelPacketsReceived;
	private Label _labelRTT;
	private Label _labelJitter;
	private Label _labelFractionLost;
	private Label _labelIncomingCumulativeLost;
	private Label _labelOutgoingCumulativeLost;
	private Label _labelCodec;
	private Label _labelOutgoingResolution;
	private Label _labelIncomingResolution;

	// Call associated with window
	private Call _call;

	// Labels for which their content should be transferred to the clipboard
	private List<Label> _copyToClipboardLabels = new ArrayList<Label>();

	/**
	 * A button id handled by buttonPressed before the default Dialog handling is reached.
	 */
	private static final int COPY_STATS_TO_CLIPBOARD_ID = 1000;

	/**
	 * The dialog does not block on open, so it stays up beside the call window and is refreshed by
	 * the job.
	 */
	public PerformanceStatusDialog(Shell parentShell, Call call) {
		super(parentShell);

		setShellStyle(SWT.BORDER | SWT.MIN | SWT.CLOSE | SWT.TITLE);
		setBlockOnOpen(false);
		_call = call;

	}

	@Override
	protected int getShellStyle() {
		return super.getShellStyle();
	}

	/**
	 * Adds a caption and a value label to the two-column grid and records both, in that order, in
	 * _copyToClipboardLabels. statisticsToString depends on this strict caption-then-value
	 * pairing.
	 */
	private Label createLabeledValue(Composite parent, String label,
			boolean waiting) {
		Label l = new Label(parent, SWT.LEFT);
		l.setText(label);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		l.setLayoutData(gd);

		Label field = new Label(parent, SWT.LEFT);
		// Only fields filled in later by refreshUI start with the waiting text: the two
		// resolutions and the codec. The others are overwritten by the first refreshUI.
		if (waiting)
			field.setText(Messages.video_stats_waiting);

		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		// A fixed width hint leaves room for longer values, so updates do not keep resizing the
		// column.
		gd.widthHint = 120;
		field.setLayoutData(gd);

		_copyToClipboardLabels.add(l);
		_copyToClipboardLabels.add(field);

		return field;
	}

	@Override
	protected Control createContents(Composite parent) {
		// super.createContents creates the dialog area and button bar, so getDialogArea is
		// non-null below.
		super.createContents(parent);

		// Define the top-level layout of the dialog area.
		final Composite clientArea = (Composite) getDialogArea();
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		gl.marginBottom = 0;
		gl.marginLeft = 0;
		clientArea.setLayout(gl);

		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		clientArea.setLayoutData(gd);		

		final Composite statsComposite = new Composite(clientArea, SWT.NONE);
		statsComposite.setLayout(new GridLayout(2, true));
		gd = new GridData();
		gd.horizontalAlignment = 64;
		statsComposite.setLayoutData(gd);

		// The order of these calls sets both the on-screen order and the line order of the copied
		// text.
		_labelOutgoingResolution = createLabeledValue(statsComposite,
				Messages.video_stats_labelOutgoingResolution, true);
		_labelOutFrameRate = createLabeledValue(statsComposite,
				Messages.video_stats_labelOutFrameRate, false);		
		_labelOutBitRate = createLabeledValue(statsComposite,
				Messages.video_stats_labelOutBitRate, false);		
		_labelOutgoingCumulativeLost = createLabeledValue(statsComposite,
				Messages.video_stats_labelOutgoingCumulativeLost, false);
		_labelPacketsSent = createLabeledValue(statsComposite,
				Messages.video_stats_labelPacketsSent, false);		
		
		_labelIncomingResolution = createLabeledValue(statsComposite,
				Messages.video_stats_labelIncomingResolution, true);
		_labelInFrameRate = createLabeledValue(statsComposite,
				Messages.video_stats_labelInFrameRate, false);		
		_labelInBitRate = createLabeledValue(statsComposite,
				Messages.video_stats_labelInBitRate, false);
		_labelIncomingCumulativeLost = createLabeledValue(statsComposite,
				Messages.video_stats_labelIncomingCumulativeLost, false);		
		_labelPacketsReceived = createLabeledValue(statsComposite,
				Messages.video_stats_labelPacketsReceived, false);
		
		_labelJitter = createLabeledValue(statsComposite,
				Messages.video_stats_labelJitter, false);
		_labelFractionLost = createLabeledValue(statsComposite,
				Messages.video_stats_labelFractionLost, false);		
		_labelRTT = createLabeledValue(statsComposite,
				Messages.video_stats_labelRTT, false);		
		_labelCodec = createLabeledValue(statsComposite,
				Messages.video_stats_labelCodec, true);		


		// refreshUI runs before addListeners, so every label exists and shows a value before any
		// statistics callback can schedule the job.
		refreshUI();
		addListeners();
		
		return parent;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CLOSE_ID,
				IDialogConstants.CLOSE_LABEL, true);		

		createButton(parent, COPY_STATS_TO_CLIPBOARD_ID,
				Messages.copy_video_stats_to_clipboard, false);

	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The copy button leaves the dialog open. Close goes through close, so the listeners are
		// removed.
		if (buttonId == COPY_STATS_TO_CLIPBOARD_ID)
			copyStatisticsToClipboard();	
		else if(buttonId == IDialogConstants.CLOSE_ID)
			close();
		else
			super.buttonPressed(buttonId);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.video_stats_title);

		newShell.setMinimumSize(300, 300);
	}

	@Override
	public boolean close() {
		removeListeners();
		return super.close();
	}

	/**
	 * True both before the shell is created and after it is disposed. The job and refreshUI use it
	 * to avoid touching widgets that do not exist.
	 */
	public boolean isDisposed() {
		Shell shell = getShell();
		if (shell == null || shell.isDisposed())
			return true;
		return false;
	}

	/**
	 * Sets the text contents of all the labels in the dialog, based on the
	 * private state variables
	 */
	private void refreshUI() {
		if (isDisposed()) {
			return;
		}

		_labelInFrameRate.setText(MessageFormat.format(
				Messages.video_stats_frames_per_second_format,
				new Object[] { Integer.toString(_statsIncomingFramerate) }));
		// Bitrates are integer-divided by 1024 before formatting. For example, 262144 becomes
		// "256" and 1000 becomes "0".
		_labelInBitRate.setText(MessageFormat.format(Messages.video_stats_kbits_per_second_format, new Object[]{Integer.toString(_statsIncomingBitrate/1024)}));		
		_labelOutFrameRate.setText(MessageFormat.format(
				Messages.video_stats_frames_per_second_format,
				new Object[] { Integer.toString(_statsOutgoingFramerate) }));
		_labelOutBitRate.setText(MessageFormat.format(Messages.video_stats_kbits_per_second_format, new Object[]{Integer.toString(_statsOutgoingBitrate/1024)}));
		
		_labelFractionLost.setText(MessageFormat.format(
				Messages.video_stats_percentage_format,
				new Object[] { Integer.toString(_statsFractionLost) }));
		
		_labelIncomingCumulativeLost.setText(Long.toString(_statsIncomingCumulativeLost));
		_labelOutgoingCumulativeLost.setText(Long.toString(_statsOutgoingCumulativeLost));
		
		
		_labelJitter.setText(MessageFormat.format(
				Messages.video_stats_milliseconds_format,
				new Object[] { Long.toString(_statsJitter)}));

		_labelRTT.setText(MessageFormat.format(
				Messages.video_stats_milliseconds_format,
				new Object[] { Integer.toString(_statsRTT)}));		

		_labelPacketsSent.setText(Integer.toString(_statsPacketsSent));
		_labelPacketsReceived.setText(Integer.toString(_statsPacketsReceived));

		// A null codec leaves the label as it was, so it keeps the waiting text until a codec name
		// is found.
		if (_statsCodec != null)
			_labelCodec.setText(_statsCodec);

		// Unlike the codec, the resolution labels go back to the waiting text whenever their value
		// is cleared.
		if (_statsOutgoingResolution != null)
			_labelOutgoingResolution.setText(MessageFormat.format(
					Messages.video_stats_resolution_format,
					new Object[] { _statsOutgoingResolution.x, _statsOutgoingResolution.y }));
		else
			_labelOutgoingResolution.setText(Messages.video_stats_waiting);
		
		if (_statsIncomingResolution != null)
			_labelIncomingResolution.setText(MessageFormat.format(
					Messages.video_stats_resolution_format,
					new Object[] { _statsIncomingResolution.x, _statsIncomingResolution.y }));
		else
			_labelIncomingResolution.setText(Messages.video_stats_waiting);

		if (_logger.isLoggable(Level.FINEST))
			_logger.finest(statisticsToString());

		// Re-layout the dialog area, as the label texts may have changed size
		final Composite clientArea = (Composite) getDialogArea();
		clientArea.layout();
	}

	/**
	 * Copies to the clipboard the call info displayed in the display using 2
	 * columns.
	 */
	private void copyStatisticsToClipboard() {
		// The text comes from the labels' current contents, so it matches what is on screen rather
		// than the raw fields.
		String lines = statisticsToString();
		Clipboard cb = new Clipboard(Display.getCurrent());

		TextTransfer textTransfer = TextTransfer.getInstance();
		cb.setContents(new Object[] { lines },
				new Transfer[] { textTransfer });
		// The clipboard is disposed right after setting its contents to release its native
		// resources.
		cb.dispose();
		
		_logger.info(lines);
	}

	private String statisticsToString() {
		StringWriter writer = new StringWriter();
		PrintWriter sb = new PrintWriter(writer);
		// Reads two labels per loop pass, one caption and one value, and relies on the list having
		// an even size. Each line is "caption<TAB>value".
		for (Iterator iterator = _copyToClipboardLabels.iterator(); iterator
				.hasNext();) {
			Label key = (Label) iterator.next();
			Label value = (Label) iterator.next();
			sb.print(key.getText());
			sb.print('\t');
			sb.println(value.getText());
		}
		return writer.toString();
	}

	private void addListeners() {
		// The statistics listener is registered on the shared GIPSChannelCallback instance, so
		// removeListeners must run to detach this dialog.
		GIPSChannelCallback.getInstance().addVideoCallStatisticsListener(
				_updateVideoStatusUIJob);
		// A failure to add the call listener is logged and the dialog stays open. The job's own
		// call-state check still closes it on a later run.
		try {
			_call.addListener(_callIsValidListener);
		} catch (TelephonyServiceException e) {
			_logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
		}
	}

	private void removeListeners() {
		GIPSChannelCallback.getInstance().removeVideoCallStatisticsListener(
				_updateVideoStatusUIJob);
		try {
			_call.removeListener(_callIsValidListener);
		} catch (TelephonyServiceException e) {
			_logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Called from the UI job. When video is not running only rates, RTT and jitter are zeroed, and
	 * codec, resolutions, packet counts and loss keep their last values.
	 */
	private void updateCallStatistics(boolean videoRunning) {
		if (!videoRunning) {
			_statsOutgoingFramerate = 0;
			_statsOutgoingBitrate = 0;
			_statsIncomingFramerate = 0;
			_statsIncomingBitrate = 0;			
			_statsRTT = 0;
			_statsJitter = 0;
			_logger.finer("No statistics to report because video stopped");
		} else {
				try {
					GIPSVideoChannel videoChannel = GIPSChannelCallback.getInstance().getVideoChannel();
					// No channel means nothing is updated this time, and the last stored values
					// stay on screen.
					if (videoChannel != null) {

						GIPSVideoCallStatistics vcs = videoChannel.getVideoCallStatistics();
						// Capped at 100 for the percentage label. A reading of 130 shows as 100,
						// and 40 stays 40.
						_statsFractionLost = Math.min(vcs.getFractionLost(), 100);						
						// Math.max keeps the displayed totals from going backwards if a later
						// reading is lower, for example after the channel resets its counters.
						_statsIncomingCumulativeLost = Math.max(_statsIncomingCumulativeLost, vcs.getInCumulativeLost());
						_statsOutgoingCumulativeLost = Math.max(_statsOutgoingCumulativeLost, vcs.getOutCumulativeLost());
						// keep the largest packet counts reported so far
						_statsPacketsSent = Math.max(_statsPacketsSent, vcs.getPacketsSent());
						_statsPacketsReceived = Math.max(_statsPacketsReceived, vcs.getPacketsReceived());
						// Integer division by 90, so 900 becomes 10 and anything under 90 becomes
						// 0. The result is shown with the millisecond format.
						_statsJitter = vcs.getJitter() / 90;
						_statsRTT = vcs.getRTT();
						
						// Outgoing stats
						if (videoChannel.isSending()) {
							GIPSVideoCodec codec = videoChannel.getSendCodec();
							if (codec != null && getCodecDisplayName(codec) != null) {
								_statsCodec = getCodecDisplayName(codec);
								if (codec.getWidth() != 0 && codec.getHeight() != 0)
									_statsOutgoingResolution = new Point(
											codec.getWidth(), codec.getHeight());
							}
						} else {
							_statsOutgoingResolution = null;
						}

						// Incoming stats
						if (videoChannel.isRendering()) {
							// The receive codec is used only when no codec name has been found
							// yet, so the send codec takes priority.
							if (_statsCodec == null) {
								GIPSVideoCodec codec = videoChannel.getReceiveCodec();
								if (codec != null && getCodecDisplayName(codec) != null) 
									_statsCodec = getCodecDisplayName(codec);
							}
						} else {
							// Only the resolution is cleared here. The incoming size itself is set
							// by updatedVideoCallStatistics, not by this method.
							_statsIncomingResolution = null;
						}

						if (_logger.isLoggable(Level.FINER)) {
							StringBuffer buffer = new StringBuffer();
							buffer.append(" codec=" + _statsCodec);
							buffer.append(" outgoing resolution="
									+ _statsOutgoingResolution);
							buffer.append(" incoming resolution="
									+ _statsIncomingResolution);
							buffer.append(" sent=" + _statsPacketsSent);
							buffer.append(" received=" + _statsPacketsReceived);
							buffer.append(" jitter=" + _statsJitter);
							buffer.append(" RTT=" + _statsRTT);							
							buffer.append(" incoming lost=" + _statsIncomingCumulativeLost);							
							buffer.append(" outgoing lost=" + _statsOutgoingCumulativeLost);
							buffer.append(" fraction lost=" + _statsFractionLost);
							_logger.finer(buffer.toString());
						}
					}
				} catch (GIPSVideoException e) {
					_logger.log(Level.SEVERE, e.getLocalizedMessage(), e);					
				}
		}
	}

	/**
	 * Returns null for a missing or empty MIME type so callers keep the previous name. H263 and
	 * H264 get dotted names, and any other type is shown unchanged.
	 */
	private String getCodecDisplayName(GIPSVideoCodec codec) {
		String mime = codec.getRtpPayloadMime();
		if (mime == null || mime.length() == 0)
			return null;
		if ("H263".equals(mime))
			return "H.263";
		else if ("H264".equals(mime))
			return "H.264";
		return mime;
	}
}
