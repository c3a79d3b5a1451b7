/*
 * Tracks one incoming conference invitation from creation until it is accepted, rejected,
 * cancelled or expires. Each invite registers itself in a static table keyed by conference id and
 * is removed when invalidated. Validity is measured from the creation time against a window fixed
 * at construction. When a callee ring sound is configured and alerts are enabled, a ringing audio
 * channel plays until accept, reject or cancel closes it. Invites built on a PhoneGridSession
 * report ring responses to that session, while SIP invites send SIP call actions.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client;

import com.ibm.collaboration.realtime.multimedia.phonegrid.CallInvite;
import com.ibm.collaboration.realtime.multimedia.phonegrid.ConferenceCall;
import com.ibm.collaboration.realtime.multimedia.phonegrid.ConferenceCallListener;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips.GIPSChannel;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips.GIPSCodec;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips.GIPSGeneral;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.mixer.MixerManager;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.utils.Tools;
import com.ibm.collaboration.realtime.multimedia.phonegrid.sip.SIPFactory;
import com.ibm.collaboration.realtime.multimedia.phonegrid.sip.action.CallAction_Answer;
import com.ibm.collaboration.realtime.multimedia.phonegrid.sip.action.CallAction_Reject;
import com.ibm.collaboration.realtime.multimedia.phonegrid.strings.LogMessages;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This class represents an incoming conference call invitation. The invitee
 * may accept() the invite and get the conference call, or reject() it;
 * cancel() revokes the invite.
 */
public class CallInviteImpl implements CallInvite {

    private String confID = null;
    //--------------------------------------------------------------------------
    // The static data members
    //--------------------------------------------------------------------------
    public static final Logger logger = Logger.getLogger(CallInviteImpl.class.getPackage().getName());
    private String placeId;
    private String callOwner;
    private String inviter;
    /**
     * Milliseconds since the epoch when the invite was built; together with validityTime it bounds
     * the invite's life.
     */
    private final long creationTime;
    /**
     * Length of the validity window in milliseconds, copied from inviteTimeOut or set to one hour;
     * later changes to the static timeout do not affect it.
     */
    private final long validityTime;
    private boolean multiplePersoncall = false;
    /**
     * Read only by the four-argument constructor, so setConfInviteRing affects invites created
     * afterwards.
     */
    private static boolean ringMultipleInvite = false;
    private static final long DEFAULT_TIMEOUT_MS = 30000; //miliseconds
    /**
     * Shared by all invites; default 30000 ms.
     */
    private static long inviteTimeOut = DEFAULT_TIMEOUT_MS;
    private GIPSChannel channel = null;

    public PhoneGridSession pgs;
    private boolean sipInvite = false;
    private String communityId;
    /**
     * All live invites keyed by conference id and shared across instances; a second invite with
     * the same id replaces the first entry.
     */
    private static Hashtable currentInvites = new Hashtable();
    private boolean audioCall = false;
    private boolean videoCall = false;
    private String invitationMessage = null;

    public CallInviteImpl(String confID) {
        // Invites built this way take the SIP path in reject, cancel and accept, and have no
        // PhoneGridSession.
        this.sipInvite = true;
        this.creationTime = System.currentTimeMillis();
        this.multiplePersoncall = false;
        this.confID = confID;

        // A failure to create or start the ring channel is ignored, so the invite stays usable but
        // silent.
        try {
            if (GIPSGeneral.getSoundCalleeRing() != null && GIPSGeneral.isSoundAlertsEnabled()) {
                channel = GIPSChannel.createChannel(false, GIPSCodec.getDefaultCodec(), true);
                channel.startPlayout();

                channel.playSoundCalleeRing();
            }
        } catch (PhoneGridException e) {
        }


        this.validityTime = inviteTimeOut;

        currentInvites.put(confID, this);
    }

    public String getCommunityId() {
        return communityId;
    }

    public CallInviteImpl(String confID, String communityId, boolean oneOnOne, PhoneSession pgs) {
        // Throws ClassCastException if the session is any other PhoneSession implementation.
        this.pgs = (PhoneGridSession) pgs;
        this.communityId = communityId;
        this.confID = confID;
        this.creationTime = System.currentTimeMillis();
        this.multiplePersoncall = (!oneOnOne);

        // A multi-person invite rings only when ringing is enabled for such invites; otherwise it
        // gets no channel and stays valid for one hour, 3600000 ms, instead of the usual timeout.
        if (!oneOnOne && !ringMultipleInvite) {
            this.validityTime = 3600000L; //1 hr for a non-ringing multi-person invite
        } else {
            try {
                if (GIPSGeneral.getSoundCalleeRing() != null && GIPSGeneral.isSoundAlertsEnabled()) {
                    channel = GIPSChannel.createChannel(false, GIPSCodec.getDefaultCodec(), true);
                    channel.startPlayout();

                    channel.playSoundCalleeRing();
                }
            } catch (PhoneGridException e) {
            }

            this.validityTime = inviteTimeOut;
        }

        currentInvites.put(confID, this);
    }

    public boolean is1on1Call() {
        return (!multiplePersoncall);
    }
    /**
     * Public state flags; once inviteValid is cleared, isValid returns false without checking the
     * clock.
     */
    public boolean inviteValid = true;
    public boolean accepted = false;
    public boolean answered = false;
    private boolean sipCall = false;


    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.multimedia.phonegrid.CallInvite#isValid()
     */
    public synchronized boolean isValid() {

        if (!inviteValid) {
            return false;
        }

        // Expires one second early: with the 30000 ms default, a check 29001 ms after creation
        // rejects passively and returns false.
        if (System.currentTimeMillis() > creationTime + validityTime - 1000) {
            reject(false);
        }

        return inviteValid;
    }

    private void invalidate() {
        inviteValid = false;
        currentInvites.remove(confID);
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.multimedia.phonegrid.CallInvite#cancel()
     */
    public synchronized void cancel() {
        closeChannel();

        if (!sipInvite) {
            if (pgs != null) {
                // The session is closed here only while the invite is still valid; if it has just
                // expired, the reject called by isValid has already closed it.
                if (isValid()) {
                    try {
                        pgs.close(true);
                    } catch (PhoneGridException e) {
                        logger.log(Level.SEVERE, e.getMessage(), e);
                    }
                }
            }
        }

        invalidate();
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.multimedia.phonegrid.CallInvite#isAccepted()
     */
    public boolean isAccepted() {
        return accepted;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.multimedia.phonegrid.CallInvite#isAnswered()
     */
    public boolean isAnswered() {
        // Uses the full window without the one-second margin, and only invalidates without sending
        // any reject.
        if (System.currentTimeMillis() > creationTime + validityTime) {
            invalidate();
        }

        return answered;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.multimedia.phonegrid.CallInvite#reject()
     */
    public synchronized void reject() {
        reject(true);
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.multimedia.phonegrid.CallInvite#reject()
     */
    public synchronized void reject(boolean active) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, LogMessages.CallInviteImpl_0);
        }

        closeChannel();

        if (!sipInvite) {
            if (pgs != null) {
                try {
                    // Ring response 2 for an explicit rejection, 3 for a passive one such as
                    // expiry; answered mirrors the same choice.
                    pgs.notifyRingResponse(active ? 2 : 3);
                    pgs.close(true);
                } catch (PhoneGridException e) {
                    if (logger.isLoggable(Level.SEVERE)) {
                        logger.log(Level.SEVERE, e.getMessage(), e);
                    }
                }
            }
        } else {
            // Without SIP support, a SIP invite is only invalidated locally.
            if (SIPFactory.isSIPAvailable()) {
                CallAction_Reject reject = new CallAction_Reject();

                reject.setOwnerUiDialogId(confID);

                SIPFactory.getInstance().processCallAction(reject);
            }
        }

        invalidate();
        accepted = false;
        this.answered = active;
    }

    /**
     * Returns null once the invite has been accepted, rejected, cancelled or expired through
     * invalidate.
     */
    public static CallInviteImpl getInvite(String confId) {
        return (CallInviteImpl) currentInvites.get(confId);
    }

    private synchronized void closeChannel() {
        if (channel != null) {
            channel.stopPlayingFile();
            channel.stopPlayout();
            channel.destroy();
            // Cleared so that later calls from other outcomes are no-ops.
            channel = null;
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.multimedia.phonegrid.CallInvite#accept()
     */
    public ConferenceCall accept(final ConferenceCallListener[] listeners) throws PhoneGridException {
        // State changes happen under the lock, but the session and SIP work below runs outside it;
        // accept does not check expiry.
        synchronized (this) {
            this.invalidate();
            this.accepted = true;
            this.answered = true;
            closeChannel();
        }

        if (!sipInvite) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, LogMessages.CallInviteImpl_1);
            }
            final ConferenceCallImpl cc = pgs.getConferenceCall(confID, listeners);
            // Ring response 1 signals acceptance to the session.
            pgs.notifyRingResponse(1);

            //check for obsolete version
            if (!pgs.getVersion().equalsIgnoreCase(Tools.getVersion())) {
                // Any version text that differs from the local one, ignoring case, counts as
                // outdated; each listener is told separately and its failures are ignored.
                synchronized (listeners) {
                    for (int i = 0; i < listeners.length; i++) {
                        try {
                            listeners[i].outdatedVersion(pgs.getVersion());
                        } catch (Throwable ex) {
                        }
                    }
                }
            }

            // The remaining call details are fetched in a background job so that accept returns
            // the call at once; a PhoneGridException there is logged and the job still reports OK.
            new Job("CallInviteImpl") {

                protected IStatus run(IProgressMonitor monitor) {
                    try {
                        cc.setOwner(pgs.getOwner());
                        cc.setTopic(pgs.getTopic());
                        // String comparison, so for example peer version 1.2.0 sorts below 1.2.1
                        // and gets the caller list pushed.
                        if (pgs.getVersion().compareTo("1.2.1") < 0) {
                            String[] confCallers = pgs.getCurrentCallers();
                            cc.setCurrentCallers(confCallers, confCallers);
                        }

                        String[] recorders = pgs.getCurrentRecorders();
                        // A failure for one recorder is ignored so the rest are still reported.
                        for (int i = 0; i < recorders.length; i++) {
                            try {
                                cc.notifyObserversRecordingCall(recorders[i], true);
                            } catch (Throwable ex) {
                            }
                        }


                        cc.setModerators(pgs.getModerators());
                        cc.setPrivate(pgs.getPrivateMode());
                    } catch (PhoneGridException e1) {
                        logger.log(Level.SEVERE, e1.getMessage(), e1);
                    }

                    return Status.OK_STATUS;
                }
            }.schedule();

            return cc;
        } else {

            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, LogMessages.CallInviteImpl_4);
            }

            // conference type 5 over the "SIP" protocol
            ConferenceCall cc = Client.getInstance().createConference(CommunityAdapter.getSametimeCommunity(), new String[]{CommunityAdapter.getSametimeCommunity().getUserId()}, false, 5, "SIP", listeners, confID);

            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, LogMessages.CallInviteImpl_6);
            }

            // Registers the inviter's SIP address with the mixer for the new call, so the inviter
            // must be set before accept; the answer action then uses the same mixer controller and
            // the conference id as its dialog id.
            MixerManager.getMixerController(cc.getUID()).addSIPInfo(cc.getUID(), inviter, inviter, Tools.getIDFromSIPAddress(inviter));


            CallAction_Answer answer = new CallAction_Answer(MixerManager.getMixerController(cc.getUID()));

            answer.setOwnerUiDialogId(confID);

            SIPFactory.getInstance().processCallAction(answer);

            return cc;
        }
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    /**
     * This method enables the ringing of one-to-many conference invitations.
     * By default, only one-on-one conferences ring.
     * @param ring true if the ringing should be enabled for one-to-many conferences,
     *             false otherwise.
     */
    public static void setConfInviteRing(boolean ring) {
        ringMultipleInvite = ring;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.multimedia.phonegrid.CallInvite#getCallOwner()
     */
    public String getCallOwner() {
        return callOwner;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.multimedia.phonegrid.CallInvite#getConfID()
     */
    public String getConfID() {
        return confID;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.multimedia.phonegrid.CallInvite#getUID()
     */
    public String getUID() {
        // Same value as getConfID.
        return confID;
    }

    public void setCallOwner(String callOwner) {
        this.callOwner = callOwner;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.multimedia.phonegrid.CallInvite#getInviter()
     */
    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public void setMultiplePersoncall(boolean value) {
        multiplePersoncall = value;
    }

    public boolean isSIPCall() {
        return sipCall;
    }

    public void setSipCall(boolean val) {
        sipCall = val;
    }

    public static long getInviteTimeOut() {
        return inviteTimeOut;
    }

    public static void setInviteTimeOut(long inviteTimeOut) {
        CallInviteImpl.inviteTimeOut = inviteTimeOut;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setConfID(String confID) {
        this.confID = confID;
    }

    public boolean isAudioCall() {
        return audioCall;
    }

    public boolean isVideoCall() {
        return videoCall;
    }

    public void setAudioCall(boolean b) {
        audioCall = b;
    }

    public void setVideoCall(boolean b) {
        videoCall = b;
    }

    public String getInvitationMessage() {
        return invitationMessage;
    }

    public void setInvitationMessage(String invitationMessage) {
        this.invitationMessage = invitationMessage;
    }
    
    
}
