/*
 * Observer of one call. observing hands over the call object, conferenceReady and
 * conferenceTerminated mark the start and end of its life, and the other methods report changes to
 * single callers or to the whole call, each caller identified by user id.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid;

/**
 * Told of the changes of a call of the call engine: callers, moderators, muting, pausing, video,
 * recording, topic and the call's end.
 */
public interface ConferenceCallListener {

	void observing(ConferenceCall call);

	void conferenceReady();

	/**
	 * Gives a numeric cause for the end together with a text message.
	 */
	void conferenceTerminated(int cause, String message);

	void outdatedVersion(String version);

	void callerAdded(String userId, String displayName);

	void callerJoined(String userId, String displayName);

	void callerLeft(String userId);

	void callerInvited(String userId);

	void callerInviteAccepted(String userId);

	void callerInviteDeclined(String userId);

	void callerInviteCancelled(String userId);

	void callerInviteNoResponse(String userId);

	void callerInviteError(String userId);

	void callerModeratorSet(String userId);

	void callerModeratorUnset(String userId);

	void callerMuted(String userId, boolean mutedLocally);

	void callerUnmuted(String userId, boolean mutedLocally);

	void callerPaused(String userId);

	void callerResumed(String userId);

	void callPaused();

	void callResumed();

	/**
	 * Reports both the start and the stop of a user's speaking, through the flag.
	 */
	void talking(String userId, boolean talking);

	void topicChanged(String topic);

	void privateModeChanged(boolean privateMode);

	void userRecordingCall(String userId, boolean recording);

	void userVideoMuted(String userId);

	void userVideoUnMuted(String userId);

	void videoEnabled(boolean enabled);

	/**
	 * Passes a status text together with an integer naming the outgoing SIP event.
	 */
	void sipEventStatus(String eventStatus, int outgoingSipEvent);
}
