/*
 * Adapts a platform LocationInfo to the web API's LocationInfo by forwarding each getter to the
 * wrapped object; getJSONObject gathers those getters under fixed keys. A null wrapped location
 * yields an empty JSONObject before any getter runs, because every getter dereferences the wrapped
 * object directly. When FINEST logging is on, the finished object is serialized and logged, and a
 * serialization error is logged at SEVERE and otherwise ignored.
 */
package com.ibm.collaboration.realtime.webapi.json.people.internal;

import com.ibm.collaboration.realtime.webapi.json.people.LocationInfo;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocationInfoImpl implements LocationInfo {

  /**
   * May be null. Only getJSONObject checks for that, so calling a getter directly on a null-backed
   * instance throws NullPointerException.
   */
  private final com.ibm.collaboration.realtime.LocationInfo locationInfo;
  private static final Logger logger = Logger.getLogger(LocationInfoImpl.class
      .getName());

  public LocationInfoImpl(
      com.ibm.collaboration.realtime.LocationInfo locationInfo) {
    this.locationInfo = locationInfo;
  }

  /**
   * @return com.ibm.collaboration.realtime.LocationInfo
   *         .getCityName()
   */
  public String getCityName() {
    return locationInfo.getCityName();
  }

  /**
   * @return com.ibm.collaboration.realtime.LocationInfo
   *         .getCountryName
   */
  public String getCountryName() {
    return locationInfo.getCountryName();
  }

  /**
   * @return com.ibm.collaboration.realtime.LocationInfo
   *         .getPhoneNumber
   */
  public String getPhoneNumber() {
    return locationInfo.getPhoneNumber();
  }

  /**
   * @return com.ibm.collaboration.realtime.LocationInfo
   *         .getPostalCode
   */
  public String getPostalCode() {
    return locationInfo.getPostalCode();
  }

  /**
   * @return com.ibm.collaboration.realtime.LocationInfo
   *         .getStateName
   */
  public String getStateName() {
    return locationInfo.getStateName();
  }

  /**
   * @return com.ibm.collaboration.realtime.LocationInfo
   *         .getTimeZoneId
   */
  public String getTimeZoneId() {
    return locationInfo.getTimeZoneId();
  }

  /**
   * @return com.ibm.collaboration.realtime.LocationInfo
   *         .getActualTimeZoneId
   */
  public String getActualTimeZoneId() {
    return locationInfo.getActualTimeZoneId();
  }

  /**
   * @return com.ibm.collaboration.realtime.LocationInfo
   *         .getUserDefinedLocationName
   */
  public String getUserDefinedLocationName() {
    return locationInfo.getUserDefinedLocationName();
  }

  /*
   * @see com.ibm.collaboration.realtime.webapi.json.people.LocationInfo# getJSONObject()
   */
  public JSONObject getJSONObject() {
    JSONObject retObj = null;
    // The early return keeps the null case off the logging path, so only populated objects are
    // logged.
    if (locationInfo == null) {
      return new JSONObject();
    } else {
      retObj = new JSONObject();
      // Each value is read through the public getters, so a subclass that overrides a getter
      // changes the JSON as well.
      retObj.put("cityName", getCityName());
      retObj.put("countryName", getCountryName());
      retObj.put("phoneNumber", getPhoneNumber());
      retObj.put("stateName", getStateName());
      retObj.put("postalCode", getPostalCode());
      retObj.put("timeZoneId", getTimeZoneId());
      retObj.put("actualTimeZoneId", getActualTimeZoneId());
      retObj.put("userDefinedLocationName", getUserDefinedLocationName());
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

}
