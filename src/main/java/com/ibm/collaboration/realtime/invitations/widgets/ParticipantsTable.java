/*
 * Keeps the people an invitation goes to in a person table that fills this composite, with no
 * duplicates. addPerson is the single way in: it drops nulls and people already shown, lets every
 * listener veto through one shared event, then adds a row. addPersons feeds it one person at a
 * time. removeParticipants takes rows out, optionally after a confirmation box.
 */
package com.ibm.collaboration.realtime.invitations.widgets;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.internal.ui.PersonTable;
import com.ibm.collaboration.realtime.people.internal.ui.TablePerson;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;

/**
 * The people an invitation goes to, in a person table; each person is there once.
 */
public class ParticipantsTable extends Composite {
	private final PersonTable _table;
	/**
	 * Kept in registration order and never removed; a listener added twice is told twice.
	 */
	private final List<ParticipantsTableListener> _listeners = new ArrayList<ParticipantsTableListener>();

	public ParticipantsTable(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		_table = new PersonTable(this, SWT.NONE);
	}

	public PersonTable getPersonSTable() {
		return _table;
	}

	public void addListener(ParticipantsTableListener listener) {
		_listeners.add(listener);
	}

	/** The same as {@link #addListener(ParticipantsTableListener)}. */
	public void addPLListener(ParticipantsTableListener listener) {
		addListener(listener);
	}

	/** Adds the person unless present or refused by a listener; select shows the new row. */
	public void addPerson(Person person, boolean select) {
		// The duplicate check compares with Person.equals against every row, so each add scans the
		// whole table.
		if (person == null || contains(person)) {
			return;
		}
		ParticipantsTableEvent event = new ParticipantsTableEvent(person);
		// Every listener is told even after one has refused, and all share one event, so a later
		// listener sees, and can undo, an earlier refusal.
		for (ParticipantsTableListener l : _listeners) {
			l.beforePersonAdded(event);
		}
		if (!event.doit) {
			return;
		}
		TablePerson row = new TablePerson(person);
		_table.add(row);
		if (select) {
			_table.getTableViewer().reveal(row);
		}
	}

	public void addPersons(Person[] persons) {
		if (persons != null) {
			for (Person p : persons) {
				addPerson(p, false);
			}
		}
	}

	private boolean contains(Person person) {
		for (TablePerson row : _table.getPersons()) {
			if (person.equals(row.getPerson())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the rows (TablePerson) given; with confirm the user is asked first. Returns
	 * SWT.OK when they were removed, SWT.CANCEL when the user refused.
	 */
	public int removeParticipants(List rows, boolean confirm) {
		// An empty list or confirm false skips the box, and the method returns SWT.OK.
		if (confirm && !rows.isEmpty()) {
			MessageBox box = new MessageBox(getShell(), SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
			StringBuilder names = new StringBuilder();
			for (Object o : rows) {
				// Example: rows for Ann and Bo give the message "Ann, Bo". Every element must be a
				// TablePerson, or the cast fails.
				names.append(names.length() > 0 ? ", " : "").append(((TablePerson) o).getName()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			box.setMessage(names.toString());
			if (box.open() != SWT.OK) {
				return SWT.CANCEL;
			}
		}
		for (Object o : rows) {
			_table.remove((TablePerson) o);
		}
		return SWT.OK;
	}

	public TablePerson[] getTablePersons() {
		return _table.getPersons();
	}

	public Person[] getParticipants() {
		TablePerson[] rows = _table.getPersons();
		// The array mirrors the rows one for one, in table order; an empty table gives an empty
		// array, not null.
		Person[] people = new Person[rows.length];
		for (int i = 0; i < rows.length; i++) {
			people[i] = rows[i].getPerson();
		}
		return people;
	}

	public boolean isEmpty() {
		return _table.getPersons().length == 0;
	}
}
