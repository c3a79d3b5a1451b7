/*
 * Represents one person in a call, with an id and call id, a display name and image, provider
 * properties and data, and separate statuses for audio and video. Mute is tracked as an overall
 * state plus separate audio and video states, each with a flag for whether a moderator applied it;
 * silence and volume are further controls. Live-call operations and getVolume declare
 * TelephonyServiceException, while setDisplayName and setImage do not.
 */
package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;

public interface Participant extends Capability {
  
  Object executeCommand(String command, Object arg) throws TelephonyServiceException;
  
  String getAddressUri();
  
  String getCallId();
  
  String getDisplayName();
  
  String getId();
  
  ImageDescriptor getImage();
  
  /**
   * This method returns the provider specific properties.
   */
  Properties getProperties();
  
  Object getProviderData();
  
  ParticipantStatus getStatus();
  
  ParticipantStatus getVideoStatus();
  
  /**
   * Volume is a double; the getter and setter pair with CAPABILITY_GET_PARTICIPANT_VOLUME and
   * CAPABILITY_SET_PARTICIPANT_VOLUME.
   */
  double getVolume() throws TelephonyServiceException;
  
  boolean isActive();
  
  boolean isAudioMuted();
  
  boolean isAudioMutedByModerator();
  
  boolean isCapabilitySupported(String capability);
  
  boolean isModerator();
  
  boolean isMuted();
  
  boolean isMutedByModerator();
  
  boolean isSilenced();
  
  boolean isPaused();
  
  boolean isTalking();
  
  boolean isVideoMuted();
  
  boolean isVideoMutedByModerator();
  
  boolean isVisible();
  
  /**
   * mute acts on the participant as a whole, muteAudio and muteVideo on one stream each; every one
   * has an unmute counterpart.
   */
  void mute() throws TelephonyServiceException;
  
  void muteAudio() throws TelephonyServiceException;
  
  void muteVideo() throws TelephonyServiceException;
  
  /**
   * @see Capability#CAPABILITY_REQUEST_PARTICIPANT_UNMUTE
   */
  void requestUnmute() throws TelephonyServiceException;
  
  void setDisplayName(String newDisplayName);
  
  void setImage(ImageDescriptor imageDescriptor);
  
  void setProperty(String propertyName, String propertyValue)
    throws TelephonyServiceException;
  
  void setVolume(double volume) throws TelephonyServiceException;
  
  /**
   * silence has no undo method here; isSilenced reports the resulting state.
   */
  void silence() throws TelephonyServiceException;
  
  void unmute() throws TelephonyServiceException;
  
  void unmuteAudio() throws TelephonyServiceException;
  
  void unmuteVideo() throws TelephonyServiceException;  
}
