/*
 * Turns "status" and "statusText" property changes on a person into PersonImpl snapshots. Each
 * snapshot is pushed onto a shared queue, and one thread waiting on the shared mutex is woken.
 * PollServlet creates one per session with the session's queue and waits on the same mutex.
 */
package com.ibm.collaboration.realtime.webapi.awareness.servlet;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.webapi.json.people.internal.PersonImpl;
import com.ibm.collaboration.realtime.webapi.util.Queue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Updater implements PropertyChangeListener {
	private static final Logger		logger	= Logger.getLogger(Updater.class.getName());
	private Object		mutex;
	private Queue		queue;

	public Updater(Object mutex, Queue queue) {
		this.mutex = mutex;
		this.queue = queue;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(Updater.class.getName(), "propertyChange(evt)");
		}
		
		String propertyName = evt.getPropertyName();

		// Changes to any other property are ignored and wake no one.
		if (propertyName.equals("status") || propertyName.equals("statusText")) {
			// Pushing and notifying under the mutex that PollServlet holds while checking the
			// queue means a change cannot slip in between its emptiness check and its wait.
			synchronized (mutex) {
				Person person = (Person) evt.getSource();
				queue.push(new PersonImpl(person));
				if (logger.isLoggable(Level.FINEST)) {
					logger.finest("Person = " + person.getId() + " added to queue. Notifying mutex.");
				}
				// notify wakes only one waiting poll, even if several requests of the session are
				// waiting.
				mutex.notify();
			}
		}
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(Updater.class.getName(), "propertyChange(evt)");
		}
	}

	public Queue getQueue() {
		return queue;
	}

	public void setQueue(Queue queue) {
		this.queue = queue;
	}

	public Object getMutex() {
		return mutex;
	}

	public void setMutex(Object mutex) {
		this.mutex = mutex;
	}
}
