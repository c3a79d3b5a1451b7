/*
 * Describes a serializable, mutable address for a call party: a URI, IP address, device,
 * participant and community identifiers, plus flags for offline state and whether the URI was
 * transformed, each with a getter and setter pair.
 */
package com.ibm.collaboration.realtime.telephony;

import java.io.Serializable;

public interface Address extends Serializable {
  
  String getAddressUri();
  
  String getIpAddress();

  String getDeviceId();
  
  @Deprecated
  boolean isDevice();
  
  boolean isOffline();
  
  boolean isPerson();
  
  String getParticipantId();
  
  String getParticipantName();
  
  /**
   * getProtocol and isPerson have no setter in this interface.
   */
  String getProtocol();
  
  String getCommunityId();
  
  boolean isAddressUriTransformed();
  
  void setAddressUri(String addressUri);
  
  void setIpAddress(String ipAddress);
  
  void setDeviceId(String deviceId);
  
  @Deprecated
  void setIsDevice(boolean device);
  
  void setIsOffline(boolean offline);
  
  void setIsAddressUriTransformed(boolean addressUriTransformed);
  
  void setParticipantId(String participantId);
  
  void setParticipantName(String participantName);
  
  void setCommunityId(String communityId);
  
}
