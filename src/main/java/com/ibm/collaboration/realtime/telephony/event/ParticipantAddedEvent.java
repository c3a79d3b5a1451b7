package com.ibm.collaboration.realtime.telephony.event;

import java.util.Properties;

/**
 * A generic call service event interface for informing us
 * about new participant.
 */ 
public interface ParticipantAddedEvent extends CallEvent 
{
  /**
   * Gets the community id
   * 
   * @return The community id
   */
  String getCommunityId();

  /**
   * Gets the property bag (String, String)
   * 
   * @return The properties
   */
  Properties getProperties();

  /**
   * Gets whether the participant is the initiator of the call
   * 
   * @return true if the participant is the call initiator
   */
  boolean isInitiator();

  /**
   * 
   * @return true if the participant is a moderator
   */
  boolean isModerator();

  /**
   * Sets the community id for the event
   * 
   * @param communityId
   */
  void setCommunityId(String communityId);

  /**
   * Sets whether the participant is a moderator
   * 
   * @param isModerator
   */
  void setIsModerator(boolean isModerator);

  /**
   * Sets the property bag (String, String)
   * 
   * @param properties
   */
  void setProperties(Properties properties);

  /**
   * Sets the participant to be initiator of the call
   */
  void setIsInitiator(boolean isInitiator);
  
  /**
   * Set display name that would be used for CallerID
   * 
   * @param displayName
   */
  void setDisplayName(String displayName);

  /**
   * Get caller display name
   * 
   * @return the display name
   */
  String getDisplayName();

}
