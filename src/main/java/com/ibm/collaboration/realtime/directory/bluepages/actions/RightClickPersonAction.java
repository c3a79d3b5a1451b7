/*
 * Context-menu person action that opens the BluePages view for the first person it was invoked on;
 * dispose has nothing to release.
 */
package com.ibm.collaboration.realtime.directory.bluepages.actions;

import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.actions.PersonAction;

public class RightClickPersonAction extends PersonAction {

	public void run() {
		Person[] persons = getPersons();
		BluePages bp = new BluePages(persons[0],true); 
	}

	public void dispose() {
	}

}
