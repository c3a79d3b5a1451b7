/*
 * Flattens a contact list selection into a list of persons. Person wrappers, tree rows and bare
 * persons each add one person, and groups add their members, through getAllPersons when the group
 * is nestable. A LinkedHashSet keeps the first position of each person, so someone chosen both
 * directly and through a group appears once.
 */
package com.ibm.collaboration.realtime.imhub.actions;

import com.ibm.collaboration.realtime.imhub.model.GroupNode;
import com.ibm.collaboration.realtime.imhub.model.PartnerNode;
import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.NestableGroup;
import com.ibm.collaboration.realtime.people.Person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;

public final class ActionUtil {

	private ActionUtil() {
	}

	/** The persons of a contact list selection: selected people and the members of selected groups, once each. */
	public static List<Person> getAllPersons(IStructuredSelection selection) {
		Set<Person> all = new LinkedHashSet<Person>();
		for (Object o : selection.toArray()) {
			if (o instanceof PersonSelection) {
				all.add(((PersonSelection) o).getPerson());
			} else if (o instanceof PartnerNode) {
				all.add(((PartnerNode) o).getPerson());
			} else if (o instanceof Person) {
				all.add((Person) o);
			} else {
				// An element that is neither a person form nor a group maps to null here and is
				// skipped.
				Group g = o instanceof GroupNode ? ((GroupNode) o).getGroup() : o instanceof Group ? (Group) o : null;
				if (g != null) {
					all.addAll(Arrays.asList(g instanceof NestableGroup ? ((NestableGroup) g).getAllPersons() : g.getPersons()));
				}
			}
		}
		// An empty selection gives an empty list.
		return new ArrayList<Person>(all);
	}
}
