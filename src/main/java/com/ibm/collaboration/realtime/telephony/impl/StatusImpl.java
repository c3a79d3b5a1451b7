/*
 * Holds a status string and optional details for the telephony status types, starting as "unknown"
 * with no details. The one-argument setter clears the details, so old details never stay with a
 * new status. equals compares both fields null-safely against any StatusInternal, and hashCode
 * combines the same two fields.
 */
package com.ibm.collaboration.realtime.telephony.impl;

public abstract class StatusImpl implements StatusInternal {

  private String _details = null;

  /**
   * Starts as "unknown" rather than null, so a status that was never set still has a name.
   */
  private String _status = "unknown";

  public String getDetails() {
    return _details;
  }

  public String getStatus() {
    return _status;
  }

  public void setStatus(String status) {
    _status = status;
    // Clears details so they cannot belong to an earlier status.
    _details = null;
  }

  public void setStatus(String status, String details) {
    _status = status;
    _details = details;
  }

  public boolean equals(Object obj) {
    if (obj instanceof StatusInternal) {
      StatusInternal other = (StatusInternal) obj;
      if (_status != null) {
        if (!_status.equals(other.getStatus()))
          return false;
      }
      else {
        if (_status != other.getStatus())
          return false;
      }
      if (_details != null) {
        if (!_details.equals(other.getDetails()))
          return false;
      }
      else {
        if (_details != other.getDetails())
          return false;
      }
      return true;
    }
    else {
      return false;
    }
  }

  public int hashCode() {
    int hash = 0;
    if (_status != null)
      hash += _status.hashCode();
    // Combines as 31 times the status hash plus the details hash, with a null field counting as 0,
    // e.g. both null gives 0.
    hash *= 31;
    if (_details != null)
      hash += _details.hashCode();
    return hash;
  }
}
