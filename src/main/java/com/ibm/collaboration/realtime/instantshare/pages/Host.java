/*
 * Runs the host side of an instant share: it opens a progress dialog, checks that all invitees
 * belong to one community, creates and joins a meeting, and once the meeting session exists builds
 * either the 8.5 share host or the older one. When sharing is ready it invites the collected
 * presentity keys and closes the dialog. Inner listener classes carry meeting, share and
 * participant events back into the shared fields, and dialog work is posted to the SWT display
 * thread. If the 8.5 host fails to join, the class can leave the meeting and rebuild it for the
 * older host. dispose releases everything.
 */
package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityServiceInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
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
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class Host {

	static private final Logger _logger = Logger.getLogger("com.ibm.collaboration.realtime.instantshare");  //$NON-NLS-1$
	/**
	 * Progress dialog for the setup; appShareReady and dispose close it and set it to null, so
	 * later callbacks must allow for null.
	 */
	private ProgressDialog		_dialog = null;
	private String 				_meetingId;
	private Meeting				_meeting = null;
	/**
	 * Invitees as passed in; _keys is filled in the same order and is what gets invited once
	 * sharing is ready.
	 */
	private Person[] 			_inviteList = null;
	private PresentityKey[]		_keys = null;
	/**
	 * Community of the first invitee, used to find the community service, meeting service and
	 * proxy settings, and passed to whichever share host is built.
	 */
	private String				_commonCommunityId = null;
	private InstantShareHost	  _appshareHost = null; //for original instantshare
	private InstantShareHost85	_appshareHost85 = null; //for 8.5 instantshare
	/**
	 * Sharing type and subtype are not read here; they are handed unchanged to the share host
	 * built in sessionCreated.
	 */
	private int					  _sharingType;
	private int					  _sharingSubType;
	private ParticipantEventHandler _participantEventHandler = null;
	private MeetingStatusListenerHandler _meetingStatusEventHandler = null;
	/**
	 * Counts invitees not yet joined; starts at the invite list size and drops by one for the
	 * local user and for each participant a participantsJoined event reports, so it can go below
	 * zero.
	 */
	private int				   _leftToJoin;

	
	/**
	 * The invite list must hold at least one person, since processMeetingKeys reads its first
	 * entry.
	 */
	public Host(Shell parentShell, String meetingId, Person[] inviteList, int sharingType, int sharingSubType) {
		
		_meetingId = meetingId;
		_inviteList = inviteList;
		_sharingType = sharingType;
		_sharingSubType = sharingSubType;
		_leftToJoin = inviteList.length;
		
		if (_logger.isLoggable(Level.FINER)) {
			_logger.log(Level.FINER, "Host: meeting has {0} invitees", _leftToJoin);
		}
		
    	// The dialog is opened before any meeting work so that later progress increments and
    	// failure screens have somewhere to show.
    	_dialog = new ProgressDialog(parentShell, meetingId);
    	_dialog.create();
		_dialog.open();
		
        // With mixed communities no meeting is created and the dialog is left open as it is.
        if(processMeetingKeys()) {
	        createMeeting();
        }
        else {
        	_logger.warning("Users were invited from multiple communities");
        }
		
    }

    /**
     * Frees resources held by the host
     * 
     */
    public void dispose() {
    	
        // The entry and exit logs name a different class than this one; they are kept as they
        // stand.
        if (_logger.isLoggable(Level.FINE)) {
            _logger.entering( 
                    "com.ibm.collaboration.realtime." //$NON-NLS-1$
                        + "instantshare.pages.AppshareManager",  //$NON-NLS-1$
                    "dispose" ); //$NON-NLS-1$
        }

        if (_dialog != null) {
        	_dialog.close();
            _dialog = null;
        }
        
        // Listeners are removed before leaving so the leave does not feed events back into this
        // host while it is being torn down.
        if (_meeting != null) {
        	if (_participantEventHandler != null) {
        		_meeting.removeParticipantsListener(_participantEventHandler);
        		_participantEventHandler = null;
        	}
        	if (_meetingStatusEventHandler != null) {
        		_meeting.removeMyStatusListener(_meetingStatusEventHandler);
        		_meetingStatusEventHandler = null;
        	}
        	if (_meeting.isJoined()) {
        		_meeting.leave();
        	}
        	_meeting = null;
        }
        
        // Both hosts are checked because a failed 8.5 join can leave the 8.5 host set while an
        // older host is also built.
        if (_appshareHost != null) {
        	_appshareHost.dispose();
        	_appshareHost = null;
        }
        
        if (_appshareHost85 != null) {
        	_appshareHost85.dispose();
        	_appshareHost85 = null;
        }
        
        _inviteList = null;
        _meetingId = null;

        if (_logger.isLoggable(Level.FINE)) {
            _logger.exiting( 
                    "com.ibm.collaboration.realtime." //$NON-NLS-1$
                        + "instantshare.pages.AppshareManager",  //$NON-NLS-1$
                    "dispose" ); //$NON-NLS-1$
        }
    }
	
	/**
	 * Builds _keys from the invite list, lowers _leftToJoin for the local user, and returns false
	 * if any invitee's community differs from the first one's; the loop still runs to the end so
	 * every key is filled.
	 */
	private boolean processMeetingKeys() {
		_keys = new PresentityKey[_inviteList.length];
		String tmpCommunityId = null;
		PersonInternal tmpPerson = null;
		boolean retVal = true;
		// The first invitee's community is the reference that every other invitee is compared
		// with.
		String communityId = _inviteList[0].getCommunityId();
		String instantshareUserId = 
			CommunityUtil.getCommunity(communityId).getUserId();
		
		
		for (int i = 0; i < _keys.length; i++) {
			Person p = _inviteList[i];
			tmpPerson = 
				PeopleUtil.getPerson(p.getContactId(), p.getCommunityId());
			
			// Example: three invitees including the local user start _leftToJoin at 3; the match
			// here brings it to 2, since the local user joins the meeting rather than being
			// invited.
			if(instantshareUserId.equals(tmpPerson.getContactId())) {
				_leftToJoin--;  //InstantShare user isn't sending the invite (has already joined)
			}
				
			
			if (_logger.isLoggable(Level.FINE))
			{
			  _logger.fine("Adding " + p.getDisplayName() + " to Invite List");
			}
			
			_keys[i] = tmpPerson.getPresentityKey();
			
			tmpCommunityId = p.getCommunityId();
			
			if(!tmpCommunityId.equals(communityId)) {
				//The users were invited from different communities
				_logger.warning("Users were invited from multiple communities, unsupported");
				retVal = false;
			}
			
		}
		
		// Set even when communities differ, but the constructor then skips createMeeting so it is
		// not used.
		_commonCommunityId = communityId;
		return retVal;
	}
	
	/**
	 * Creates the meeting for _meetingId in the common community, registers both listeners,
	 * upgrades it to n-way and joins; it is also called again by joinFailureEvent to rebuild the
	 * meeting for the older share host.
	 */
	private void createMeeting() {
				
		// Posted to the display thread because the dialog is an SWT widget; the rest of this
		// method continues on the calling thread.
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				_dialog.incrementIndicator();

			}
		});

		if (_logger.isLoggable(Level.FINE))
		{
		  _logger.fine("Creating New Meeting");
		}
		
		CommunityServiceInternal service = null;
		try {
			
			service = (CommunityServiceInternal) ServiceHub
			.getService(CommunityServiceInternal.SERVICE_TYPE);

		} catch (ServiceException e) {
			_logger.severe("Exception - " + e.getMessage());
			e.printStackTrace();
		}

		// If the service lookup threw, no meeting is created and the dialog stays as it is.
		if (service != null) {
			
			InstantSharePlugin.getDefault().initializeProxyInformation((CommunityInternal)service.getCommunity(_commonCommunityId));
			
			MeetingService meetingService = ((service.getCommunity(_commonCommunityId))
					.getRtcSession()).getMeetingService();

			if (_logger.isLoggable(Level.FINE))
			{
			  _logger.fine("Creating Meeting with the ID: " + _meetingId);
			}
			
			_meeting = meetingService.createMeeting(_meetingId);

			// Both listeners are added before upgradeToNWay and join so the join's status and
			// participant events are received.
			_meetingStatusEventHandler = new MeetingStatusListenerHandler();
			_meeting.addMyStatusListener(_meetingStatusEventHandler);
			
			_participantEventHandler = new ParticipantEventHandler();
			_meeting.addParticipantsListener(_participantEventHandler);

			_meeting.upgradeToNWay();
			
			_meeting.join();
			
			if (_logger.isLoggable(Level.FINE))
			{
			  _logger.fine("The meeting ID is: " + _meeting.getMeetingId());
			}

		}
	}
	
	private class MeetingStatusListenerHandler implements MyMeetingStatusListener {

		public void joined(MyMeetingStatusEvent statusevent)
		{
			
		}

		public void joinFailed(MyMeetingStatusEvent statusevent)
		{
			if( _logger.isLoggable(Level.WARNING)) {
				_logger.warning("Failed to log in with reason " + Integer.toHexString(statusevent.getReason()));
			}
			//update Dialog
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					_dialog.showFailedScreen(Messages.hostprogress_serverunavailable_error);
				}
			});
		}

		public void left(MyMeetingStatusEvent statusevent)
		{
			_logger.finer("Left with reason " + statusevent.getReason());
		}

		/**
		 * Session creation is the point where the share host can be built; it runs on the display
		 * thread, and the 8.5 host is chosen only while the plugin reports use85Appshare.
		 */
		public void sessionCreated(MyMeetingStatusEvent statusevent)
		{
			_logger.finer("Session Created");	
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					_dialog.incrementIndicator();

					if(InstantSharePlugin.getDefault().use85Appshare()) {
					  if (_logger.isLoggable(Level.FINER)) {
					    _logger.log(Level.FINER, "Initiate 8.5 Instantshare Host");
					  }
					  _appshareHost85 = new InstantShareHost85(_meeting, _sharingType, _sharingSubType, new AppshareSessionHandler(), _commonCommunityId);
					}
					else {
						if (_logger.isLoggable(Level.FINER)) {
							_logger.log(Level.FINER, "Initiate Instantshare Host");
						}
						_appshareHost = new InstantShareHost(_meeting, _sharingType, _sharingSubType, new AppshareSessionHandler(), _commonCommunityId);
					}
				}
			});

		}

		public void upgradedToNWay(MyMeetingStatusEvent statusevent)
		{ 

		}
	}
	
	private class AppshareSessionHandler extends AppshareSessionEventsAdapter {

		/**
		 * Invites the participants and closes the progress dialog once
		 * appshare is ready.
		 *
		 */
		public void appShareReady() {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine( "appShareReady" );
			}
			// The keys were collected in processMeetingKeys; invitations are sent with an empty
			// text.
			_meeting.inviteParticipants(_keys, ""); //$NON-NLS-1$
			if (_dialog != null) { 
				_dialog.close();
				_dialog = null;
			}
		}
		
		/**
		 * Falls back to the older share host only when the appsharePreference value is 1 and the
		 * OS name is not Mac OS X; otherwise it shows the server-unavailable screen.
		 */
		public void joinFailureEvent(int reason)
		{
			_logger.severe("Host$AppshareSessionHandler.joinFailureEvent: Reason = " + Integer.toHexString(reason));
			int prefsAppsharePref = InstantSharePlugin.getDefault().getPreferenceStore().getInt("appsharePreference");
			boolean is85Supported = !System.getProperty("os.name").equalsIgnoreCase("mac os x");

			if((prefsAppsharePref == 1) && is85Supported) {
				if (_logger.isLoggable(Level.FINER)) {
					_logger.log(Level.FINER, "Host$AppshareSessionHandler.joinFailureEvent: going to try older appshare version");
				}
				// Turning the plugin flag off makes the next sessionCreated, from the rebuilt
				// meeting, build the older host instead of the 8.5 one.
				InstantSharePlugin.getDefault().setUse85Appshare(false);
				if (_meeting != null) {
					_meeting.removeParticipantsListener(_participantEventHandler);
					_meeting.removeMyStatusListener(_meetingStatusEventHandler);
					if (_meeting.isJoined()) {
						_meeting.leave();
					}
				}
				// Reuses the same meeting id; createMeeting replaces _meeting and both listener
				// fields with new ones.
				createMeeting();
			}
			else {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						_dialog.showFailedScreen(Messages.hostprogress_serverunavailable_error);
					}
				});
			}
		}
		
		public void incrementIndicator() {
			if (_dialog != null) {
				_dialog.incrementIndicator();
			}
		}
		
		/**
		 * The dialog for this meeting is closed through the dialog manager by meeting id on the
		 * display thread.
		 */
		public void hostingStopped() {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("stopped hosting, perform cleanup");
			}
			
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					DialogManager.getDialogManager().closeDialog(_meetingId);
				}
				
			});
		}
	}
	
	private class ParticipantEventHandler implements ParticipantsListener {

		public void participantsJoined(ParticipantsEvent participantsevent)
		{
			// Example: with _leftToJoin at 2, an event reporting two participants brings it to 0.
			_leftToJoin -= participantsevent.getParticipants().length;
			if(_logger.isLoggable(Level.FINER)) {
				_logger.log(Level.FINER, "Host$MeetingStatusHandler.participantsJoined: {0} participants left to join", _leftToJoin);
			}
			
		}

		public void participantsLeft(ParticipantsEvent participantsevent)
		{
			if(_meeting != null) {
				MeetingParticipant[] partners = _meeting.getPartners();
				
				// Cleanup runs only when nobody else remains and no invitee is still expected.
				// Example: _leftToJoin 0 and an empty partner list cleans up; with one invitee
				// never joined, _leftToJoin stays 1 and the meeting is kept.
				if((partners == null || partners.length == 0) && (_leftToJoin < 1))  { //if there are no more partners and there are no pending invites
					if (_logger.isLoggable(Level.FINE)) {
						_logger.fine("Everyone else has left the meeting.  Perform cleanup.");
					}
					
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							// The 8.5 host is told to stop sharing; for the older host, also one
							// started after the 8.5 host failed, the dialog is closed directly.
							if(_appshareHost85 != null && _appshareHost == null) {
								_appshareHost85.stopSharing();
							}
							else {
								DialogManager.getDialogManager().closeDialog(_meetingId);
							}
						}
					});
					
					
				}
			}
		}
	}

}
