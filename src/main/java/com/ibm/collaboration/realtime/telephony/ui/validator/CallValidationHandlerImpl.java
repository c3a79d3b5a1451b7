/*
 * Answers a validator's questions with modal SWT and JFace dialogs and turns each dialog result
 * into the boolean or action the validator expects. It also builds the list of contributed
 * validators and hands each one this object as its handler. Several methods parent their dialogs
 * on Display.getCurrent().getActiveShell(), and Display.getCurrent() returns null off a UI thread,
 * so those calls must run on the UI thread. handleWarningStatus reads four boolean preferences
 * from the plugin's preference store and can clear one of them. No per-instance state is kept: the
 * only fields are the logger and the extension point id.
 */
package com.ibm.collaboration.realtime.telephony.ui.validator;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallValidationError;
import com.ibm.collaboration.realtime.telephony.internal.CallValidationHandler;
import com.ibm.collaboration.realtime.telephony.internal.CallValidator;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.EndpointSelectionDialog;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.EnterPhoneNumberDialog;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.WarningStatusDialog;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.WhoIsCallableDialog;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class CallValidationHandlerImpl implements CallValidationHandler {
	/**
	 * The logger is named after this class's fully qualified name, which is where its level is
	 * configured.
	 */
	private static final String sourceClass = CallValidationHandlerImpl.class.getName();
	private static final Logger logger = Logger
			.getLogger(sourceClass);

	//The extension point associated to client call validators contributions.
	private static final String EXTENSION_POINT_ID =  "com.ibm.collaboration.realtime.telephony.core.callValidator";

	/**
	 * Shows who can and who cannot be called.
	 * 
	 * @param notCallableReasonMap the people that cannot be called, with the reasons
	 * @param callablePeople the people that can be called
	 * @return false if the dialog was cancelled, true otherwise
	 */
	public boolean handleNotCallablePeople(Map<Person, CallValidationError> notCallableReasonMap, Set<Person> callablePeople) {
		// Any return code from open() other than Window.CANCEL, OK included, counts as going ahead
		// with the callable people.
		WhoIsCallableDialog dialog = new WhoIsCallableDialog(notCallableReasonMap, callablePeople);
		if (dialog.open() == Window.CANCEL) {
			return false;
		}					
		return true;
	}

	/**
	 * Handle parameter validation errors 
	 *
	 */
	public void handleValidationMessageError(CallValidationError error) {
		// Only the three listed types show a dialog; any other type value falls out of the switch
		// and nothing is shown. These dialogs get a null parent shell, so this method does not
		// read Display.getCurrent().
		switch (error.getType()) {
		case CallValidationError.ERROR:
			MessageDialog.openError(null, error.getTitle(), error.getMessage());
			break;
		case CallValidationError.INFORMATION:
			MessageDialog.openInformation(null, error.getTitle(), error.getMessage());
			break;
		case CallValidationError.WARNING:
			MessageDialog.openWarning(null, error.getTitle(), error.getMessage());
			break;
		}
	}

	/**
	 * @see CallValidationHandler#handleEndpointValidationDialog(CallOptionsInternal, Map)
	 */
	public boolean handleEndpointValidationDialog(CallOptionsInternal callOptionsInternal,
			Map<String, EndpointDescriptor> notValidEndpointDescriptors) {
		// As with the callable-people dialog, only Window.CANCEL abandons the call, and any other
		// result returns true.
		EndpointSelectionDialog dialog = new EndpointSelectionDialog(callOptionsInternal, notValidEndpointDescriptors);
		if (dialog.open() == Window.CANCEL) {
			return false;
		}					
		return true;

	}

	public void handleInviteDialog(String callType) {
		TelephonyUtil.showInvite(callType);
	}

	/**
	 * Branches are tried in order and compare invitableCallType exactly. "c2c" with one person and
	 * no multiple numbers opens the phone-number entry dialog for persons[0]. Any other "c2c"
	 * case, say two persons or an empty array, opens the invite dialog with the missing-numbers
	 * message. "video" opens it with the flag set. Every other value, null included, opens it with
	 * the flag clear.
	 */
	public void handleInviteDialog(Person[] persons, String invitableCallType) {
		//Invite to c2c is only supported for a single phone number, if more than one,
		//then we need to bring up the telephony invite which will show the address book.
		if ("c2c".equals(invitableCallType) && persons.length == 1
				&& !TelephonyUtil.isMultiplePhoneNumbersFound(persons)) {
			new EnterPhoneNumberDialog(Display.getCurrent().getActiveShell(),
					persons[0]).open();
		} else if ("video".equals(invitableCallType)) {
			//bring up telephony invite with ability to invite to video
			TelephonyUtil.openTelephonyInviteDialog(persons, true);
		} else if ("c2c".equals(invitableCallType)) {
			//bring up c2c invite choices with desc message.
			TelephonyUtil.openTelephonyInviteDialog(persons, false,
					null, Messages.enter_missing_numbers_msg);
		} else {
			//show regular telephony invite
			TelephonyUtil.openTelephonyInviteDialog(persons, false);
		}
	}

	public boolean handleWarningStatus(final Person person, final String callType) {
			
		// All four preferences are read on every call, even though at most one of them decides the
		// outcome.
		boolean warnOnQuickFindInviteAway = TelephonyUIPlugin.getDefault().getPreferenceStore().getBoolean("warnCallAway");
		boolean warnOnQuickFindInviteInTheMeeting = TelephonyUIPlugin.getDefault().getPreferenceStore().getBoolean("warnCallInTheMeeting");
		boolean warnOnQuickFindInviteOnThePhone = TelephonyUIPlugin.getDefault().getPreferenceStore().getBoolean("warnCallOnThePhone");
		boolean warnOnQuickFindInviteDnd = TelephonyUIPlugin.getDefault().getPreferenceStore().getBoolean("warnCallDND");

		// The branches form one chain tested top to bottom, and a matching status whose preference
		// is off falls through to the later tests. For example, an away person with warnCallAway
		// false skips the first branch and, unless the telephony status data applies, reaches the
		// final else and returns true.
		if ((person.getStatus() == Person.STATUS_AWAY || person.getStatus() == Person.STATUS_IDLE) && warnOnQuickFindInviteAway) {
			WarningStatusDialog wd = new WarningStatusDialog(Display.getCurrent().getActiveShell(),
					NLS.bind(Messages.person_to_call_is_away_title, person.getDisplayName()),
					NLS.bind(Messages.person_to_call_is_away_msg, person.getDisplayName()),
					person, callType);
            			
            // Answering SWT.YES only turns the preference off for later calls. The result for this
            // call comes solely from whether the call-anyway button was pressed, and the same
            // holds for the three similar dialogs below.
            if (wd.open() == SWT.YES)
            {
            	// never show warning again
            	TelephonyUIPlugin.getDefault().getPreferenceStore().setValue("warnCallAway", false);
            }

            return wd.isCallAnywayButtonPressed();

		} else if (person.getStatus() == Person.STATUS_IN_MEETING && warnOnQuickFindInviteInTheMeeting) {

			WarningStatusDialog wd = new WarningStatusDialog(Display.getCurrent().getActiveShell(),
					NLS.bind(Messages.person_to_call_is_IAM_title, person.getDisplayName()),
					NLS.bind(Messages.person_to_call_is_IAM_msg, person.getDisplayName()),
					person, callType);
			
            if (wd.open() == SWT.YES)
            {
            	// never show warning again
            	TelephonyUIPlugin.getDefault().getPreferenceStore().setValue("warnCallInTheMeeting", false);
            }

            return wd.isCallAnywayButtonPressed();

        } else if (person.getStatus() == Person.STATUS_DND && "video".equals(callType)) {
        	// A DND person is refused outright for the "video" and "voice" call types, with an
        	// error dialog and false, whatever warnCallDND says. Only other call types reach the
        	// DND warning below, and only when warnCallDND is true.
        	MessageDialog.openError(Display.getCurrent().getActiveShell(),
					NLS.bind(Messages.person_to_call_is_dnd_title, person.getDisplayName()),
					NLS.bind(Messages.person_to_video_call_is_dnd_msg, person.getDisplayName()));
            return false;
            
        } else if (person.getStatus() == Person.STATUS_DND && "voice".equals(callType)) {
        	MessageDialog.openError(Display.getCurrent().getActiveShell(),
					NLS.bind(Messages.person_to_call_is_dnd_title, person.getDisplayName()),
					NLS.bind(Messages.person_to_voicechat_call_is_dnd_msg, person.getDisplayName()));
            return false;
       
		} else if (person.getStatus() == Person.STATUS_DND && warnOnQuickFindInviteDnd) {
				WarningStatusDialog wd = new WarningStatusDialog(Display.getCurrent().getActiveShell(),
						NLS.bind(Messages.person_to_call_is_dnd_title, person.getDisplayName()),
						NLS.bind(Messages.person_to_call_is_dnd_msg, person.getDisplayName()),
						person, callType);

            if (wd.open() == SWT.YES)
            {
            	// never show warning again
            	TelephonyUIPlugin.getDefault().getPreferenceStore().setValue("warnCallDND", false);
            }

            return wd.isCallAnywayButtonPressed();

		} else if (((PersonInternal)person).getData("com.ibm.collaboration.realtime.telephony.status/status") != null && warnOnQuickFindInviteOnThePhone) {
				// Telephony status data tells whether the person is on the phone
				String statusData = (String)((PersonInternal)person).getData("com.ibm.collaboration.realtime.telephony.status/status");
				// The data is read a second time after the condition's read, and both casts to
				// PersonInternal require the Person to implement that interface.
				if (statusData != null) {
					// Only the exact string "2" raises the warning; any other non-null value
					// returns true without a dialog.
					if (statusData.equals("2")) {
							WarningStatusDialog wd = new WarningStatusDialog(Display.getCurrent().getActiveShell(),
									NLS.bind(Messages.person_to_call_is_on_phone_title, person.getDisplayName()),
									NLS.bind(Messages.person_to_call_is_on_phone_msg, person.getDisplayName()),
									person, callType);
            			
            			if (wd.open() == SWT.YES)
            			{
            				// never show warning again
            				TelephonyUIPlugin.getDefault().getPreferenceStore().setValue("warnCallOnThePhone", false);
            			}

            			return wd.isCallAnywayButtonPressed();
					}
					return true;
				}
		} else {
			return true;
		}

		// Reached only when the second read of the telephony status data returns null although the
		// condition's read did not, and in that case the method answers false.
		return false;
	}

	/**
	 * When an endpoint descriptor has changed during startCall, asks the user
	 * whether to use it.
	 * 
	 * @param endpointDescriptor endpoint that has changed
	 * @return true if the new endpoint has been selected and should be used
	 */
	public boolean handleUpdateEndpoint(EndpointDescriptor endpointDescriptor) {
		String title = Messages.title_call;
		String message = null;
		
		// The message depends on whether a preferred endpoint exists. With none, only the new
		// endpoint's label is bound; otherwise the preferred label is bound first and the new one
		// second.
		final EndpointDescriptor preferredDevice = EndpointManager.getPreferredEndpoint();
		if (preferredDevice == null) {
			message = NLS.bind(Messages.no_preferred_device, endpointDescriptor.getLabel());
		} else {
			message = NLS.bind(Messages.unsupported_preferred_device, preferredDevice.getLabel(), endpointDescriptor.getLabel());
		}
		// openConfirm returns true only when the user presses OK, so closing the dialog any other
		// way declines the new endpoint.
		return MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), title, message);
	}
	
	/**
	 * Retrieve the registered call type validation handlers contributions.
	 * 
	 * @return the registered call type validation handlers contributions list.
	 */
	public List<CallValidator> getCallValidators() {
		//List of client call type validations.
		List<CallValidator> callValidators = new ArrayList<CallValidator>();
		
		// Every call asks the registry again and creates fresh validator instances, so callers
		// never share validator objects across calls.
		final IExtensionRegistry reg = Platform.getExtensionRegistry();
		final IConfigurationElement[] ces = reg.getConfigurationElementsFor(EXTENSION_POINT_ID);
		for (IConfigurationElement ce : ces) {
			try {							
				// The class attribute names the contributed implementation. An object that is not
				// a CallValidator is dropped without a log entry.
				final Object obj = ce.createExecutableExtension("class");	
				if (obj instanceof CallValidator) {
				    //Assign this CallValidationHandler as call validation handler	
					((CallValidator)obj).setCallValidationHandler(this);
					callValidators.add((CallValidator)obj);	
				}
			} catch (Throwable e) {
				final String msg = NLS.bind(LogMessages.load_callvalidator_failed, ce);			
				logger.log(Level.WARNING, msg, e);
			}
		}

		// An empty list comes back when nothing is contributed or every contribution failed.
		return callValidators;
	}

}
