package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.Participant;

import java.beans.PropertyChangeListener;
import java.util.Properties;

/**
 * Participant with the setters and status checks used inside the telephony layer. The constants
 * below name the participant properties, so listeners can match them against a
 * PropertyChangeEvent's property name.
 */
public interface ParticipantInternal extends Participant {

	/**
	 * Each constant's value is its own name, so renaming one changes the property name that
	 * listeners see.
	 */
	public static final String PARTICIPANT_DISPLAY_NAME = "PARTICIPANT_DISPLAY_NAME";
	public static final String PARTICIPANT_ADDRESS_URI = "PARTICIPANT_ADDRESS_URI";
	public static final String PARTICIPANT_IMAGE = "PARTICIPANT_IMAGE";
	public static final String PARTICIPANT_STATUS = "PARTICIPANT_STATUS";
	public static final String PARTICIPANT_IS_AUDIO_MUTED = "PARTICIPANT_IS_AUDIO_MUTED";
	/**
	 * Muted by moderator is kept apart from the participant's own mute. The same split exists for
	 * video below.
	 */
	public static final String PARTICIPANT_IS_AUDIO_MUTED_BY_MODERATOR = "PARTICIPANT_IS_AUDIO_MUTED_BY_MODERATOR";
	public static final String PARTICIPANT_IS_PAUSED = "PARTICIPANT_IS_PAUSED";
	public static final String PARTICIPANT_IS_SILENCED = "PARTICIPANT_IS_SILENCED";
	public static final String PARTICIPANT_IS_TALKING = "PARTICIPANT_IS_TALKING";
	public static final String PARTICIPANT_IS_VISIBLE = "PARTICIPANT_IS_VISIBLE";
	public static final String PARTICIPANT_IS_VIDEO_MUTED = "PARTICIPANT_IS_VIDEO_MUTED";
	public static final String PARTICIPANT_IS_VIDEO_MUTED_BY_MODERATOR = "PARTICIPANT_IS_VIDEO_MUTED_BY_MODERATOR";
	public static final String PARTICIPANT_VIDEO_STATUS = "PARTICIPANT_VIDEO_STATUS";

	/**
	 * Property change listener management. Listeners should be removed
	 * when no longer needed to avoid memory leaks.
	 */
	public void addPropertyChangeListener (PropertyChangeListener listener);
	/**
	 * Pair every add with a remove, or call removeAllPropertyChangeListeners, when a participant
	 * is no longer used. Otherwise the listeners are kept alive with it.
	 */
	public void removePropertyChangeListener (PropertyChangeListener listener);
	public void removeAllPropertyChangeListeners ();

	/**
	 * Sets the participant addressURI
	 */
	public void setAddressUri(String addressUri);

	/**
	 * Sets the mute state
	 */
	public void setIsAudioMuted (boolean isAudioMuted);

	/**
	 * Sets the state of whether user has been muted by the moderator or not
	 */	
	public void setIsAudioMutedByModerator(boolean isAudioMutedByModerator);

	/**
	 * Sets the silence state
	 */
	public void setIsSilenced (boolean isSilenced);

	/**
	 * Sets the pause state
	 */
	public void setIsPaused (boolean isPaused);

	/**
	 * Sets the talking state
	 */
	public void setIsTalking (boolean isTalking);

	/**
	 * Sets the video mute state
	 */
	public void setIsVideoMuted (boolean isVideoMuted);

	/**
	 * Sets the state of whether user's video has been muted by the moderator or not
	 */	
	public void setIsVideoMutedByModerator(boolean isVideoMutedByModerator);

	/**
	 * Sets the visible state
	 */
	public void setIsVisible (boolean isVisible);

	/**
	 * Replaces the participant's properties with the given set.
	 */
	public void setProperties (Properties properties);

	/**
	 * Sets the provider's wrapping object of this participant.
	 */
	public void setProviderData (Object obj);

	/**
	 * Set the current status of the participant.
	 */
	public void setStatus(ParticipantStatusInternal status);

	/**
	 * Returns true if participant is connected
	 */
	public boolean isConnected();

	/**
	 * Returns true if participant is disconnected
	 */
	public boolean isDisconnected();

	/**
	 * Returns true if participant is declined
	 */
	public boolean isDeclined();

	/**
	 * Returns true if participant is transfered
	 */
	public boolean isTransfered();

	/**
	 * Returns true if participant is the call initiator
	 */
	public boolean isInitiator();

	/**
	 * Returns true if this participant is on the local machine.
	 */
	public boolean isLocalUser();

	/**
	 * Returns the person associated with this participant.
	 */
	public Person getPerson ();
	
}
