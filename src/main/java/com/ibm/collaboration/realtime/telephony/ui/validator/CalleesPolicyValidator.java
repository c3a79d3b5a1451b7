/*
 * Checks each callee of a call that is neither a telephone call nor a SIP trunk call against
 * presence status, call type and per-person capabilities, and reports those who cannot be reached.
 * validateCall walks the callee array once. A contact whose display name starts with "sip" is
 * accepted outright when the call manager supports the sipUri capability. Every other callee goes
 * through the private isCallable status test and then a capability check for the call type. A
 * failure with a single callee shows a message and fails validation. A failure in a multi-callee
 * call only marks that callee and leaves the result true.
 */
package com.ibm.collaboration.realtime.telephony.ui.validator;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallValidationError;
import com.ibm.collaboration.realtime.telephony.internal.util.CallUtil;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CalleesPolicyValidator extends AbstractCallValidator
{
  private static final String CNAME = CalleesPolicyValidator.class.getName();

  private static final Logger LOGGER = Logger.getLogger(CalleesPolicyValidator.class.getPackage().getName());

  /*
   * (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.ui.validator.AbstractCallValidator#isValid(com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal)
   */
  public boolean isValid(CallOptionsInternal callOptions)
  {
    if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CNAME, "isValid", callOptions);
    // True only when the call is not a telephone call and ServiceProviderUtil does not class the
    // provider and callees as a SIP trunk call; because && short-circuits, a telephone call gives
    // false without consulting the provider.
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
    // The loop reads callees.length, so the array must be non-null here; an empty array skips the
    // loop and returns true.
    Person[] callees = callOptions.getCallees();
    for (int index = 0; index < callees.length; index++)
    {
      Person callee = callees[index];
      boolean isCallable;
      // The SIP shortcut needs both the call manager's sipUri capability and a display name
      // starting with the lowercase prefix "sip" (startsWith is case-sensitive); such callees skip
      // the status and capability checks entirely.
      if(callOptions.getCallManager().isCapabilitySupported("sipUri") && 
          callee.getDisplayName().startsWith("sip"))
      {
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.finer("Allow call to SIP contact: " + callee.getDisplayName());
        isCallable = true;
      }
      else
      {
        // Base verdict from presence status and CallUtil's call type string; the branches below
        // can only narrow it, or force it false for mobile users.
        isCallable = isCallable(callee.getStatus(), CallUtil.getCallType(callOptions));
        if (callOptions.isTelephoneCall())
        {
          if (LOGGER.isLoggable(Level.FINER)) LOGGER.finer("Allow telephone call is callable: " + isCallable);
          // The ternary binds after &&, so a mobile user among two or more callees is always
          // rejected; otherwise the status verdict stands unchanged for telephone calls, with no
          // capability check.
          isCallable = TelephonyUtil.checkMobileUser(callee) && (callees.length > 1) ? false : isCallable;
        }
        else if (callOptions.isVideoCall())
        {
          // Video calls also require the callee to advertise the video-chat capability; the cast
          // requires callees on this path to be PersonInternal instances.
          boolean hasCapability = ((PersonInternal)callee).isCapabilitySupported("com.ibm.st.capVideoChat");
          if (LOGGER.isLoggable(Level.FINER)) LOGGER.finer("Allow video call is callable: " + isCallable + " and has video chat:" + hasCapability);
          // Example: a single mobile callee with a callable status and video capability passes,
          // because the mobile rejection needs callees.length > 1.
          isCallable = TelephonyUtil.checkMobileUser(callee) && (callees.length > 1) ? false : isCallable && hasCapability;       
        }
        else
        {
          // Any call that is neither telephone nor video is checked here and requires the
          // voiceChat capability.
          boolean hasCapability = ((PersonInternal)callee).isCapabilitySupported("voiceChat");
          if (LOGGER.isLoggable(Level.FINER)) LOGGER.finer("Allow video call is callable: " + isCallable + " and has voice chat:" + hasCapability);
          isCallable = TelephonyUtil.checkMobileUser(callee) && (callees.length > 1) ? false : isCallable && hasCapability;
        }
      }
      
      if (!isCallable)
      {
        // With one callee the whole call fails: the error goes through
        // handleValidationMessageError and valid becomes false. With several callees the call
        // stays valid and only this person is flagged.
        if( callees.length == 1)
        {
          handleValidationMessageError(new CallValidationError(CallValidationError.INFORMATION, Messages.cannot_complete_call, Messages.cannot_participate_warning));
          valid = false;
        }
        else
        {
          // Tooltip precedence: the generic no-voice-or-video text, replaced by the do-not-disturb
          // text for either DND status, replaced in turn by the incompatible-version text for
          // mobile users, because the mobile check runs last.
          String tooltipMessage = Messages.bind(Messages.no_voice_or_video, callee.getDisplayName());
          if(callee.getStatus() == Person.STATUS_DND || callee.getStatus() == Person.STATUS_MOBILE_DND)
          {
            tooltipMessage = Messages.bind(Messages.person_to_call_is_dnd_title, callee.getDisplayName());
          }
          
          if(TelephonyUtil.checkMobileUser(callee))
          {
            tooltipMessage = Messages.bind(Messages.person_incompatible_version_msg, callee.getDisplayName());
          }
          setNotCallableWithReason(callee, new CallValidationError(CallValidationError.INFORMATION, Messages.cannot_call_title, tooltipMessage));
        }
      }
    }
    if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CNAME, "validateCall", Boolean.valueOf(valid));
    return valid;
  }
  
  /**
   * Returns true for status 1, 2, 4, 5, 6, 7 or 10; for call type "c2c", status 0 is also
   * accepted. Example: status 0 with "c2c" returns true through the early return, while status 0
   * with any other type returns false.
   */
  private boolean isCallable(int status, String callType)
  {
    if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CNAME, "isCallable", new Object[] {Integer.valueOf(status), callType});
    boolean isCallable = false;
    if (status == 1 
        || status == 2 
        || status == 4 
        || status == 5
        || status == 6
        || status == 7
        || status == 10)
    {
      isCallable = true;
    }

    // Statuses 6, 7 and 10 already passed the first test, so this branch only changes the result
    // for status 0.
    if ("c2c".equals(callType) &&
        (status == 6 || 
         status == 7 || 
         status == 10 || 
         status == 0))
    {
      return true;
    }

    if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CNAME, "isCallable", Boolean.valueOf(isCallable));
    return isCallable;
  }
}
