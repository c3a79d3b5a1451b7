/*
 * Joins, as a viewer, a share hosted on an alternate server. The constructor finds the
 * InstantShareTool in the original meeting, reads its server name and logs in there. Once logged
 * in, the meeting named by the tool's meeting ID is created and joined, and when its session is
 * created an AppshareViewer is built on the UI thread. The host leaving, the viewer window closing
 * or a failed login ends the session, and dispose releases the viewer, both meetings and the
 * alternate login.
 */
package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.events.AppshareSessionEventsAdapter;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.MeetingParticipant;
import com.ibm.collaboration.realtime.meeting.MeetingService;
import com.ibm.collaboration.realtime.meeting.MyMeetingStatusEvent;
import com.ibm.collaboration.realtime.meeting.MyMeetingStatusListener;
import com.ibm.collaboration.realtime.meeting.ParticipantsEvent;
import com.ibm.collaboration.realtime.meeting.ParticipantsListener;
import com.ibm.collaboration.realtime.meeting.Tool;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class AlternateViewer {
	
	/**
	 * Meeting on the community server; it carries the tool, and its ID is the key for the
	 * DialogManager dialog.
	 */
	private Meeting				_originalServerMeeting = null;
	private Meeting 			_newMeeting = null;
	private AppshareViewer		_appshareViewer = null;
	/**
	 * The host is recognised later by display name when participants leave.
	 */
	private MeetingParticipant	_hostParticipant = null;
	RtcSessionManager 			_manager = null;
	private Tool 				_instantShareTool = null;
	
    static final Logger logger = Logger.getLogger(AlternateViewer.class.getName());
		
	public AlternateViewer(Meeting originalServerMeeting, MeetingParticipant hostParticipant) {
		_originalServerMeeting = originalServerMeeting;
		_hostParticipant = hostParticipant;
				
		Tool[] tools = originalServerMeeting.getTools();
		// The first tool named InstantShareTool wins; the original meeting is expected to carry
		// one, as AlternateHost attaches it, because its server name is read right after the loop.
		for (int i = 0; i < tools.length; i++) {
			if (tools[i].getMediaInfo().getMediaName().equals("InstantShareTool")) {
				_instantShareTool = tools[i];
				break;
			}
		}
		_manager = new RtcSessionManager( (String)_instantShareTool.getMediaInfo().get("instantshare.servername"), new SessionHandler());
		_manager.login();
	}
	
	/** Releases the viewer, leaves both meetings and logs out of the alternate server.
	 */
	public void dispose() {		
		// The viewer is disposed first, then both meetings are left and the alternate login is
		// ended.
		if (_appshareViewer != null) {
			_appshareViewer.dispose();			
		}	
		if ( _originalServerMeeting != null ) {
			_originalServerMeeting.leave();
			_originalServerMeeting = null;
		}
		if ( _newMeeting != null ) {
			_newMeeting.leave();
			_newMeeting = null;
		}
		if (_manager != null) {
			_manager.logout();
			_manager = null;
		}		
		_originalServerMeeting = null;
		_newMeeting = null;
		_appshareViewer = null;
	}

	private class SessionHandler implements SessionListener {
		
		@Override
		public void loggedIn(RtcSession session) {
			MeetingService meetingService = session.getMeetingService();
			// The meeting ID comes from the tool's media info and matches the ID the host joined
			// on the alternate server.
			_newMeeting = meetingService.createMeeting( (String)_instantShareTool.getMediaInfo().get("instantshare.meetingid") );
			_newMeeting.addMyStatusListener(new MeetingStatusHandler());
			_newMeeting.addParticipantsListener(new ParticipantsHandler());
			_newMeeting.joinMeetingById((String)_instantShareTool.getMediaInfo().get("instantshare.meetingid"), new Tool[0]);					
		}	
		
		@Override
		public void loggedOut(final int resultCode) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "AlternateViewer: SessionHandler logged out({0})", resultCode);
			}
			// Any non-zero result stops the plugin session and reports failure on the UI thread; a
			// zero result, the normal logout, shows nothing.
			if (resultCode != 0) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						// If the session is stopped due to any other reason
						// than the normal session stop that we generated
						// the user gets an error message, and the session is removed.
						InstantSharePlugin.getDefault().sessionStopped();
						
						MessageDialog.openError(
								Display.getDefault().getActiveShell(),
								Messages.prefs_title,
								Messages.hostprogress_joinfailed_error);
					}
				});
			}			
		}
	}
	
	/**
	 * This inner class provides a handler for the meeting status events of the new meeting
	 */
	private class MeetingStatusHandler implements MyMeetingStatusListener {

		@Override
		public void joinFailed(MyMeetingStatusEvent event) {
		}

		@Override
		public void joined(MyMeetingStatusEvent event) {
		}

		@Override
		public void left(MyMeetingStatusEvent event) {
		}

		@Override
		public void sessionCreated(MyMeetingStatusEvent event) {
			// The viewer is built on the UI thread with the host's display name, and its listener
			// closes the dialog when the viewer window is closed.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					_appshareViewer = new AppshareViewer(_newMeeting, _hostParticipant.getDisplayName());
					
					_appshareViewer.addListener(new AppshareSessionHandler());
				}
			});
		}

		@Override
		public void upgradedToNWay(MyMeetingStatusEvent event) {
		}
	}
	
	private class ParticipantsHandler implements ParticipantsListener {

		@Override
		public void participantsJoined(ParticipantsEvent event) {

		}

		@Override
		public void participantsLeft(ParticipantsEvent event) {
			// Compares the display names of those who left with the host's; break stops after the
			// first match, so the dialog is closed only once per event.
			MeetingParticipant [] partners = event.getParticipants();
			for (int i = 0; i < partners.length; i++) {
				if (partners[i].getDisplayName().equals(_hostParticipant.getDisplayName())) {				
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							DialogManager.getDialogManager().closeDialog(_originalServerMeeting.getMeetingId());
						}
					});
					
					break;
				}
			}
		}
	}
	
	private class AppshareSessionHandler extends AppshareSessionEventsAdapter {
		@Override
		public void viewerClosed() {
			// Closes the dialog keyed by the original meeting ID, the same key ParticipantsHandler
			// uses.
			DialogManager.getDialogManager().closeDialog(_originalServerMeeting.getMeetingId());
		}

	}
}
