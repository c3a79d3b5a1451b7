/*
 * Rejects calls that have no callees. isValid returns true for every call, and validateCall treats
 * a null or empty callee array as invalid. In that case it calls handleInviteDialog with the call
 * type from CallUtil before returning false.
 */
package com.ibm.collaboration.realtime.telephony.ui.validator;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.util.CallUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EmptyCalleesValidator extends AbstractCallValidator
{
  private static final String CNAME = EmptyCalleesValidator.class.getName();

  private static final Logger LOGGER = Logger.getLogger(EmptyCalleesValidator.class.getPackage().getName());

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.ui.validator.AbstractCallValidator#isValid(com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal)
   */
  public boolean isValid(CallOptionsInternal callOptions)
  {
    if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CNAME, "isValid", callOptions);
    // callOptions is only passed to the logger, so the result does not depend on the call at all.
    boolean valid = true;    
    if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CNAME, "isValid", Boolean.valueOf(valid));
    return valid;
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.ui.validator.AbstractCallValidator#validateCall(com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal)
   */
  public boolean validateCall(CallOptionsInternal callOptions)
  {
    if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CNAME, "validateCall", callOptions);
    boolean valid = true;
    Person[] callees = callOptions.getCallees();
    // Null and zero-length arrays are handled alike; a call with at least one callee passes
    // unchanged and no dialog is shown.
    if (callees == null || callees.length == 0)
    {
      // The call type from CallUtil is passed so the invite dialog matches the kind of call being
      // started.
      handleInviteDialog(CallUtil.getCallType(callOptions));
      valid = false;
    }
    if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CNAME, "validateCall", Boolean.valueOf(valid));
    return valid;
  }
}
