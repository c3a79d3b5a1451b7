/*
 * Listens for community login events and meeting invitations so this client can join instant share
 * sessions started by someone else. On login it registers itself with that community's meeting
 * service as the invitation handler, which makes the service call invitationReceived for incoming
 * invitations. An invitation for an appshare meeting, or for a meeting with a tool named
 * InstantShareTool, is stored in the _last* fields and shown in a dialog on the UI thread.
 * Accepting the dialog calls joinMeeting, which reads those fields to open the session dialog.
 * Logging out only clears the plugin's logged-in flag.
 */
package com.ibm.collaboration.realtime.instantshare.actions;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityLifecycleEvent;
import com.ibm.collaboration.realtime.im.community.CommunityListener;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityServiceEvent;
import com.ibm.collaboration.realtime.im.community.CommunityServiceInternal;
import com.ibm.collaboration.realtime.im.community.CommunityStatusEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.pages.DialogManager;
import com.ibm.collaboration.realtime.instantshare.pages.InstantShareHost;
import com.ibm.collaboration.realtime.instantshare.pages.InstantShareHost85;
import com.ibm.collaboration.realtime.instantshare.pages.InvitationReceivedDialog;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.meeting.InvitationEvent;
import com.ibm.collaboration.realtime.meeting.InvitationHandler;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.MeetingParticipant;
import com.ibm.collaboration.realtime.meeting.MeetingService;
import com.ibm.collaboration.realtime.meeting.Tool;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.ui.DisplayLoop;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

public class MeetingInviteListener implements CommunityListener, InvitationHandler {
		
	// logger object which will be used to log.
	private Logger _logger = Logger.getLogger("com.ibm.collaboration.realtime.instantshare");

	/**
	 * Assigned again on each getMeetingService call and used only inside that method.
	 */
	private CommunityServiceInternal _communityMgr = null;
	/**
	 * Set by invitationReceived and read later by joinMeeting after the user accepts; if a newer
	 * invitation arrives before that, it replaces this value, so joinMeeting uses the most recent
	 * one.
	 */
	private Meeting _lastMeeting = null;
	private MeetingParticipant _lastSender = null;
	//boolean denotes if meeting uses the alternate server
	private boolean _useAlternateServer = false;	

	
	public void handleCommunityLoginEvent(CommunityLoginEvent event) {

		if (_logger.isLoggable(Level.FINE)){
			_logger.log(Level.FINE, "Trace entering method: handleCommunityLoginEvent({0})", event);
		}
	
		// Only LOGGED_IN and LOGGED_OUT are acted on; other event types are only traced.
		if (event.getType() == CommunityLoginEvent.LOGGED_IN) {
			MeetingService meetingService = getMeetingService(event.getCommunityId());			
			
			if (_logger.isLoggable(Level.FINE)){
				_logger.log(Level.FINE, "handleCommunityLoginEvent: call meeting service.registerInvitationHandler().");
			}
			// getMeetingService returns null when the community manager or the community can't be
			// found, so this call depends on the community being known at login.
			meetingService.registerInvitationHandler(this);
			
			InstantSharePlugin.getDefault().registerSessionListener(event.getCommunityId());
			
			//determine if we should use 8.5 appsharing
			boolean hasMeetingsPlugin = hasMeetingsPlugin();
			InstantSharePlugin.getDefault().setUse85Appshare(hasMeetingsPlugin);
						
			InstantSharePlugin.setIsLoggedIn(true);
		}
		else if (event.getType() == CommunityLoginEvent.LOGGED_OUT) {
			InstantSharePlugin.setIsLoggedIn(false);
		}
		if (_logger.isLoggable(Level.FINE)){
			_logger.log(Level.FINE, "Trace exiting method: handleCommunityLoginEvent()");
		}
	}

	/**
	 * Looks up the community by id through the community manager and returns its session's meeting
	 * service. It returns null when the manager or the community is missing, or when any Throwable
	 * is thrown along the way.
	 */
	private MeetingService getMeetingService(String communityId) {
		MeetingService meetingService = null;
		try {
			_communityMgr = CommunityUtil.getCommunityMgr();
			if (_communityMgr != null) {
				CommunityInternal community = _communityMgr.getCommunityInternal(communityId);
				if (community != null) {
					meetingService = community.getRtcSession().getMeetingService();
				}
				else if (_logger.isLoggable(Level.SEVERE)) {
					_logger.severe("Community returned null");
				}
			}
		}
		catch (Throwable t) {
			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.severe("Failure obtaining Meeting Service");
			}
			t.printStackTrace();
		}

		return meetingService;

	}
	
	/**
	 * Returns true only when the invitation matched and a dialog was queued; every other meeting
	 * gives false.
	 */
	public boolean invitationReceived(InvitationEvent invitationEvent) {


		if (_logger.isLoggable(Level.FINER)){
			_logger.log(Level.FINER, "Trace entering method: invitationReceived({0}, {1}, {2})", 
					new Object[]{invitationEvent.getMessage(),invitationEvent.getReason(), invitationEvent.getNumberOfInvitees()});
		}
	
		CommunityInternal community = null;
		String communityName = null;
		boolean result = false;
	
		//Check to see if this invitation is part of an Appshare meeting
		Meeting meeting = invitationEvent.getMeeting();
		
		// Appshare meetings, recognized by either host class, use the regular server; the tool
		// scan below is reached only for other meetings.
		if(InstantShareHost.isAppshareMeeting(meeting) || InstantShareHost85.isAppshare85Meeting(meeting))  {
			if (_logger.isLoggable(Level.FINER)){
				_logger.log(Level.FINER, "invitationReceived: isAppshareMeeting = true");
			}
			_lastMeeting = meeting;
			_lastSender = invitationEvent.getSender();
		
			_useAlternateServer = false;		
			
			// The community comes from the meeting's session and not from a login event, so the
			// policy refresh and the dialog use the community the invitation arrived on.
			community = CommunityUtil.getCommunityByRtcSession(meeting.getSession());
			communityName = community.getName();
			
			//Make sure the InstantShare policies are current before showing the invitation
			InstantSharePlugin.getDefault().updateInstantShareServerPolicies(community.getId());		
					
			displayInvitationRequest(invitationEvent, community);
			result = true;
						
		} else {

			// Look for the InstantShare tool among the meeting's tools
			Tool[] tools = meeting.getTools();
			for (int i=0; i<tools.length; i++) {

				if (_logger.isLoggable(Level.FINER)){
					_logger.log(Level.FINER, "invitationReceived: media name = {0}", new Object[]{tools[i].getMediaInfo().getMediaName()});
				}
																
				// Only a tool whose media name is exactly InstantShareTool counts; this path sets
				// _useAlternateServer to true.
				if (tools[i].getMediaInfo().getMediaName().equals("InstantShareTool")) {
				
					_lastMeeting = meeting;
					_lastSender = invitationEvent.getSender();			
					_useAlternateServer = true;
					
					community = CommunityUtil.getCommunityByRtcSession(meeting.getSession());
					communityName = community.getName();
			
					InstantSharePlugin.getDefault().updateInstantShareServerPolicies(community.getId());
					displayInvitationRequest(invitationEvent, community);
					result = true;
				}
			}
		}

		if (_logger.isLoggable(Level.FINER)){
			_logger.log(Level.FINER, "Trace exiting method: invitationReceived({0}, {1})", new Object[]{result, communityName});
		}
				
		return result;
	}
	
	private void displayInvitationRequest(final InvitationEvent invitationEvent, final CommunityInternal community) {

		if (_logger.isLoggable(Level.FINER)){
			_logger.log(Level.FINER, "Trace entering method: displayInvitationRequest({0}, {1})", new Object[]{invitationEvent, community});
		}
												
		// asyncExec queues the dialog on the UI thread and returns at once, so invitationReceived
		// finishes before the user answers; the parameters are final so the anonymous runnable can
		// capture them.
		Display.getDefault().asyncExec(new Runnable() {	
			public void run() {			
											
				if (_logger.isLoggable(Level.FINER)){
					_logger.log(Level.FINER, "Trace entering method: displayInvitationRequest.run()");
				}
									
				// SWT.ON_TOP keeps the dialog's parent shell above other windows, and DIALOG_TRIM
				// gives it a title bar, close box and border.
				Shell shell = new Shell(DisplayLoop.getDisplay(), SWT.DIALOG_TRIM | SWT.ON_TOP);
				
				boolean inSession = InstantSharePlugin.getDefault().isSessionStarted();
				// The sender is resolved to a Person in the invitation's community so the title
				// can show their name: for a sender whose display name is X, the title is
				// viewerinvite_title with X bound into it.
				Person p = PeopleUtil.getPerson(invitationEvent.getSender().getKey().getId(), community.getId());
				
				InvitationReceivedDialog dialog = new InvitationReceivedDialog(shell, community, p, !inSession);
				dialog.setText(NLS.bind(Messages.viewerinvite_title, p.getDisplayName()));
				int val = dialog.open();
			
				if (_logger.isLoggable(Level.FINER)){
					_logger.log(Level.FINER, "displayInvitationRequest.run: inSession={0}, val={1}, person={2}", new Object[]{inSession, val, p});
				}
																															
				// 0 means the invitation was accepted
				if (val == 0) {

					if (_logger.isLoggable(Level.FINER)){
						_logger.log(Level.FINER, "displayInvitationRequest.run: joining meeting");
					}									
					joinMeeting(community);					
				} 
				else {

					if (_logger.isLoggable(Level.FINER)){
						_logger.log(Level.FINER, "displayInvitationRequest.run: declining meeting");
					}
									
					// Any result other than 0 counts as a decline, which sends nothing.
					sendDeclineMessage();
				}
								
				if (_logger.isLoggable(Level.FINER)){
					_logger.log(Level.FINER, "Trace exiting method: displayInvitationRequest.run()");
				}
			
			}
		});
			
		if (_logger.isLoggable(Level.FINER)){
			_logger.log(Level.FINER, "Trace exiting method: displayInvitationRequest()");
		}
			
	}

	/**
	 * Proxy information is set up before the dialog opens; the dialog gets the meeting, sender and
	 * server choice stored by the latest invitationReceived call.
	 */
	private void joinMeeting(CommunityInternal community) {
		
		if (_logger.isLoggable(Level.FINER)){
			_logger.log(Level.FINER, "Trace entering method: joinMeeting({0})", new Object[]{community});
		}
										
		//instantiate proxy and proxy port information for meetings proxy
		InstantSharePlugin.getDefault().initializeProxyInformation(community);
		DialogManager.getDialogManager().openDialog(_lastMeeting, _lastSender, _useAlternateServer);
				
		if (_logger.isLoggable(Level.FINER)){
			_logger.log(Level.FINER, "Trace exiting method: joinMeeting()");
		}
	}
		
	private void sendDeclineMessage() {
		
		// Nothing is sent when an invitation is declined
	}

	public void handleCommunityLifecycleEvent(CommunityLifecycleEvent event) {
		// nothing done here
	}

	public void handleCommunityServiceEvent(CommunityServiceEvent event) {
		// nothing done here
	}

	/**
	 * Required by CommunityListener; status events are ignored.
	 */
	public void handleCommunityStatusEvent(CommunityStatusEvent event) {
	}
	
	/**
	 * Platform.getBundle returns null for a bundle that isn't installed, so both lookups must
	 * succeed; an exception is logged at INFO and leaves the result false.
	 */
	private boolean hasMeetingsPlugin() {
		
		if (_logger.isLoggable(Level.FINE)){
			_logger.log(Level.FINE, "Trace entering method: hasMeetingsPlugin()");			
		}
		
		boolean result = false;

		try {		
			Bundle meetingsBundle = Platform.getBundle("com.ibm.rtc.meetings.shelf");
			Bundle ms5Bundle = Platform.getBundle("com.ibm.rtc.meetings.core");
			
			// Both the shelf and the core meetings bundles must be present
			if (meetingsBundle != null && ms5Bundle != null) {
				
				if (_logger.isLoggable(Level.FINE)){
					_logger.log(Level.FINE, 
							"hasMeetingsPlugin: found meetings bundle {0} with id {1}", 
							new Object[]{meetingsBundle.getSymbolicName(), meetingsBundle.getBundleId()});		
				}
								
				result = true;							
			} else {				
				if (_logger.isLoggable(Level.FINE)){
					_logger.log(Level.FINE, "hasMeetingsPlugin: no meetings bundle found");
				}		
			}
		}
		catch (Exception e) {		    
			if (_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, "hasMeetingsPlugin: Exception", e);			    
			}		
		}
		
		if (_logger.isLoggable(Level.FINE)){
			_logger.log(Level.FINE, "Trace exiting method: hasMeetingsPlugin({0})", result);		
		}
			
		return result;
	}	
}
