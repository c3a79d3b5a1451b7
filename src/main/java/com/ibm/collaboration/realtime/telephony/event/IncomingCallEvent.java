package com.ibm.collaboration.realtime.telephony.event;

import java.util.List;

/**
 * A generic call service event interface for incoming calls.
 */
public interface IncomingCallEvent extends CallEvent 
{

  /**
   * Gets the called address URI of an incoming call
   *    
   * @return URI on which the call is incoming
   * @deprecated -- call getCalledAddressUris()
   */
  @Deprecated
  String getCalledAddressUri();

  /**
   * Gets the list of called address URIs of an incoming call
   * 
   * @return list of called address URIs
   */
  List<String> getCalledAddressUris();  

  /**
   * Gets the name (display name) of the caller 
   * 
   * @return The caller's name
   */
  String getCallerName();

  /**
   * Gets the conf call flag of the call.
   *     
   * @return boolean true if the call is a conference call
   */
  boolean isConferenceCall();

  /**
   * Gets the list of participant identifiers that came with this call
   * 
   * @return list of participants that came with this call (can be null)
   */
  List getConferenceParticipantIds();
  
  
  
  /**
   * Gets the telephony isAudioCall flag.
   *     
   * @return boolean 
   */
  boolean isAudioCall();
  
  /**
   * Sets the telephony isAudioCall flag.
   */
  void setIsAudioCall( boolean isAudioCall ); 
  
  /**
   * Gets the telephony isVideoCall flag.
   *     
   * @return boolean 
   */
  boolean isVideoCall();
  
  /**
   * Sets the telephony isVideoCall flag.
   */
  void setIsVideoCall( boolean isVideoCall ); 
  
  /**
   * Gets the telephony isTelephoneCall flag.
   *     
   * @return boolean 
   */
  boolean isTelephoneCall();
  
  /**
   * Sets the telephony isTelephoneCall flag.
   */
  void setIsTelephoneCall( boolean isTelephoneCall );
  
  /**
   * Gets the voice chat flag.
   *      
   * @return boolean 
   */
  boolean isVoiceChat();
  
  /**
   * Sets the voice chat flag, the counterpart of isVoiceChat. It is independent of the audio,
   * video and telephone flags; nothing here makes them exclusive.
   */
  void setIsVoiceChat( boolean isVoiceChat );
  
  
  /**
   * Sets the called address URI of an incoming call.
   * 
   * @param calledAddressUri
   *            URI on which the call is incoming
   * @deprecated -- call setCalledAddressUris()
   */
  @Deprecated
  void setCalledAddressUri(String calledAddressUri);

  /**
   * Sets the list of called address URIs of an incoming call.
   * 
   * @param calledAddressUris
   *            List of called address URIs
   */
  void setCalledAddressUris(List<String> calledAddressUris);  
  
  /**
   * Sets the name (Display Name) of the caller.
   * 
   * @param callerName
   */
  void setCallerName(String callerName);

  /**
   * Sets the conf call flag of the call.
   * 
   * @param isConferenceCall
   */
  void setIsConferenceCall(boolean isConferenceCall);

  /**
   * Sets the list of participants that came with this call
   * 
   * @param conferenceParticipantIds
   */
  void setConferenceParticipantIds(List conferenceParticipantIds);
    
  /**
   * Get community ID of the place receiving the incoming call
   * 
   * @return
   * The CommunityID
   */
  String getCommunityId();

  /**
   * @return
   * The place receiving the incoming call. 
   */
  String getPlaceId();    

  /**
   * Set Community ID of the place
   * 
   * @param communityId
   */
  void setCommunityId(String communityId);    

  
  /**
   * Set the place that is receiving the incoming call.
   * 
   * @param placeId
   */
  void setPlaceId(String placeId);    
}
