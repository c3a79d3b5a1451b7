// Stand-in for the meeting room framework: the room's toolbar actions by id, registered or made from the
// "com.ibm.rtc.meetings.ui.viewerActions" contributions for the session.
package com.ibm.rtc.meetings.core.actions;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.ui.actions.AbstractMeetingAction;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;

public class ActionController {
	private final Session session;
	private final Map<String, IAction> actions = new HashMap<String, IAction>();

	public ActionController(Session session) {
		this.session = session;
	}

	public synchronized void registerAction(String id, IAction action) {
		actions.put(id, action);
	}

	public IAction getActionById(String id) {
		synchronized (this) {
			if (actions.containsKey(id))
				return actions.get(id);
		}
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.rtc.meetings.ui.viewerActions")) {
			if (id.equals(e.getAttribute("id"))) {
				try {
					AbstractMeetingAction a = (AbstractMeetingAction) e.createExecutableExtension("class");
					a.setId(id);
					registerAction(id, a);
					a.setSession(session);
					return a;
				} catch (CoreException ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
		return null;
	}
}
