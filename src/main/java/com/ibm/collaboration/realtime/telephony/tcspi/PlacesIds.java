/*
 * Integer and string identifiers, grouped by name prefix: conference activity and attribute ids,
 * attribute state values, message type ids with their versions, and user attribute ids with their
 * state values. The interface only holds constants, so a value means something only in the group
 * and context where it is read.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

public interface PlacesIds
{

  public static final int CONFERENCE_ACTIVITY = 0x94D5;

  /**
   * The conference info attribute ids run in order from 0x5A53 to 0x5A57.
   */
  public static final int CONFERENCE_INFO_ATTRIBUTE = 0x5A53;

  public static final int CONFERENCE_INFO_STATE_ATTRIBUTE = 0x5A54;

  public static final int CONFERENCE_DOCUMENT_ATTRIBUTE = 0x5A55;

  public static final int CONFERENCE_INITIAL_ROSTER_ATTRIBUTE = 0x5A56;

  public static final int CONFERENCE_INFO_EX_ATTRIBUTE = 0x5A57;

  /**
   * The info state values run from 0x0 to 0x5, with one value for each named state.
   */
  public static final int CONFERENCE_INFO_STATE_VALID = 0x0;

  public static final int CONFERENCE_INFO_STATE_PROCESSING = 0x1;

  public static final int CONFERENCE_INFO_STATE_INVALID = 0x2;

  public static final int CONFERENCE_INFO_STATE_EMPTY = 0x3;

  public static final int CONFERENCE_INFO_STATE_LOOKUP_FAILED = 0x4;

  public static final int CONFERENCE_INFO_STATE_VALID_EX = 0x5;

  /**
   * CONFIG_ATTRIBUTE reuses 0x5A53, and the four toll and passcode ids below reuse 0x5A54 to
   * 0x5A57 from the info group. Their value alone cannot tell the two groups apart, so a reader
   * must pick the group from context; the ids from 0x5A58 to 0x5A5F are new.
   */
  public static final int CONFIG_ATTRIBUTE = 0x5A53;

  public static final int CONFERENCE_TOLL_NUMBERS_ATTRIBUTE = 0x5A54;

  public static final int CONFERENCE_TOLL_FREE_NUMBERS_ATTRIBUTE = 0x5A55;

  public static final int CONFERENCE_PARTICIPANT_PASSCODE_ATTRIBUTE = 0x5A56;

  public static final int CONFERENCE_MODERATOR_PASSCODE_ATTRIBUTE = 0x5A57;

  public static final int CONFERENCE_CONNECTION_STATE_ATTRIBUTE = 0x5A58;

  public static final int CONFERENCE_MUTE_STATE_ATTRIBUTE = 0x5A59;

  public static final int CONFERENCE_LOCK_STATE_ATTRIBUTE = 0x5A5A;

  public static final int CONFERENCE_PARTICIPANT_COUNT_ATTRIBUTE = 0x5A5B;

  public static final int CONFERENCE_BIND_STATE_ATTRIBUTE = 0x5A5C;

  public static final int CONFERENCE_FEATURES_ATTRIBUTES = 0x5A5D;

  public static final int CONFERENCE_AUX_NUMBERS_ATTRIBUTE = 0x5A5E;

  public static final int ACTIVITY_VERSION = 0x5A5F;

  /**
   * Bind state values, read together with CONFERENCE_BIND_STATE_ATTRIBUTE.
   */
  public static final int CONFERENCE_BIND_STATE_BOUND = 0x0;

  public static final int CONFERENCE_BIND_STATE_UNBOUND = 0x1;

  /**
   * The message ids run in order from 0x1F4 to 0x204, so a new message type needs a value that
   * none of them use.
   */
  public static final int MUTE_USER_MESSAGE = 0x1F4;

  public static final int ASSOCIATE_EXTERNAL_USER_MESSAGE = 0x1F5;

  public static final int RENAME_EXTERNAL_USER_MESSAGE = 0x1F6;

  public static final int DIAL_USER_MESSAGE = 0x1F7;

  public static final int HANGUP_USER_MESSAGE = 0x1F8;

  public static final int DIAL_ME_MESSAGE = 0x1F9;

  public static final int DIAL_USER_RESPONSE = 0x1FA;

  public static final int DIAL_ME_RESPONSE = 0x1FB;

  public static final int MUTE_ALL_USERS_MESSAGE = 0x1FC;

  public static final int INCREASE_USER_VOICE_LEVEL_MESSAGE = 0x1FD;

  public static final int DECREASE_USER_VOICE_LEVEL_MESSAGE = 0x1FE;

  public static final int LOCK_CONFERENCE_MESSAGE = 0x1FF;

  public static final int DIAL_REGISTERED_USER_MESSAGE = 0x200;

  public static final int SET_CONFERENCE_PROPERTY_MESSAGE = 0x201;

  public static final int SET_USER_PROPERTY_MESSAGE = 0x202;

  public static final int DIAL_REGISTERED_USER_EXTENDED_MESSAGE = 0x203;

  /**
   * The version string goes with the message id just above it; MEDIA_CONTROL_MESSAGE_VERSION below
   * does the same for MEDIA_CONTROL_MESSAGE.
   */
  public static final java.lang.String DIAL_REGISTERED_USER_EXTENDED_MESSAGE_VERSION = "1.1";

  public static final int MEDIA_CONTROL_MESSAGE = 0x204;

  public static final java.lang.String MEDIA_CONTROL_MESSAGE_VERSION = "1.1";

  public static final int MODERATOR = 0x3;

  /**
   * The user attribute ids run in order from 0x655 to 0x658.
   */
  public static final int USER_PIN_ATTRIBUTE =  0x655;

  public static final int USER_PHONE_NUMBERS = 0x656;
  
  public static final int USER_LOCALE = 0x657;
  
  public static final int USER_DIAL_ENABLED = 0x658;

  /**
   * The attribute ids 0x15 to 0x17 are followed by their value sets: the talking states run from 1
   * to 3 and the connection states from 1 to 5.
   */
  public static final int TALKING_STATE_ATTRIBUTE = 0x15;
  
  public static final int CONNECTION_STATE_ATTRIBUTE = 0x16;
  
  public static final int VOICE_LEVEL_ATTRIBUTE = 0x17;
  
  public static final int TALKING_STATE_TALKING = 0x1;
  
  public static final int TALKING_STATE_MUTED = 0x2;
  
  public static final int TALKING_STATE_NOTTALKING = 0x3;
  
  public static final int CONNECTION_STATE_MATCHED = 0x1;
  
  public static final int CONNECTION_STATE_BRIDGE_ONLY = 0x2;
  
  public static final int CONNECTION_STATE_MRC_ONLY = 0x3;
  
  public static final int CONNECTION_STATE_UNKNOWN = 0x4;
  
  public static final int CONNECTION_STATE_CONNECTING = 0x5;

  public static final int START_PROPERTIES_ATTRIBUTE_ID = 0xFF00;
  
  /**
   * Unlike the other ids, this one is written in decimal.
   */
  public static final int RESPONSE_ERROR_MESSAGE = 737373;
}
