/*
 * Wraps a platform Person for the people web API, forwards most getters to it, and builds two JSON
 * views. getJSONObject writes every field, plus nested directory and location objects produced by
 * DirectoryInfoImpl and LocationInfoImpl. getShortJSONObject writes only display name, username,
 * status and status message. The username comes from the userId passed to the two-argument
 * constructor, not from the wrapped person. Capability flags are added only when the wrapped
 * person also implements PersonInternal.
 */
package com.ibm.collaboration.realtime.webapi.json.people.internal;

import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.webapi.json.people.DirectoryInfo;
import com.ibm.collaboration.realtime.webapi.json.people.LocationInfo;
import com.ibm.collaboration.realtime.webapi.json.people.Person;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PersonImpl implements Person {

  private final com.ibm.collaboration.realtime.people.Person person;

  /**
   * Set only by the two-argument constructor. With the one-argument constructor it stays null, and
   * "username" is written as null.
   */
  private String userId;

  private static final Logger logger = Logger.getLogger(PersonImpl.class
      .getName());

  public PersonImpl(com.ibm.collaboration.realtime.people.Person person) {
    this.person = person;
  }

  public PersonImpl(com.ibm.collaboration.realtime.people.Person person,
      final String userId) {
    this.person = person;
    this.userId = userId;
  }

  public String getCommunityId() {
    return person.getCommunityId();
  }

  public String getContactId() {
    return person.getContactId();
  }

  public DirectoryInfo getDirectoryInfo() {
    // Builds a fresh wrapper on each call; DirectoryInfoImpl turns a null directory info into an
    // empty JSON object, and getLocationInfo below does the same through LocationInfoImpl.
    DirectoryInfo retVal = new DirectoryInfoImpl(person.getDirectoryInfo());
    return retVal;
  }

  public String getDisplayName() {
    return person.getDisplayName();
  }

  public String getGatewayCommunity() {
    return person.getGatewayCommunity();
  }

  public String getHoverText() {
    return person.getHoverText();
  }

  public String getId() {
    return person.getId();
  }

  public long getLastChatTime() {
    return person.getLastChatTime();
  }

  public LocationInfo getLocationInfo() {
    return new LocationInfoImpl(person.getLocationInfo());
  }

  public String getName() {
    return person.getName();
  }

  public int getStatus() {
    return person.getStatus();
  }

  public String getStatusMessage() {
    return person.getStatusMessage();
  }

  public boolean isExternal() {
    return person.isExternal();
  }

  public String getUserId() {
    return this.userId;
  }

  public JSONObject getJSONObject() {
    if (logger.isLoggable(Level.FINER)) {
      logger.entering(PersonImpl.class.getName(), "getJSONObject()");
    }
    JSONObject retObj = new JSONObject();
    retObj.put("communityId", getCommunityId());
    retObj.put("contactId", getContactId());
    retObj.put("displayName", getDisplayName());
    retObj.put("directoryInfo", getDirectoryInfo().getJSONObject());
    retObj.put("gatewayCommunity", getGatewayCommunity());
    retObj.put("hoverText", getHoverText());
    retObj.put("id", getId());
    // Primitives are boxed explicitly because the JSON map holds objects: lastChatTime stays a
    // Long, status an Integer and isExternal a Boolean.
    retObj.put("lastChatTime", new Long(getLastChatTime()));
    retObj.put("locationInfo", getLocationInfo().getJSONObject());
    retObj.put("resolvedName", getName());
    retObj.put("username", getUserId());
    retObj.put("status", new Integer(getStatus()));
    retObj.put("statusMessage", getStatusMessage());
    retObj.put("isExternal", new Boolean(isExternal()));
    /*
     * Chat Provider Capabilities
     */
    if (person instanceof PersonInternal) {
      // Capabilities are written as the strings "true" or "false", unlike isExternal, which is a
      // real Boolean, so readers must compare strings here.
      retObj.put("voiceChatCapability", ((PersonInternal) person)
          .isCapabilitySupported("voiceChat") ? "true" : "false");
      retObj.put("telephonyCapability", ((PersonInternal) person)
          .isCapabilitySupported("telephony") ? "true" : "false");
    }

    if (logger.isLoggable(Level.FINEST)) {
      try {
        logger.finest("JSONObject = " + retObj.serialize());
      } catch (IOException e) {
        logger.log(Level.SEVERE, "Error serializing object", e);
      }
    }
    return retObj;
  }

  /**
   * Skips directoryInfo and locationInfo, so no wrapper objects are built and nothing is logged.
   */
  public JSONObject getShortJSONObject() {
    JSONObject retObj = new JSONObject();
    retObj.put("displayName", getDisplayName());
    retObj.put("username", getUserId());
    retObj.put("status", new Integer(getStatus()));
    retObj.put("statusMessage", getStatusMessage());
    return retObj;
  }

  /**
   * Returns the wrapped platform object itself, for callers that need members this adapter doesn't
   * forward.
   */
  public com.ibm.collaboration.realtime.people.Person getSTPerson() {
    return person;
  }
}
