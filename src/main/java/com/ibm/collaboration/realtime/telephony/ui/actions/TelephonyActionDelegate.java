/*
 * Lets the live-names menu start a call by forwarding to the telephony person action, looked up
 * through PeopleInternalUtil by its id. On each selection change the selected persons are handed
 * to that person action. The menu action is enabled only when at least one person is selected, the
 * person action reports itself enabled and the telephony UI is not hidden. Running the action,
 * with or without an event, runs the person action.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.actions.PersonAction;
import com.ibm.collaboration.realtime.people.internal.PeopleInternalUtil;
import com.ibm.collaboration.realtime.people.internal.livenames.LiveNameActionDelegate;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/***
 * Live Names support for Telephony.
 *
 */
public class TelephonyActionDelegate extends LiveNameActionDelegate implements
		IActionDelegate2, IWorkbenchWindowActionDelegate {
	public static final String LIVENAME_ACTION_ID =
			"com.ibm.collaboration.realtime.telephony.ui.actions.TelephonyActionDelegate";

	/**
	 * Overwritten by every getChatAction call, so it only mirrors the latest lookup.
	 */
	private PersonAction chatAction;
	/**
	 * Set by either init overload; holds the last delegate initialised and is null before that.
	 */
	private static TelephonyActionDelegate instance;

	public void run(IAction action) {
		// Runs whatever getChatAction returns now, which is the same lookup that received the
		// selected persons in selectionChanged.
		getChatAction().run();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Pass the selected persons to the telephony person action.
		super.selectionChanged(action, selection);

		Person[] selectedPersons = getSelectedPersons();
		// With no selection or an empty one, the action stays disabled and the person action is
		// not given any persons.
		boolean enabled = false;

		if ((selectedPersons != null) && (selectedPersons.length > 0)) {
			PersonAction actionDelegate = getChatAction();
			actionDelegate.setPersons(selectedPersons);
			enabled = actionDelegate.isEnabled() && !TelephonyUIPlugin.isHideTelephonyUI();
		}

		// Update my action based on the results.
		action.setEnabled(enabled);
	}

	public void init(IAction action) {
		setInstance(this);

	}

	public void init(IWorkbenchWindow window) {
		setInstance(this);
	}

	private static void setInstance(TelephonyActionDelegate instance) {

		TelephonyActionDelegate.instance = instance;

	}

	public void dispose() {
		// Do nothing
	}

	public void runWithEvent(IAction action, Event event) {
		run(action);
	}

	public PersonAction getChatAction() {

		// The action is looked up again on every call rather than reused from the field.
		this.chatAction =
				PeopleInternalUtil.getPersonAction("com.ibm.collaboration.realtime.telephony.ui.actions.TelephonyPersonAction");
		return this.chatAction;
	}

	public static TelephonyActionDelegate getInstance() {
		return instance;
	}

}
