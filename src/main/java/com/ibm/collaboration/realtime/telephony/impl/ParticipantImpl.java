/*
 * Models one person in a telephony call: the constructor ties the participant to its call and the
 * call's service provider, works out whether it is the signed-in user, and looks up a matching
 * Person. Media and volume commands are not applied here but forwarded to the CallServiceProvider
 * with the call id and this participant's id. The provider side reports results back through the
 * internal setters, which update fields and fire PropertyChangeSupport events to listeners. The
 * is* queries then read those fields or the current ParticipantStatus string.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.ParticipantStatus;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.exception.UnsupportedCapabilityException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantStatusInternal;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;

public class ParticipantImpl implements ParticipantInternal {

  private static final String CNAME = ParticipantImpl.class.getName();

  /**
   * The java.util.logging logger object.
   */
  private final static Logger LOGGER = Logger.getLogger(ParticipantImpl.class.getPackage().getName());

  // Fields
  private String _addressUri;
  private boolean _isAudioMuted;
  private boolean _isAudioMutedByModerator;
  private boolean _isPaused;
  private boolean _isTalking;
  private boolean _isVideoMuted;
  private boolean _isVideoMutedByModerator;
  private boolean _isVisible;
  /**
   * Silenced counts as audio muted in isAudioMuted and isMuted, but is tracked apart from the
   * participant's own mute and a moderator's mute.
   */
  private boolean _isSilenced;
  private String _displayName;
  private String _id;
  private ImageDescriptor _image;
  private Properties _properties;
  private Object _providerData;
  /**
   * Stays null if the people service cannot be reached.
   */
  private Person _person;
  /**
   * Null until getStatus creates a default or setStatus assigns one; the status checks below read
   * it directly and expect it to be set.
   */
  private ParticipantStatusInternal _status;
  private CallInternal _call;
  private CallFactoryInternal _callFactory;
  private CallServiceProvider _callService;
  /**
   * True when this participant's id matches the community's own user id, ignoring case.
   */
  private boolean _localUser;
  
  /* Property change support */
  private final PropertyChangeSupport _propChangeSupport = new PropertyChangeSupport(this);

  /**
   * A null id or call is rejected at once, because every command below passes both to the service
   * provider.
   */
  ParticipantImpl(String id, CallInternal call, String addressUri, String communityID) {

    if (id == null || call == null) {
      ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
    }

    _id = id;
    _call = call;
    _callService = call.getCallServiceProvider();
    _callFactory = CallFactoryInternal.getInstanceInternal();
    _addressUri = addressUri;

    // A null communityID means the default community; if no community is found, userID stays null
    // and the participant is treated as remote.
    String userID = getMyUserID(communityID);
    if (userID != null) {
      if (userID.equalsIgnoreCase(id)) {
        _localUser = true;
      }
    }
    try {
      PeopleService peopleService = (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
      // The first lookup passes false; only when it returns null is the same lookup repeated with
      // true.
      _person = peopleService.getPerson(id, communityID, false);
      if (_person == null) {
        _person = peopleService.getPerson(id, communityID, true);
      }
    } catch (ServiceException e) {
      // ignore
    }
  }

  /**
   * Passes the command and message through unchanged, adding the call id and this participant's id
   * so the provider knows the target.
   */
  public Object executeCommand(String command, Object message) throws TelephonyServiceException {
    return _callService.executeCommand(command, message, _call.getCallId(), _id);
  }

  public String getAddressUri() {
    return _addressUri;
  }

  public String getCallId() {
    // Returns null rather than failing when no call is attached.
    if (_call != null) {
      return _call.getCallId().getId();
    }
    return null;
  }

  public String getDisplayName() {
    return _displayName;
  }

  public String getId() {
    return _id;
  }

  public ImageDescriptor getImage() {
    return _image;
  }

  public Properties getProperties() {
    return _properties;
  }

  public Object getProviderData() {
    return _providerData;
  }

  public ParticipantStatus getStatus() {
    // Created on first read from the call factory, so callers of getStatus never see null even
    // before the provider has reported a status.
    if (_status == null) {
      _status = _callFactory.createParticipantStatusInternal();
    }
    return _status;
  }

  /**
   * Audio and video share one status object, so both getters return the same instance.
   */
  public ParticipantStatus getVideoStatus() {
    return getStatus();
  }

  public double getVolume() throws TelephonyServiceException {
    return _callService.getParticipantVolume(_call.getCallId(), _id);
  }

  public boolean isActive() {
    // Counts as active in any state from invitation through an established connection; any other
    // value, such as "disconnected" or "busy", returns false.
    String status = _status.getStatus();
    if ("connected".equals(status) || "connecting".equals(status) || "added".equals(status)
        || "invited".equals(status) || "inviteAccepted".equals(status) || "ringing".equals(status)) {
      return true;
    }
    return false;
  }

  public boolean isAudioMuted() {
    // Combines three separate flags, e.g. own mute false, moderator mute false, silenced true
    // still reports muted.
    return _isAudioMuted || _isAudioMutedByModerator || _isSilenced;
  }

  public boolean isAudioMutedByModerator() {
    return _isAudioMutedByModerator;
  }

  public boolean isCapabilitySupported(String capability) {
    return _call.isCapabilitySupported(capability);
  }

  public boolean isModerator() {
    // Iterates over a copy of the moderator list so that changes to the call's list during the
    // loop do not disturb it; participants match by exact, case-sensitive id.
    for (Participant participant : new ArrayList<Participant>(_call.getModerators())) {
      if (_id.equals(participant.getId())) {
        return true;
      }
    }
    return false;
  }

  public boolean isMuted() {
    // Any one audio or video flag is enough, e.g. only the video muted by a moderator makes this
    // true while isAudioMuted stays false.
    return _isAudioMuted || _isAudioMutedByModerator || _isVideoMuted || _isVideoMutedByModerator|| _isSilenced;
  }

  public boolean isMutedByModerator() {
    return _isAudioMutedByModerator || _isVideoMutedByModerator;
  }

  public boolean isSilenced() {
    return _isSilenced;
  }

  public boolean isPaused() {
    return _isPaused;
  }

  public boolean isTalking() {
    return _isTalking;
  }

  public boolean isVideoMuted() {
    return _isVideoMuted || _isVideoMutedByModerator;
  }

  public boolean isVideoMutedByModerator() {
    return _isVideoMutedByModerator;
  }

  public boolean isVisible() {
    return _isVisible;
  }

  public void mute() throws TelephonyServiceException {
    _callService.muteParticipant(_call.getCallId(), _id);
  }

  public void muteAudio() throws TelephonyServiceException {
    // On a video call only the audio stream is muted; on an audio-only call muting the whole
    // participant has the same effect.
    if (_call.isVideoCall()) {
      _callService.muteParticipantAudio(_call.getCallId(), _id);
    }
    else {
      _callService.muteParticipant(_call.getCallId(), _id);
    }
  }

  public void muteVideo() throws TelephonyServiceException {
    // Goes through getVideoCallServiceProvider, which raises UnsupportedCapabilityException when
    // the call is not a video call.
    getVideoCallServiceProvider().muteParticipantVideo(_call.getCallId(), _id);
  }

  public void requestUnmute() throws TelephonyServiceException {
    _callService.requestParticipantUnmute(_call.getCallId(), _id);
  }

  public void setDisplayName(String displayName) {
    String oldDisplayName = _displayName;
    _displayName = displayName;
    // PropertyChangeSupport sends no event when old and new values are equal and non-null, so
    // setting the same name twice notifies once.
    firePropertyChange("PARTICIPANT_DISPLAY_NAME", oldDisplayName, displayName);
  }
  
  public void setImage(ImageDescriptor image) {
    ImageDescriptor oldImage = _image;
    _image = image;
    firePropertyChange("PARTICIPANT_IMAGE", oldImage, image);
  }

  public void setProperty(String name, String value) throws TelephonyServiceException {
    // A null, empty or blank name such as "  " is rejected before anything is sent to the
    // provider.
    if (name == null || name.trim().length() == 0) {
      ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
    }
    // The value is not written to _properties here; the local copy changes only when setProperties
    // is called.
    _callService.setParticipantProperty(_call.getCallId(), _id, name, value);

  }

  public void setVolume(double volume) throws TelephonyServiceException {
    // Both ends are accepted, so 0 and 1 pass while 1.5 or -0.1 are rejected.
    if (volume < 0 || volume > 1) {
      ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
    }
    _callService.setParticipantVolume(_call.getCallId(), _id, volume);
  }

  public void silence() throws TelephonyServiceException {
    _callService.silenceParticipant(_call.getCallId(), _id);
  }

  public void unmute() throws TelephonyServiceException {
    _callService.unmuteParticipant(_call.getCallId(), _id);
  }

  public void unmuteAudio() throws TelephonyServiceException {
    if (_call.isVideoCall()) {
      _callService.unmuteParticipantAudio(_call.getCallId(), _id);
    }
    else {
      _callService.unmuteParticipant(_call.getCallId(), _id);
    }
  }

  public void unmuteVideo() throws TelephonyServiceException {
    // Shares the video check with muteVideo, so a non-video call raises
    // UnsupportedCapabilityException here as well.
    getVideoCallServiceProvider().unmuteParticipantVideo(_call.getCallId(), _id);
  }

  public void setAddressUri(String addressUri) {
    String oldAddressUri = _addressUri;
    this._addressUri = addressUri;
    firePropertyChange("PARTICIPANT_ADDRESS_URI", oldAddressUri, addressUri);
  }

  // internal methods only
  public void setIsAudioMuted(boolean isAudioMuted) {
    // The old value is boxed so equal values are skipped by PropertyChangeSupport, e.g.
    // setIsAudioMuted(true) when already muted sends no event.
    Boolean oldIsAudioMuted = _isAudioMuted;
    this._isAudioMuted = isAudioMuted;
    firePropertyChange("PARTICIPANT_IS_AUDIO_MUTED", oldIsAudioMuted, isAudioMuted);

  }

  public void setIsSilenced(boolean isSilenced) {
    Boolean oldIsAudioMuted = _isSilenced;
    this._isSilenced = isSilenced;
    firePropertyChange("PARTICIPANT_IS_SILENCED", oldIsAudioMuted, isSilenced);
  }

  public void setIsAudioMutedByModerator(boolean isAudioMutedByModerator) {
    Boolean oldIsAudioMutedByModerator = _isAudioMutedByModerator;
    this._isAudioMutedByModerator = isAudioMutedByModerator;
    firePropertyChange("PARTICIPANT_IS_AUDIO_MUTED_BY_MODERATOR", oldIsAudioMutedByModerator, isAudioMutedByModerator);

  }

  public void setIsPaused(boolean isPaused) {
    Boolean oldIsPaused = _isPaused;
    this._isPaused = isPaused;
    firePropertyChange("PARTICIPANT_IS_PAUSED", oldIsPaused, isPaused);

  }

  public void setIsTalking(boolean isTalking) {
    Boolean oldIsTalking = _isTalking;
    this._isTalking = isTalking;
    firePropertyChange("PARTICIPANT_IS_TALKING", oldIsTalking, isTalking);

  }

  public void setIsVideoMuted(boolean isVideoMuted) {
    Boolean oldIsVideoMuted = _isVideoMuted;
    this._isVideoMuted = isVideoMuted;
    firePropertyChange("PARTICIPANT_IS_VIDEO_MUTED", oldIsVideoMuted, isVideoMuted);
  }

  public void setIsVideoMutedByModerator(boolean isVideoMutedByModerator) {
    Boolean oldIsVideoMutedByModerator = _isVideoMutedByModerator;
    this._isVideoMutedByModerator = isVideoMutedByModerator;

    firePropertyChange("PARTICIPANT_IS_VIDEO_MUTED_BY_MODERATOR", oldIsVideoMutedByModerator, isVideoMutedByModerator);
  }

  public void setIsVisible(boolean isVisible) {
    Boolean oldIsVisible = _isVisible;
    this._isVisible = isVisible;
    firePropertyChange("PARTICIPANT_IS_VISIBLE", oldIsVisible, isVisible);

  }

  public void setProperties(Properties properties) {

    // Stored without firing an event, unlike the other setters.
    _properties = properties;
  }

  public void setProviderData(Object objData) {

    _providerData = objData;
  }

  /**
   * Fires "PARTICIPANT_STATUS" with the previous and new status objects; if both are equal by the
   * status equals methods, listeners are not told.
   */
  public void setStatus(ParticipantStatusInternal status) {
    ParticipantStatusInternal oldStatus = _status;
    this._status = status;
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.logp(Level.FINE, CNAME, "setStatus", "participant=" + getId() + " status=" + status.getStatus());
    }

    firePropertyChange("PARTICIPANT_STATUS", oldStatus, status);
  }

  public boolean isConnected() {
    return _status.getStatus().equals("connected");
  }

  public boolean isDeclined() {
    return _status.getStatus().equals("inviteDeclined");
  }

  public boolean isDisconnected() {
    // Treats a hangup and each failed invitation or dial outcome as disconnected; a transferred
    // participant is also disconnected here, since its status is "disconnected".
    return _status.getStatus().equals("disconnected") || _status.getStatus().equals("inviteNoResponse")
            || _status.getStatus().equals("inviteError") || _status.getStatus().equals("noAnswer")
            || _status.getStatus().equals("busy");
  }
  
  public boolean isTransfered() {
      // Requires both the "disconnected" status and the "callTransferred" reason, so a plain
      // disconnect with no reason returns false.
      if(_status.getStatus().equals("disconnected") && "callTransferred".equals(_status.getReason())) {
        return true;
      }
      return false;
  }

  public boolean isInitiator() {
    // Compares the call's initiator to this object by its equals method, which this class does not
    // override, so it holds only for this exact instance.
    return _call.getInitiator().equals(this);
  }

  public boolean isLocalUser() {
    return _localUser;
  }

  public Person getPerson() {
    return _person;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Removes the listener first so that adding it twice still leaves a single registration and a
    // single event per change.
    removePropertyChangeListener(listener);
    _propChangeSupport.addPropertyChangeListener(listener);

  }
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    _propChangeSupport.removePropertyChangeListener(listener);

  }
  
  
  public void removeAllPropertyChangeListeners() {
    // Works on the array returned by PropertyChangeSupport, so removing listeners during the loop
    // does not affect the iteration.
    PropertyChangeListener[] listeners = _propChangeSupport.getPropertyChangeListeners();
    
    if (listeners != null) {
      for (int i = 0; i < listeners.length; i ++){
        _propChangeSupport.removePropertyChangeListener(listeners[i]);
      }
    }
  }

  public String toString() {
    StringBuilder buffer = new StringBuilder();

    buffer.append(super.toString());
    buffer.append("[");
    buffer.append("id:" + _id);
    buffer.append(" addressUri:" + _addressUri);
    buffer.append(" displayName:" + _displayName);
    buffer.append(" person:" + _person);
    buffer.append(" localUser:" + _localUser);
    // Unlike the other parts, this one asks the call for its moderators, so building the string
    // depends on the call being set.
    buffer.append(" isModerator:" + isModerator());
    buffer.append(" status:" + _status);
    buffer.append(" isPaused:" + _isPaused);
    buffer.append(" isTalking:" + _isTalking);
    buffer.append(" isVisible:" + _isVisible);
    buffer.append(" isAudioMuted:" + _isAudioMuted);
    buffer.append(" isSilenced:" + _isSilenced);
    buffer.append(" isAudioMutedByModerator:" + _isAudioMutedByModerator);
    buffer.append(" isVideoMuted" + _isVideoMuted);
    buffer.append(" isVideoMutedByModerator" + _isVideoMutedByModerator);
    buffer.append("]");
    return buffer.toString();
  }

  /**
   * Private so that no participant can be created without an id and a call.
   */
  @SuppressWarnings("unused")
  private ParticipantImpl() {
    // prevent default constructor from being called
  }

  /**
   * Logs the change only when FINEST is enabled, so the string is not built otherwise.
   */
  private void firePropertyChange(String propName, Object oldValue, Object newValue) {
    if (LOGGER.isLoggable(Level.FINEST)) {
      LOGGER.logp(Level.FINEST, CNAME, "firePropertyChange", "propertyName=" + propName + " newValue=" + newValue);
    }
    _propChangeSupport.firePropertyChange(propName, oldValue, newValue);
  }

  private CallServiceProvider getVideoCallServiceProvider() throws TelephonyServiceException {
    // Only video calls pass; other calls raise UnsupportedCapabilityException before any video
    // command reaches the provider.
    if (_call.isVideoCall()) {
      return _callService;
    }
    else {
      ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
      return _callService;
    }
  }

  private String getMyUserID(String communityID) {
    String userID = null;
    CommunityInternal community = null;

    // Picks the default community for a null id; otherwise looks the community up by id and
    // returns null when none is found.
    if (communityID == null) {
      community = CommunityUtil.getDefaultCommunity();
    }
    else {
      community = CommunityUtil.getCommunity(communityID);
    }

    if (community != null) {
      userID = community.getUserId();
    }

    return userID;
  }

}
