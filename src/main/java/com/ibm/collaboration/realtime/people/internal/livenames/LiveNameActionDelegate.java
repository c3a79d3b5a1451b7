/*
 * Keeps the persons in the current workbench selection for subclasses, which read them through
 * getSelectedPersons when their action runs. Each selectionChanged call replaces the whole array.
 */
package com.ibm.collaboration.realtime.people.internal.livenames;

import com.ibm.collaboration.realtime.people.Person;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;

/**
 * Base of the actions on selected live names (people shown anywhere in the client): keeps the
 * persons of the selection.
 */
public abstract class LiveNameActionDelegate implements IActionDelegate {

	private Person[] selected = new Person[0];

	public void selectionChanged(IAction action, ISelection selection) {
		List<Person> list = new ArrayList<Person>();
		if (selection instanceof IStructuredSelection) {
			for (Object o : ((IStructuredSelection) selection).toArray()) {
				// Elements that are neither Person nor adapt to Person are skipped, as are
				// adapters that return null.
				Person p = o instanceof Person ? (Person) o
						: o instanceof IAdaptable ? ((IAdaptable) o).getAdapter(Person.class) : null;
				if (p != null) {
					list.add(p);
				}
			}
		}
		// A selection that is not structured, or has no persons, leaves an empty array, never
		// null.
		selected = list.toArray(new Person[list.size()]);
	}

	public Person[] getSelectedPersons() {
		return selected;
	}
}
