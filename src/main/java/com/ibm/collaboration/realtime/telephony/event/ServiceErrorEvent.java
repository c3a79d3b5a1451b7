package com.ibm.collaboration.realtime.telephony.event;

/**
 * A generic Call Service event interface for communicating error/failure conditions.
 */
public interface ServiceErrorEvent extends CallEvent
{

  /**
   * Low-severity error. The call service within which this event occurs should
   * continue working.
   */
  String SEVERITY_INFO     = "info";
  
  /**
   * Moderate-severity error. The call service within which this event occurs may not continue
   * working properly.
   */
  String SEVERITY_MODERATE = "moderate";
  
  /**
   * Unknown occurrence. The severity of this disruption is unknown.
   */
  String SEVERITY_UNKNOWN  = "unknown";
  
  /**
   * High-severity error. The call service within which this event occurs should
   * likely stop working.
   */
  String SEVERITY_SEVERE   = "severe";

  /**
   * Gets the error code.
   * 
   * @return The error code
   */
  String getErrorCode();

  /**
   * Sets the error code.
   * 
   * @param errorCode
   */
  void setErrorCode(String errorCode);

  /**
   * Gets the severity.
   * 
   * @return The severity
   */
  String getSeverity();

  /**
   * Sets the severity.
   * 
   * @param severity
   */
  void setSeverity(String severity);

  /**
   * Gets the exception.
   * 
   * @return The exception
   */
  Exception getException();

  /**
   * Sets the exception.
   * 
   * @param exception
   */
  void setException(Exception exception);

}
