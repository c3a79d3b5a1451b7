/*
 * Checks that every callee of a call that is neither a telephone call nor a SIP trunk call can be
 * reached by chat, using PeopleUtil.getChattablePersons as the reference set. When that set is
 * shorter than the callee array, each callee missing from it gets an information error. Its
 * tooltip explains an offline, do-not-disturb or external status, or falls back to a generic
 * cannot-chat message. Every missing callee is marked not callable. Only when the call has exactly
 * one callee is the error also shown and validation failed.
 */
package com.ibm.collaboration.realtime.telephony.ui.validator;

import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallValidationError;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ChattableCalleesValidator extends AbstractCallValidator
{
  private static final String CNAME = ChattableCalleesValidator.class.getName();

  private static final Logger LOGGER = Logger.getLogger(ChattableCalleesValidator.class.getPackage().getName());

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.ui.validator.AbstractCallValidator#isValid(com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal)
   */
  public boolean isValid(CallOptionsInternal callOptions)
  {
    if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CNAME, "isValid", callOptions);
    // Same condition as CalleesPolicyValidator.isValid: false for telephone calls and for calls
    // ServiceProviderUtil classes as SIP trunk calls.
    boolean valid = !callOptions.isTelephoneCall() && !ServiceProviderUtil.isSIPTrunkCall(callOptions.getServiceProviderId(), callOptions.getCallees()); 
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
    Person[] expectedChattableCallees = callOptions.getCallees();
    PersonInternal[] actualChattableCallees = PeopleUtil.getChattablePersons(expectedChattableCallees);
    // The per-callee search runs only when the counts differ; if getChattablePersons returns as
    // many entries as there are callees, no one is flagged and the call is valid.
    if (actualChattableCallees.length != expectedChattableCallees.length)
    {
      for (int index = 0; index < expectedChattableCallees.length; index++)
      {
        Person callee = expectedChattableCallees[index];
        boolean found = false;
        // Matches by Person.equals against the chattable array and stops at the first hit through
        // the !found condition.
        for (int innerIndex = 0; innerIndex < actualChattableCallees.length && !found; innerIndex++)
        {
          if (!callee.equals(actualChattableCallees[innerIndex])) continue;
          found = true;
        }
        
        if (!found)
        {
          String tooltipMessage = Messages.tooltip_cannot_chat;
          // Offline takes priority over DND and external; the external-contact message is used
          // only for a callee who is neither offline nor DND.
          if (callee.getStatus() == Person.STATUS_OFFLINE)
          {
            tooltipMessage = Messages.bind(Messages.person_cannot_be_called, callee.getDisplayName());
          }
          else
          {
            if (callee.getStatus() == Person.STATUS_DND || callee.getStatus() == Person.STATUS_MOBILE_DND)
            {
              tooltipMessage = Messages.bind(Messages.person_to_call_is_dnd_title, callee.getDisplayName());
            }
            else if (callee.isExternal()) 
            {
              tooltipMessage = Messages.cannot_call_external;
            }
          }
          CallValidationError validationError = new CallValidationError(
              CallValidationError.INFORMATION, 
              Messages.cannot_complete_call, 
              tooltipMessage);
          // A single-callee failure both shows the error and fails the call.
          // setNotCallableWithReason still runs below, so every missing callee is marked whatever
          // the callee count.
          if (expectedChattableCallees.length == 1)
          {
            handleValidationMessageError(validationError);
            valid = false;
          }
          this.setNotCallableWithReason(callee, validationError);
        }
      }
    }
    if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CNAME, "validateCall", Boolean.valueOf(valid));
    return valid;
  }
  
}
