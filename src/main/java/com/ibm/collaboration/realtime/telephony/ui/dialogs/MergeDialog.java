/*
 * Lets the user pick another open call and merges it with the call whose ID was given at
 * construction. The combo lists the names of the other open call windows whose call exists and has
 * not ended. On OK, the chosen name is matched back to a window, and the paused state of this call
 * decides which call is passed to mergeCalls first. If no window has that name, or the merge
 * throws, the event is only logged and the dialog still closes.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.CallWindowHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.ui.util.FontCache;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MergeDialog extends Dialog {

	private static final Logger	_logger		= Logger.getLogger(MergeDialog.class.getPackage().getName());

	/**
	 * ID of the call being merged from; its own window is left out of the combo list.
	 */
	private final String		_callID;
	private Combo				_mergeWith;
	/**
	 * Name put into the prompt text through NLS.bind.
	 */
	private final String		_dialogName;

	protected MergeDialog(Shell parentShell, String callID, String dialogName) {
		super(parentShell);
		_callID = callID;
		_dialogName = dialogName;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite areaInvite = (Composite) super.createDialogArea(parent);
		areaInvite.setBackground(parent.getBackground()); // sets the background color change of shell.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 15;
		areaInvite.setLayout(layout);
		areaInvite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		Label label = new Label(areaInvite, SWT.NONE);
		label.setText(NLS.bind(Messages.merge_dialog_text1, _dialogName));
		label.setFont(FontCache.getCachedFont("PARTICIPANT_FONT")); // caching font.
		label.setLayoutData(gridData);
		Hashtable callWindowsTable = CallWindowHandler.getAllOpenCallWindows();
		// A DROP_DOWN combo can also be typed into, so the text read in okPressed may not match
		// any listed name.
		_mergeWith = new Combo(areaInvite, SWT.DROP_DOWN);
		Iterator it = callWindowsTable.entrySet().iterator();
		while (it.hasNext()) {
			CallWindow callWindow = (CallWindow) ((Map.Entry) it.next()).getValue();
			// Three filters: the window still has a call, that call has not ended, and it is not
			// this dialog's own call.
			if ((CallHandler.getCall(callWindow.getCallID()) != null) && (!CallHandler.getCall(callWindow.getCallID()).isEnded()) && !callWindow.getCallID().equals(_callID)) {
				_mergeWith.add(callWindow.getName());
			}
		}
		// When no other call qualifies, the combo is empty and SWT ignores this out-of-range
		// index, so nothing is selected.
		_mergeWith.select(0);
		areaInvite.pack();
		return areaInvite;
	}

	@Override
	protected void okPressed() {

		String mergeWith = _mergeWith.getText();
		CallWindow callWindow = CallWindowHandler.getCallWindow(_callID);
		CallWindow otherCallTemp = null;
		// Windows are matched by display name, and the first match in the table's iteration order
		// wins. If two open windows share a name, which one is chosen depends on that order.
		Iterator it = CallWindowHandler.getAllOpenCallWindows().entrySet().iterator();
		while (it.hasNext()) {
			CallWindow tempCallWindow = (CallWindow) ((Map.Entry) it.next()).getValue();
			if (tempCallWindow.getName().equals(mergeWith)) {
				otherCallTemp = tempCallWindow;
				break;
			}
		}
		final CallWindow otherCallWindow = otherCallTemp;

		if (otherCallWindow != null) {
			try {
				boolean paused = false;
				Call con = CallHandler.getCall(_callID);
				// For a two-party call, the paused state is read from the local participant, and
				// an error reading it counts as not paused. For a conference, the call's own
				// paused flag is used.
				if (!con.isConferenceCall()) {
					try {
						Participant localParticipant = con.getLocalParticipant();
						if (localParticipant != null) {
							paused = localParticipant.isPaused();
						}
					} catch (TelephonyServiceException te) {
						// ignore exception
					}
				} else {
					paused = con.isPaused();
				}

				String fromDisplayName = TelephonyUtil.getNameToDisplayForMerging(callWindow);
				String toDisplayName = TelephonyUtil.getNameToDisplayForMerging(otherCallWindow);
				// Example: this call is on hold and the user picks call B. B's ID and name are
				// passed first and this call second. If this call is active, the order is
				// reversed.
				if (paused) {
					TelephonyCallHandler.mergeCalls(otherCallWindow.getCallID(), toDisplayName, _callID, fromDisplayName);
				} else {
					TelephonyCallHandler.mergeCalls(_callID, fromDisplayName, otherCallWindow.getCallID(), toDisplayName);
				}
			} catch (TelephonyServiceException te) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, te.getMessage(), te);
				}
			}
		} else {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Merge Dialog -> other call window is null"); //$NON-NLS-1$
			}
		}

		// Runs on every path, so the dialog closes even when the merge was skipped or failed.
		super.okPressed();
	}

	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK and Cancel buttons
		this.createButton(parent, IDialogConstants.OK_ID, Messages.ok, true);
		// Both OK and Cancel are created with the default-button flag set.
		this.createButton(parent, IDialogConstants.CANCEL_ID, Messages.cancel, true);
	}

	/**
	 * Sets the shell title.
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(SwtUtils.removeMnemonic(Messages.merge_active_calls));
	}

}
