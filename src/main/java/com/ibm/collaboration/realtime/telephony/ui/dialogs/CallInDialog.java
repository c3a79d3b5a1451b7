/*
 * Builds an information box of the call-in details from the audio service provider's conference
 * settings. Each value is looked up again on every call, and a missing provider yields null. The
 * text has one line per value that is present, in the order toll-free, toll, alternate, then
 * passcode.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the numbers to dial into the user's conference (toll, toll-free, alternate), from the
 * conference settings of the audio provider.
 */
public class CallInDialog extends MessageDialog {
	public CallInDialog(Shell parent) {
		// getText is static because it runs as a constructor argument, before the instance exists.
		// The text is fixed once the dialog is built.
		super(parent, Messages.call_in_information, null, getText(), MessageDialog.INFORMATION,
				new String[] { IDialogConstants.OK_LABEL }, 0);
	}

	private static ConferenceSettings getSettings() {
		ServiceProvider sp = ServiceProviderUtil.getServiceProvider(ServiceProviderUtil.getAudioServiceProviderId(null), null);
		// With no audio provider every getter returns null, so the dialog opens with an empty
		// message.
		return sp == null ? null : sp.getConferenceSettings();
	}

	private static String empty(String s) {
		// Blank or whitespace-only values become null, so line() leaves them out. Other values are
		// returned untrimmed.
		return s == null || s.trim().length() == 0 ? null : s;
	}

	public static String getNumToll() {
		ConferenceSettings s = getSettings();
		return s == null ? null : empty(s.getCallInNumberToll());
	}

	public static String getNumToll_free() {
		ConferenceSettings s = getSettings();
		return s == null ? null : empty(s.getCallInNumberTollFree());
	}

	public static String getNumAux() {
		ConferenceSettings s = getSettings();
		return s == null ? null : empty(s.getCallInNumberAux());
	}

	private static String getText() {
		StringBuilder sb = new StringBuilder();
		line(sb, Messages.toll_free_num, getNumToll_free());
		line(sb, Messages.toll_num, getNumToll());
		line(sb, Messages.alternate_num, getNumAux());
		ConferenceSettings s = getSettings();
		if (s != null) {
			// The passcode has no public getter and is read only when settings exist.
			line(sb, Messages.passcode_num, empty(s.getPasscode()));
		}
		return sb.toString();
	}

	private static void line(StringBuilder sb, String label, String value) {
		if (value != null) {
			// For example, the label "Toll:" and the value "5551234" give "Toll: 5551234" and a
			// newline.
			sb.append(label).append(' ').append(value).append('\n');
		}
	}
}
