/*
 * Adds an optional reason to the status and details kept by StatusImpl, so a participant status
 * can say why it changed, such as a transfer. The two inherited setters clear the reason and only
 * the three-argument setter stores one; equals and hashCode take the reason into account.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.internal.ParticipantStatusInternal;

public class ParticipantStatusImpl extends StatusImpl implements ParticipantStatusInternal {

  private String _reason = null;

  ParticipantStatusImpl() {
    super();
  }

  public String getReason() {
    return _reason;
  }

  @Override
  public void setStatus(String status) {
    super.setStatus(status);
    // Clearing the reason keeps a reason from an earlier status from carrying over to a new status
    // set without one.
    _reason = null;
  }

  @Override
  public void setStatus(String status, String details) {
    super.setStatus(status, details);
    _reason = null;
  }

  public void setStatus(String status, String details, String reason) {
    super.setStatus(status, details);
    _reason = reason;
  }

  @Override
  public boolean equals(Object obj) {
    if (super.equals(obj) && (obj instanceof ParticipantStatusInternal)) {
      ParticipantStatusInternal other = (ParticipantStatusInternal) obj;
      // Reasons are compared null-safely: two null reasons match, a null and a non-null reason do
      // not.
      if (_reason != null) {
        if (!_reason.equals(other.getReason()))
          return false;
      }
      else {
        if (_reason != other.getReason())
          return false;
      }
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Equal statuses always have equal reasons, so hashing the reason alone stays consistent with
    // equals; without a reason the status and details hash is used.
    if (_reason != null) {
      return _reason.hashCode();
    }
    else {
      return super.hashCode();
    }
  }
}
