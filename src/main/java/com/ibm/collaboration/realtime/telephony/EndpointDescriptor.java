/*
 * Describes a device or address that calls can use: its URI, label, display value and description,
 * its kind (computer, telephone, video, voicemail, user-defined), the ring time before no answer,
 * and the calls it holds. PROPERTY_ constants name call-added, call-removed and availability
 * changes for the property change listeners registered here.
 */
package com.ibm.collaboration.realtime.telephony;

import java.beans.PropertyChangeListener;
import java.util.List;

public interface EndpointDescriptor {
  
  public static final String PROPERTY_CALL_ADDED = "callAdded";
  public static final String PROPERTY_CALL_REMOVED = "callRemoved";
  public static final String PROPERTY_AVAILABLE = "available";
  
  void addPropertyChangeListener(PropertyChangeListener listener);
  
  String getAddressUri();
  
  /**
   * A raw List, so the element type is not fixed by the signature.
   */
  List getCalls();
  
  String getDescription();
  
  String getDisplayValue();
  
  String getKey();
  
  String getLabel();
  
  /**
   * Ring time in seconds before no answer, set through setNoAnswerSeconds;
   * CAPABILITY_ENDPOINT_RING_NO_ANSWER_TIMEOUT names the matching capability.
   */
  int getNoAnswerSeconds();
  
  boolean isAvailable();

  boolean isComputer();

  boolean isInUse();
  
  /**
   * This flag, the one below, isAvailable and isInUse have no setter here.
   */
  boolean isSutSoftphone();
  
  boolean isSametimeAvComputer();
  
  boolean isTelephone();
  
  boolean isUserDefined();
  
  boolean isVideoDevice();
  
  boolean isVoicemailDevice();
  
  void removePropertyChangeListener(PropertyChangeListener listener);
  
  void setAddressUri(String addressUri);
  
  void setDescription(String description);
  
  /**
   * Sets the display value, which is separate from setLabel despite the parameter name.
   */
  void setDisplayValue(String label) ;
  
  void setIsComputer(boolean computer);
  
  void setIsTelephone(boolean telephone);
  
  void setIsUserDefined(boolean userDefined);
  
  void setIsVideoDevice(boolean videoDevice);
  
  void setIsVoicemailDevice(boolean voicemailDevice);
  
  /**      
   * This is the label, not the generated URI.
   */
  void setLabel(String label);
  
  /**
   * Sets the number of seconds to ring before there is no answer.
   */
  void setNoAnswerSeconds(int seconds);
  
}
