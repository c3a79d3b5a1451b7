/*
 * Hosts a screen share on an alternate server while still inviting people through their own
 * community. The constructor shows a progress dialog, checks that the invitees share one
 * community, joins an n-way meeting there and logs in to the alternate server named in the
 * preferences. When the original meeting's session is created, an InstantShareTool naming the
 * alternate server and meeting ID is added and the invitees are invited. When the alternate-server
 * meeting with the same ID is created, an InstantShareHost starts on the UI thread. Share events
 * then advance or close the progress dialog, and dispose tears everything down.
 */
package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.im.community.CommunityServiceInternal;
import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.events.AppshareSessionEventsAdapter;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.meeting.CollaborationTool;
import com.ibm.collaboration.realtime.meeting.MediaInfo;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.MeetingParticipant;
import com.ibm.collaboration.realtime.meeting.MeetingService;
import com.ibm.collaboration.realtime.meeting.MyMeetingStatusEvent;
import com.ibm.collaboration.realtime.meeting.MyMeetingStatusListener;
import com.ibm.collaboration.realtime.meeting.ParticipantsEvent;
import com.ibm.collaboration.realtime.meeting.ParticipantsListener;
import com.ibm.collaboration.realtime.meeting.Tool;
import com.ibm.collaboration.realtime.meeting.ToolFactory;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AlternateHost {
	private static final Logger _logger = Logger.getLogger("com.ibm.collaboration.realtime.instantshare");
	/**
	 * Used as the meeting ID on both servers, as a value in the tool's media info and as the key
	 * for DialogManager.closeDialog.
	 */
	private String _meetingId = null;
	/**
	 * Lives on the invitees' community and carries the invitation, while _newMeeting lives on the
	 * alternate server and carries the share itself.
	 */
	private Meeting _originalServerMeeting = null;
	private Meeting _newMeeting = null;
	/**
	 * Set by processMeetingKeys to the first invitee's community; createMeeting uses this
	 * community's meeting service.
	 */
	private String _commonCommunityId = null;
	private String _alternateServerName = null;
	private Person[] _inviteList = null;
	private PresentityKey[] _keys = null;
	private int _sharingType, _sharingSubType;
	private ProgressDialog _dialog = null;

	/**
	 * Alternate-server login; its SessionHandler callbacks create _newMeeting.
	 */
	private RtcSessionManager _manager = null;
	
	/**
	 * Stays null until _newMeeting's session is created, then is built on the UI thread.
	 */
	private InstantShareHost _appshareHost = null;
	
	public AlternateHost(String meetingId,
			Person[] inviteList, int sharingType, int sharingSubType) {
		_meetingId = meetingId;
		_inviteList = inviteList;
		_sharingType = sharingType;
		_sharingSubType = sharingSubType;

		// The dialog is opened before any network work, so later increments and failure screens
		// from the handlers below have a window to update.
		Shell shell = new Shell(SWT.CLOSE | SWT.MIN);
		_dialog = new ProgressDialog(shell, meetingId);
		_dialog.create();
		_dialog.open();
		
		// The alternate server name comes from the plugin preference store and is also passed to
		// invitees through the tool's media info.
		_alternateServerName = InstantSharePlugin.getDefault()
		.getPreferenceStore().getString(
				"alternateMeetingServer");

		// When invitees span communities, no meeting is created and the dialog stays open; only a
		// warning is logged.
		if (processMeetingKeys()) {
			createMeeting();
		} else {
			_logger.warning("Users were invited from multiple communities.");
		}
	}
	
	/**
	 * Leaves whichever meetings are joined, closes the progress dialog, disposes the share host
	 * and logs out of the alternate server, nulling each field so a second call skips them.
	 */
	public void dispose() {
		if (_originalServerMeeting != null) {
			if (_originalServerMeeting.isJoined()) {
				_originalServerMeeting.leave();
			}
			_originalServerMeeting = null;
		}
				
		if (_newMeeting != null) {
			if (_newMeeting.isJoined()) {
				_newMeeting.leave();
			}
			_newMeeting = null;
		}
		if (_dialog != null) {
			_dialog.close();
			_dialog = null;
		}	
		
		if (_appshareHost != null) {
			_appshareHost.dispose();
			_appshareHost = null;
		}
		
		if (_manager != null) {
			_manager.logout();
			_manager = null;
		}
		_inviteList = null;
		_meetingId = null;
	}

	/**
	 * Collects the presentity keys of the invitees.
	 * 
	 * @return false if the invitees belong to more than one community
	 */
	private boolean processMeetingKeys() {
		// One key per invitee, in invite order; _inviteList must hold at least one person, since
		// element 0 picks the reference community.
		_keys = new PresentityKey[_inviteList.length];
				
		PersonInternal person = null;
		boolean retVal = true;
		String communityId = _inviteList[0].getCommunityId();
		for (int i = 0; i < _keys.length; i++) {
			Person p = _inviteList[i];
			// The internal person is looked up to reach its presentity key, which
			// inviteParticipants needs.
			person = PeopleUtil.getPerson(p.getContactId(), p.getCommunityId());
			
			if (_logger.isLoggable(Level.FINE))
				_logger.fine("Adding " + p.getDisplayName() + " to Invite List");
			
			_keys[i] = person.getPresentityKey();
			
			// The loop keeps going after a mismatch so every key is still filled; for example,
			// invitees from communities A, A and B give three keys and a result of false.
			if ((p.getCommunityId().equals(communityId) == false)) {
				_logger.warning("Users were invited from multiple communities, unsupported");
				retVal = false;
			} 
		}	
		_commonCommunityId = communityId;
		return retVal;
	}

	private void createMeeting() {
		_logger.fine("createMeeting");
		
		CommunityServiceInternal communityService = null;
		try {
			communityService = (CommunityServiceInternal) ServiceHub.getService(CommunityServiceInternal.SERVICE_TYPE);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		
		// The meeting is made on the invitees' own community with the same ID later used on the
		// alternate server, so invitees receive the invitation through their usual server.
		MeetingService meetingService = communityService
				.getCommunity(_commonCommunityId).getRtcSession()
				.getMeetingService();
		_originalServerMeeting = meetingService.createMeeting(_meetingId);
				
		// The flag true marks this as the original-server meeting, so its sessionCreated adds the
		// tool and sends invitations instead of starting the host.
		_originalServerMeeting
				.addMyStatusListener(new MeetingStatusHandler(true));
		_originalServerMeeting.upgradeToNWay();
		_originalServerMeeting.join();

		// Login to the alternate server proceeds alongside the original meeting's join;
		// SessionHandler.loggedIn continues the alternate-server side.
		_manager = new RtcSessionManager(_alternateServerName,
				new SessionHandler());
		_manager.login();
	}
	
	private class SessionHandler implements SessionListener {
		
		@Override
		public void loggedIn(RtcSession session) {
			_logger.fine("loggedIn");
			
			// Creates and joins, by the shared _meetingId, the meeting on the alternate server;
			// its false-flag status handler starts the share host, and its participants handler
			// watches for everyone leaving.
			MeetingService meetingService = session
					.getMeetingService();
			_newMeeting = meetingService.createMeeting(_meetingId);
			_newMeeting.addMyStatusListener(new MeetingStatusHandler(false));
			_newMeeting.addParticipantsListener( new ParticipantsHandler() );
			_newMeeting.upgradeToNWay();
			_newMeeting.joinMeetingById(_meetingId, new Tool[0]);
		}

		@Override
		public void loggedOut(final int resultCode) {
			// 0 is a normal logout; the other values are error result codes
			if (resultCode == -2147483129) { 
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						_dialog.showFailedScreen(Messages.hostprogress_serverunavailable_error);
					}
				});
			} else if (resultCode == -2147483119) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						_dialog
								.showFailedScreen(Messages.hostprogress_joinfailed_error);
					}
				});				
			} else if (resultCode != 0) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						_dialog
								.showFailedScreen(Messages.hostprogress_joinfailed_error);
					}
				});				
			}
		}
	}
	
	/**
	 * This inner class provides a handler for a Meeting and MyMeetingStatusEvent
	 */
	private class MeetingStatusHandler implements MyMeetingStatusListener {

		/**
		 * True for the community-server meeting and false for the alternate-server meeting; it
		 * decides what sessionCreated does.
		 */
		private boolean _isOldServer;

		public MeetingStatusHandler(boolean isOldServer) {
			_isOldServer = isOldServer;
		}

		@Override
		public void joinFailed(MyMeetingStatusEvent event) {
		}

		@Override
		public void joined(MyMeetingStatusEvent event) {
			_logger.fine("joined(" + _isOldServer + ")");
		}

		@Override
		public void left(MyMeetingStatusEvent event) {
		}

		@Override
		public void upgradedToNWay(MyMeetingStatusEvent event) {
		}

		@Override
		public void sessionCreated(MyMeetingStatusEvent event) {
			_logger.fine("sessionCreated(" + _isOldServer + ")");
			if (_isOldServer) {
				_logger.fine("Adding instantsharetool, sending invitations");
	
				// The tool tells each invitee's client which server and meeting ID to join;
				// AlternateViewer reads these same two keys back.
				MediaInfo info = new MediaInfo("InstantShareTool");
				info.put("instantshare.servername", _alternateServerName);
				info.put("instantshare.meetingid", _meetingId);
	
				CollaborationTool tool = (CollaborationTool) ToolFactory	
				.createTool(info, event.getMeeting(), "Sametime");
				Tool[] tools = new Tool[1];
				tools[0] = tool;
				event.getMeeting().addTools(tools);
				// Invitations go out only after the tool is attached, so invitees receive a
				// meeting that already names the alternate server.
				event.getMeeting().inviteParticipants(_keys, "");
			} else {
				final Meeting meeting = event.getMeeting();
				_logger.fine("Adding appshareHost");	
				// InstantShareHost and the dialog are SWT UI objects, so both are handled on the
				// UI thread.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {			
						_dialog.incrementIndicator();								
						_appshareHost = new InstantShareHost(meeting, _sharingType, _sharingSubType,  
								new AppshareSessionHandler(), "all");						
					}
				});
			}
		}
	}
	
	private class ParticipantsHandler implements ParticipantsListener {

		@Override
		public void participantsJoined(ParticipantsEvent event) {

		}

		@Override
		public void participantsLeft(ParticipantsEvent event) {
			// Checks the partners who remain rather than who left; once none remain, the dialog
			// for this meeting ID is closed.
			MeetingParticipant [] partners = _newMeeting.getPartners();
			if (partners == null || partners.length == 0) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						DialogManager.getDialogManager().closeDialog(_meetingId);
					}
				});	
			}
		}
	}
	
	private class AppshareSessionHandler extends AppshareSessionEventsAdapter {		
		@Override
		public void appShareReady() {
			_logger.fine("appshareReady");
			//
			// When the appshareReady event gets received, the dialog box
			// needs to be disposed of.
			//
			try {
				// The null check and reset prevent a second close if appShareReady arrives again
				// or dispose already ran.
				if (_dialog != null) {
					_dialog.close();
					_dialog = null;
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
		@Override
		public void incrementIndicator() {
			_logger.fine("incrementIndicator");
			if (_dialog != null) {
				_dialog.incrementIndicator();
			}
		}
		
		@Override
		public void joinFailureEvent(int errorCode) {
			_logger.fine("joinFailureEvent");
			_dialog
					.showFailedScreen(Messages.hostprogress_serverunavailable_error);						
		}

		@Override
		public void hostingStopped() {
			_logger.fine("hostingStopped");
			// Closes, on the UI thread, the dialog that DialogManager keeps under this meeting ID.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					DialogManager.getDialogManager().closeDialog(_meetingId);
				}
			});			
		}
	}
}
