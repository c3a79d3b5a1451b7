/*
 * Adds setters for status and details to the read-only Status type.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.Status;

public interface StatusInternal extends Status {

  public void setStatus(String status);

  public void setStatus(String status, String details);

}
