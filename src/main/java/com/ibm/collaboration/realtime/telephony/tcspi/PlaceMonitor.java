/*
 * Tracks one conference place for one participant in one community and turns the place's events
 * into call events for the service provider. The constructor resolves the community's protocol
 * session and builds a PlacesConferenceController with an inner handler as its listener. joinPlace
 * registers that handler and joins the place. The handler passes most events on under this
 * object's lock, but drops them while a restart is pending. Conference properties become
 * callLocked, callUnlocked, callTerminated or an incoming-invite call on the provider. If the last
 * remove failed, the participant is hung up and the place is left, and a timeout job fakes a
 * placeLeft if none arrives within five seconds.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.tcspi.event.ConferenceControllerEvent;
import com.ibm.collaboration.realtime.telephony.tcspi.event.ConferenceControllerListener;
import com.lotus.sametime.core.comparch.STSession;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This class models a telephony conference place.
 * 
 * It receives conference events for that place, and takes action on them:
 * calling corresponding Call Service Provider methods, for example.
 */
public class PlaceMonitor
{
	private static final Logger logger = Logger.getLogger(PlaceMonitor.class.getPackage().getName());

	private static final String CNAME = "PlaceMonitor";

	/**
	 * Delay in milliseconds given to Job.schedule before the timeout job fakes a placeLeft after a
	 * remove-failure hangup.
	 */
	private final static long WAIT_FOR_PLACE_LEFT = 5000; // 5 seconds

	private final String placeId;

	private final String communityId;

	private final String participantId;

	private final STSession session;

	private final TCSPICallServiceProvider serviceProvider;

	private ConferenceController conferenceController;

	private ConferenceControllerListener conferenceControllerListener;

	private TelephonyInviteInfo telephonyInviteInfo = null;

	/**
	 * Set only in handlePreviousRemoveFailure, and cleared either by cleanupPlaceLeftTimeoutJob or
	 * at the start of the job's own run.
	 */
	private PlaceLeftTimeoutJob placeLeftTimeoutJob = null;

	/**
	 * Set by joinPlace and by processUserEntered for the participant's own entry; leavePlace does
	 * nothing while it is false.
	 */
	private boolean placeJoined = false;

	/**
	 * Last lock state, from the Locked property or from setCallLocked; sendCallLockedEvent picks
	 * the event type from it.
	 */
	private boolean callLocked = false;

	/**
	 * Set by the first CallEnded=true and never reset in this class, so the CallEnded branch sends
	 * callTerminated at most once per monitor.
	 */
	private boolean endCalled = false ;

	/**
	 * While true, the handler drops conferenceReady, userEntered and conferencePropertyChange
	 * events, but placeLeft still gets through so the restart can finish; processPlaceLeft clears
	 * it after stopMonitoringCall(..., true).
	 */
	private boolean waitingToRestart = false;

	/**
	 * Starts from the constructor argument, is forced to true by processUserEntered on a remove
	 * failure, and is reset to false once handlePreviousRemoveFailure uses it.
	 */
	private boolean needRestart = false;
	
	/**
	 * True from hangupUser in handlePreviousRemoveFailure until the next placeLeft with the
	 * deleted reason, which then sends no extra restart request of its own.
	 */
	private boolean handlingRemoveFailure = false;

	public PlaceMonitor(TCSPICallServiceProvider serviceProvider, String communityId, String placeId,
			String participantId, boolean needRestart)
	{
		this.serviceProvider = serviceProvider;
		this.placeId = placeId;
		this.communityId = communityId;
		this.participantId = participantId;
		this.needRestart = needRestart;
		// The session is null when the community has no RtcSession, and the controller is still
		// built with that value.
		session = getSession(communityId);
		conferenceController = new PlacesConferenceController(session);
		conferenceControllerListener = new ConferenceControllerHandler();
	}

	public String getPlaceId()
	{
		return placeId;
	}

	public String getCommunityId()
	{
		return communityId;
	}

	public String getParticipantId()
	{
		return participantId;
	}
	
	public STSession getSession()
	{
		return session;
	}

	/**
	 * Casts the community's protocol session to STSession, and returns null when the community has
	 * no RtcSession.
	 */
	protected synchronized STSession getSession(String communityId)
	{
		STSession session = null;
		RtcSession rt = CommunityUtil.getCommunityMgr().getCommunityInternal(communityId).getRtcSession(); 
		if (rt != null)
		{
			session = (STSession) rt.getProtocolSession();
		}

		return session;
	}

	public synchronized void joinPlace()
	{
		
		if (logger.isLoggable(Level.FINE))
		{
			logger.logp(Level.FINE,
					CNAME,
					"joinPlace",
					"Join place " + getPlaceId() + " in community " + getCommunityId());
		}
		
		// The listener is registered before the join request is sent, and placeJoined is set only
		// after joinConference returns.
		conferenceController.addConferenceControllerListener(conferenceControllerListener);
		conferenceController.joinConference(getPlaceId());
		placeJoined = true;
	}

	public synchronized void leavePlace()
	{
		leavePlace(false);
	}

	/**
	 * With continueListening true the listener stays registered, so a later placeLeft still
	 * reaches processPlaceLeft; handlePreviousRemoveFailure passes true on its restart path.
	 */
	private synchronized void leavePlace(boolean continueListening)
	{
		if (placeJoined)
		{
			if (logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE,
						CNAME,
						"leavePlace",
						"Leave place " + getPlaceId() + " in community " + getCommunityId() + ", continueListening="
								+ continueListening);
			}
			
			conferenceController.leaveConference();

			if (!continueListening)
			{
				if (logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE,
							CNAME,
							"leavePlace",
							"Leave place " + getPlaceId() + " in community " + getCommunityId() + " removing ConferenceControllerListener");
				}
				
				conferenceController.removeConferenceControllerListener(conferenceControllerListener);
			}
			placeJoined = false;
		}
	}

	protected void processConferenceReady()
	{
		if (logger.isLoggable(Level.FINE))
		{
			logger.logp(Level.FINE, CNAME, "processConferenceReady", "Conference Ready " + getPlaceId());
		}
		
	}

	protected void processCallReady()
	{
		if (logger.isLoggable(Level.FINE))
		{
			logger.logp(Level.FINE, CNAME, "processCallReady", "Call Ready " + getPlaceId());
		}
		
	}

	protected synchronized void processUserEntered(ConferenceControllerEvent event)
	{
		if (logger.isLoggable(Level.FINE))
		{
			logger.logp(Level.FINE,
					CNAME,
					"processUserEntered",
					"PlaceMonitor for id " + getPlaceId() + " received userEntered for user " + event.getUserName());
		}

		// Entries of other users are ignored; only the monitored participant's own entry changes
		// state.
		if (participantId.equals(event.getUserName()))
		{
			// After a failed remove in this community the participant is hung up rather than
			// treated as joined; needRestart is forced to true, so handlePreviousRemoveFailure
			// always takes the restart path from here.
			if (serviceProvider.didLastRemoveFail(communityId))
			{
				if (logger.isLoggable(Level.FINE))
				{
					logger.logp(
							Level.FINE,
							CNAME,
							"processUserEntered",
							"PlaceMonitor for id " + getPlaceId()
									+ " hanging up user because of previous remove failure for participant "
									+ participantId);
				}

				needRestart = true;
				handlePreviousRemoveFailure();
			}
			else
			{
				placeJoined = true;
			}
		}
	}

	protected synchronized void processPlaceLeft(ConferenceControllerEvent event)
	{
		int reason = event.getReason();
		if (logger.isLoggable(Level.FINE))
		{
			logger.logp(Level.FINE, CNAME, "processPlaceLeft", "PlaceMonitor for id " + getPlaceId()
					+ " received placeLeft. Reason is " + PlacesConferenceController.getServiceErrorMnemonic(reason)
					+ "(0x" + Integer.toHexString(reason) + ")");
		}
		
		// Only the deleted reason is acted on; a placeLeft with any other reason is only logged.
		if (reason == PlacesConferenceController.ST_ERROR_PLC_DELETED)
		{
			{
				// Cancels any pending timeout now that a placeLeft is being handled; when this
				// call comes from the timeout job, the field is already null.
				cleanupPlaceLeftTimeoutJob();
				if (logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE,
							CNAME,
							"processPlaceLeft",
							"PlaceMonitor for id " + getPlaceId()
									+ " received placeLeft. Sending EVENT_CALL_TERMINATED");
				}
				

				CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
				callEvent.setEventType("callTerminated");
				callEvent.setParticipantId(participantId);
				callEvent.setCallId(getPlaceId());
				serviceProvider.dispatchEvent(callEvent);

				// If the place left event was not caused by handling a remove
				// failure, restart monitoring afterwards.
				if (!handlingRemoveFailure)
				{
					if (logger.isLoggable(Level.FINE))
					{
						logger.logp(Level.FINE,
								CNAME,
								"processPlaceLeft",
								"PlaceMonitor for id " + getPlaceId()
										+ " not handling remove failure. Will restart.");
					}

					// Example: for a placeLeft with no hangup pending, this flag makes the block
					// below call stopMonitoringCall with restart true.
					waitingToRestart = true;
				}
				else
				{
					// the placeLeft resulting from the hangup has arrived
					handlingRemoveFailure = false;
				}

				if (logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE,
							CNAME,
							"processPlaceLeft",
							"PlaceMonitor for id " + getPlaceId() + " stopping and restarting monitoring.");
				}
				

				// After a remove-failure hangup from processUserEntered this is also true, because
				// handlePreviousRemoveFailure set it, so monitoring restarts; it is false only
				// when that method ran with needRestart false.
				if (waitingToRestart)
				{
					if (logger.isLoggable(Level.FINE))
					{
						logger.logp(Level.FINE,
								CNAME,
								"processPlaceLeft",
								"PlaceMonitor for id " + getPlaceId() + " stopping and restarting monitoring.");
					}
					
					serviceProvider.stopMonitoringCall(getPlaceId(), true);
					waitingToRestart = false;
				}
				else
				{
					if (logger.isLoggable(Level.FINE))
					{
						logger.logp(Level.FINE,
								CNAME,
								"processPlaceLeft",
								"PlaceMonitor for id " + getPlaceId() + " stopping and not restarting monitoring.");
					}
					
					serviceProvider.stopMonitoringCall(getPlaceId(), false);
				}

			} 
		}
	}

	protected void processTelephonyInvitePropertyChanged(String telephonyInvite)
	{
		// A null or empty value means the invite was withdrawn, so the stored invite is dropped
		// and callTerminated is sent without a participant id.
		if (telephonyInvite != null && telephonyInvite.length() > 0)
		{
			if (logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE, CNAME, "processTelephonyInvitePropertyChanged",
						"PlaceMonitor with id " + getPlaceId() + " received TelephonyInvite:\n" + telephonyInvite);
			}
			
			// Only the first invite is parsed. Later non-empty values are ignored until the field
			// is reset by an empty value, by CallEnded=true or by stopListening.
			if (telephonyInviteInfo == null)
			{
				try
				{
					// If parsing throws, the field stays null and the next value is parsed again.
					// If the provider call throws after parsing, the field stays set, and repeats
					// are treated as duplicates.
					telephonyInviteInfo = TelephonyInviteInfo.fromStreamString(telephonyInvite);
					if (logger.isLoggable(Level.FINER))
					{
						logger.logp(Level.FINER, CNAME, "processTelephonyInvitePropertyChanged",
								"PlaceMonitor with id " + getPlaceId() + " processed TelephonyInvite\n"
										+ telephonyInviteInfo);
					}
					
					// Call the TCSPI telephonyInviteIncoming method
					serviceProvider.telephonyInviteIncoming(getCommunityId(), getParticipantId(), getParticipantId(),
							telephonyInviteInfo.getPlaceId(), telephonyInviteInfo.getMessage(),
							telephonyInviteInfo.getNumInvitees(), telephonyInviteInfo.getProductRelease(),
							telephonyInviteInfo.getMediaFlag(), telephonyInviteInfo.getMeetingRoomId(),
							telephonyInviteInfo.getServiceProviderId(), telephonyInviteInfo.getModeratorId(),
							telephonyInviteInfo.getEncryptionKey());
				}
				catch (Throwable e)
				{
					logger.logp(Level.SEVERE, CNAME, "processTelephonyInvitePropertyChanged", e.getMessage(), e);
				}
			}
			else
			{
				if (logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE, CNAME, "processTelephonyInvitePropertyChanged",
							"PlaceMonitor with id " + getPlaceId()
									+ " apparently received duplicate TelephonyInvite. Ignoring.");
				}
				
			}
		}
		else
		{
			if (logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE, CNAME, "processTelephonyInvitePropertyChanged", "PlaceMonitor with id "
						+ getPlaceId() + "TelephonyInvite property is empty");
			}
			
			telephonyInviteInfo = null;

			CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
			callEvent.setEventType("callTerminated");
			callEvent.setCallId(getPlaceId());
			serviceProvider.dispatchEvent(callEvent);
		}
	}

	protected synchronized void handlePreviousRemoveFailure()
	{
		// The community's remove-failure mark is cleared before the hangup is requested.
		serviceProvider.unmarkRemoveFailed(communityId);

		// Hang up the participant
		if (participantId != null)
		{
			// Set before hangupUser so the placeLeft that the hangup causes is seen as part of
			// this handling in processPlaceLeft.
			handlingRemoveFailure = true;
			conferenceController.hangupUser(participantId);

			// If we need to restart, prepare to
			// resume listening for placeLeft
			boolean reallyLeavePlace = needRestart;
			if (needRestart)
			{
				needRestart = false;
				waitingToRestart = true;

				if (logger.isLoggable(Level.FINE))
				{
					logger.logp(
							Level.FINE,
							CNAME,
							"handlePreviousRemoveFailure",
							"PlaceMonitor for id "
									+ getPlaceId()
									+ " leaving place but will listen for placeLeft so can resume monitoring");
				}
				
				// If no placeLeft arrives within WAIT_FOR_PLACE_LEFT, the job's run builds one
				// with the deleted reason.
				placeLeftTimeoutJob = new PlaceLeftTimeoutJob();
				// A system job in the Eclipse jobs API is kept out of the user's progress views.
				placeLeftTimeoutJob.setSystem(true);
				placeLeftTimeoutJob.schedule(WAIT_FOR_PLACE_LEFT);
			}
			else
			{
				if (logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE, CNAME, "handlePreviousRemoveFailure", "PlaceMonitor for id " + getPlaceId()
							+ " leaving place and will not resume monitoring");
				}
				
			}
			leavePlace(reallyLeavePlace);
		}
		else
		{
			if (logger.isLoggable(Level.FINE))
			{
				logger.logp(
						Level.FINE,
						CNAME,
						"handlePreviousRemoveFailure",
						"PlaceMonitor for id "
								+ getPlaceId()
								+ " cannot hang up user because of previous remove failure because participantId is null");
			}
			
		}
	}

	/**
	 * Records the state without sending an event; callAccepted sends callLocked afterwards if this
	 * was true.
	 */
	protected void setCallLocked(boolean theCallLocked)
	{
		callLocked = theCallLocked;
	}

	protected void callAccepted()
	{
		if (callLocked)
		{
			sendCallLockedEvent();
		}
	}

	protected void processCallLockedPropertyChanged(String lockedState)
	{
		if (logger.isLoggable(Level.FINE))
		{
			logger.logp(Level.FINE, CNAME, "processCallLockedPropertyChanged", "PlaceMonitor with id " + getPlaceId()
					+ " lock state now " + lockedState);
		}
		
		// Any value other than "true" in any letter case, such as "false", counts as unlocked.
		if (lockedState.equalsIgnoreCase("true"))
		{
			callLocked = true;
		}
		else
		{
			callLocked = false;
		}

		// The event is sent on every Locked property change, even when the state did not change.
		sendCallLockedEvent();
	}

	protected void sendCallLockedEvent()
	{
		CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
		if (callLocked)
		{
			callEvent.setEventType("callLocked");
		}
		else
		{
			callEvent.setEventType("callUnlocked");
		}
		callEvent.setCallId(getPlaceId());
		serviceProvider.dispatchEvent(callEvent);
	}

	protected void processConferencePropertyChanged(String thePropertyKey, String thePropertyValue)
	{
		if (logger.isLoggable(Level.FINEST))
		{
			logger.logp(Level.FINEST, CNAME, "processConferencePropertyChanged", "Conference property changed: "
					+ thePropertyKey + "=" + thePropertyValue);
		}
		
		// Keys other than the four matched below are ignored, and an Available value other than
		// "true" does nothing.
		if (thePropertyKey.equals("ConferenceInvitationInfo"))
		{
			if (logger.isLoggable(Level.FINER))
			{
				logger.logp(Level.FINE, CNAME, "processConferencePropertyChanged",
						"calling processTelephonyInvitePropertyChanged");
			}
			
			processTelephonyInvitePropertyChanged(thePropertyValue);
		}
		else if (thePropertyKey.equals("com.ibm.telephony.conferencing.property.Available"))
		{
			if (thePropertyValue.equalsIgnoreCase("true"))
			{
				if (logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE, CNAME, "processConferencePropertyChanged", "calling processCallReady");
				}
				
				processCallReady();
			}
		}
		else if (thePropertyKey.equals("com.ibm.telephony.conferencing.property.Locked"))
		{
			if (logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE, CNAME, "processCallPropertyChanged", "calling processCallReady");
			}
			
			processCallLockedPropertyChanged(thePropertyValue);
		}
		else if (thePropertyKey.equals("com.ibm.telephony.conferencing.property.CallEnded"))
		{
			// endCalled makes this a one-time event even if CallEnded=true is reported again.
			if (!endCalled && thePropertyValue.equalsIgnoreCase("true"))
			{
				endCalled = true;
				CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
				callEvent.setEventType("callTerminated");
				callEvent.setCallId(getPlaceId());
				serviceProvider.dispatchEvent(callEvent);
			}
			// Publishes an empty invitation property and drops the local copy, so the next
			// non-empty invite is parsed again.
			if (telephonyInviteInfo != null && thePropertyValue.equalsIgnoreCase("true"))
			{
				// Clear the telephonyInviteInfo property
				conferenceController
						.setConferenceProperty(
								"ConferenceInvitationInfo",
								"",
								"com.ibm.telephony.conferencing.property.ApplicationPublicPropertyType");

				telephonyInviteInfo = null;
			}
		}
	}

	/**
	 * Service errors are only logged at INFO level, with the hex code and its mnemonic; no call
	 * event is sent.
	 */
	protected void processServiceError(int errorCode)
	{
		if (logger.isLoggable(Level.INFO))
		{
			String serviceErrorString = PlacesConferenceController.getServiceErrorMnemonic(errorCode);
			logger.logp(Level.INFO,
					CNAME,
					"processServiceError",
					"Received Service Error " + Integer.toHexString(errorCode) + " " + serviceErrorString);
		}
		
	}

	protected ConferenceController getConferenceController()
	{
		return conferenceController;
	}

	/**
	 * Cancels the timeout job, detaches the listener and forgets the invite, but neither leaves
	 * the place nor changes placeJoined; resumeListening reattaches the same listener.
	 */
	protected synchronized void stopListening()
	{
		if (logger.isLoggable(Level.FINE))
		{
			logger.logp(Level.FINE, CNAME, "stopListening", "PlaceMonitor for id" + getPlaceId()
					+ " stopping listening for events for now");
		}
		
		cleanupPlaceLeftTimeoutJob();
		
		conferenceController.removeConferenceControllerListener(conferenceControllerListener);
		telephonyInviteInfo = null;
	}

	protected synchronized void resumeListening()
	{
		if (logger.isLoggable(Level.FINE))
		{
			logger.logp(Level.FINE, CNAME, "resumeListening", "PlaceMonitor for id" + getPlaceId()
					+ " resuming listening for events");
		}
		
		conferenceController.addConferenceControllerListener(conferenceControllerListener);
	}
	
	/**
	 * Called from processPlaceLeft and stopListening, so a placeLeft or a stop ends the
	 * five-second wait.
	 */
	private synchronized void cleanupPlaceLeftTimeoutJob()
	{
		if (placeLeftTimeoutJob != null)
		{
			placeLeftTimeoutJob.cancel();
			placeLeftTimeoutJob = null;
		}
	}

	class PlaceLeftTimeoutJob extends Job
	{

		public PlaceLeftTimeoutJob()
		{
			super("PlaceLeftTimeout job");
		}

		/**
		 * The field is cleared under the monitor's lock first, so a later cleanup does not cancel
		 * a job that is already running. If the job was not cancelled, a placeLeft with the
		 * deleted reason is passed to processPlaceLeft, as if the server had sent it.
		 */
		protected IStatus run(IProgressMonitor theMonitor)
		{
			synchronized (PlaceMonitor.this)
			{
				placeLeftTimeoutJob = null;
			}

			if (!theMonitor.isCanceled())
			{
				if (logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE, CNAME, "PlaceLeftTimeoutJob.run",
							"placeLeft not called. Assuming place has been left and calling placeLeft");
				}
				
				ConferenceControllerEvent placeLeftEvent = new ConferenceControllerEvent(ConferenceControllerEvent.TYPE_PLACE_LEFT, this);
				placeLeftEvent.setReason(PlacesConferenceController.ST_ERROR_PLC_DELETED);
				processPlaceLeft(placeLeftEvent);
			}

			return Status.OK_STATUS;
		}

	}

	/**
	 * Forwards conferenceReady, userEntered, conferencePropertyChange, placeLeft and serviceError
	 * to the monitor; the other callbacks do nothing.
	 */
	class ConferenceControllerHandler implements ConferenceControllerListener
	{
		public void config(ConferenceControllerEvent theEvent)
		{

		}

		public void conferenceReady(ConferenceControllerEvent theEvent)
		{
			synchronized (PlaceMonitor.this)
			{
				if (!waitingToRestart)
				{
					processConferenceReady();
				}
			}
		}

		public void connected(ConferenceControllerEvent theEvent)
		{

		}

		public void disconnected(ConferenceControllerEvent theEvent)
		{

		}

		public void userEntered(ConferenceControllerEvent theEvent)
		{
			synchronized (PlaceMonitor.this)
			{
				if (!waitingToRestart)
				{
					processUserEntered(theEvent);
				}
			}
		}

		synchronized public void userLeft(ConferenceControllerEvent theEvent)
		{

		}

		public void userPropertyChange(ConferenceControllerEvent theEvent)
		{

		}

		public void conferencePropertyChange(ConferenceControllerEvent theEvent)
		{
			synchronized (PlaceMonitor.this)
			{
				if (!waitingToRestart)
				{
					processConferencePropertyChanged(theEvent.getPropertyKey(), theEvent.getPropertyValue());
				}
			}
		}

		public void userRenamed(ConferenceControllerEvent theEvent)
		{

		}

		/**
		 * Not filtered by waitingToRestart, because the pending restart is finished only in
		 * processPlaceLeft, which locks the monitor itself.
		 */
		synchronized public void placeLeft(ConferenceControllerEvent theEvent)
		{
			processPlaceLeft(theEvent);
		}

		public void dialMeResponse(ConferenceControllerEvent theEvent)
		{

		}

		public void dialUserResponse(ConferenceControllerEvent theEvent)
		{

		}

		public void serviceError(ConferenceControllerEvent theEvent)
		{
			processServiceError(theEvent.getReason());
		}

		public void errorMessage(ConferenceControllerEvent theEvent)
		{

		}

	}

}
