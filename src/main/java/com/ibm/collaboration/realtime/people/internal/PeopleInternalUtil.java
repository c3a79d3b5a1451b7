/*
 * Reads the extension registry only on the first call and keeps the created actions for the life
 * of the class. Every caller therefore shares the same action instances.
 */
package com.ibm.collaboration.realtime.people.internal;

import com.ibm.collaboration.realtime.people.actions.PersonAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The person actions bundles contribute ({@code <personAction id class label/>} in
 * {@link #PERSON_ACTIONS_POINT}), created once each.
 */
public final class PeopleInternalUtil {

	public static final String PERSON_ACTIONS_POINT = "com.ibm.collaboration.realtime.people.personActions"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(PeopleInternalUtil.class.getPackage().getName());
	private static Map<String, PersonAction> actions;

	private PeopleInternalUtil() {
	}

	public static synchronized List<PersonAction> getPersonActions() {
		if (actions == null) {
			actions = new LinkedHashMap<String, PersonAction>();
			// If the platform is not running at the first call, the set stays empty, because later
			// calls find the map already made.
			if (Platform.isRunning()) {
				for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(PERSON_ACTIONS_POINT)) {
					try {
						PersonAction a = (PersonAction) e.createExecutableExtension("class"); //$NON-NLS-1$
						a.setId(e.getAttribute("id")); //$NON-NLS-1$
						// The label is used only when the action's constructor gave no text.
						if (a.getText() == null) {
							a.setText(e.getAttribute("label")); //$NON-NLS-1$
						}
						// Keyed by id: a later action with the same id replaces the earlier one
						// but keeps its place in the order.
						actions.put(a.getId(), a);
					} catch (Exception ex) {
						// A contribution that fails is logged under its class name and skipped,
						// and the others still load.
						logger.log(Level.WARNING, e.getAttribute("class"), ex); //$NON-NLS-1$
					}
				}
			}
		}
		// A new list on each call, holding the shared actions in contribution order.
		return new ArrayList<PersonAction>(actions.values());
	}

	/** The contributed person action of the id; null if none. */
	public static PersonAction getPersonAction(String id) {
		for (PersonAction a : getPersonActions()) {
			if (a.getId().equals(id)) {
				return a;
			}
		}
		return null;
	}
}
