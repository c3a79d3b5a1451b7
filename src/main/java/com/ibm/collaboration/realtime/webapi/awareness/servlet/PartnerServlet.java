/*
 * Keeps, for each HTTP session, the set of partners whose status changes a client follows. Each
 * GET first makes sure the session holds three attributes: a Queue, an Updater built around that
 * queue and its own mutex, and a synchronized map of followed persons keyed by id. It then reads a
 * path of the form "/command/uid". addPartner records a new person once, pushes a PersonImpl built
 * from it onto the queue, registers the Updater as that person's property-change listener and
 * wakes any thread waiting on the mutex. removePartner drops the map entry and unregisters the
 * listener.
 */
package com.ibm.collaboration.realtime.webapi.awareness.servlet;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.webapi.json.people.PeopleUtil;
import com.ibm.collaboration.realtime.webapi.json.people.internal.PersonImpl;
import com.ibm.collaboration.realtime.webapi.servlet.ErrorResponse;
import com.ibm.collaboration.realtime.webapi.servlet.ResponseWriter;
import com.ibm.collaboration.realtime.webapi.util.Queue;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PartnerServlet extends HttpServlet {
	private static final Logger logger = Logger.getLogger(PartnerServlet.class.getName());

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(PartnerServlet.class.getName(), "doGet(request, response)");
		}

		// Get access to the current session and synchronize against it while attempting to update the session.
		HttpSession session = request.getSession();
		Queue queue = null;
		Updater updater = null;
		Map persons = null;
		Person person = null;

		// Locking the session makes the check-and-create of the three attributes atomic. Without
		// the lock, two concurrent first requests could each store their own queue, leaving an
		// updater tied to a queue that is no longer in the session.
		synchronized (session) {

			// 	If we don't have a queue for being notified of updates, instantiate it.
			queue = (Queue) session.getAttribute("queue");
			if (queue == null) {
				queue = new Queue();
				session.setAttribute("queue", queue);
			}

			// If we don't have an updater ready to receive notifications of updates, instantiate one
			updater = (Updater) session.getAttribute("updater");
			if (updater == null) {
				// Each session gets its own mutex, shared by the adds, the removes and whatever
				// waits on the Updater.
				Object mutex = new Object();
				updater = new Updater(mutex, queue);
				session.setAttribute("updater", updater);
			}

			// If we don't have a map into which to place partner properties, instantiate it.
			persons = (Map) session.getAttribute("map");
			if (persons == null) {
				// The map is synchronized, but the containsKey-then-put steps below still lock it
				// explicitly, because the pair must be atomic.
				persons = Collections.synchronizedMap(new HashMap());
				session.setAttribute("map", persons);
			}
		}

		String pathInfo = request.getPathInfo();
		
		// If we don't have enough information to operate on, return.
		if (pathInfo == null || pathInfo.equals("") || pathInfo.equals("/")) {
			ErrorResponse error = new ErrorResponse("Invalid parameters");
			ResponseWriter.write(request, response, error);

			if (logger.isLoggable(Level.FINER)) {
				logger.exiting(PartnerServlet.class.getName(), "doGet(request, response)");
			}

			return;
		}

		// Handle actions to be taken on this servlet
		String[] tokens = pathInfo.substring(1).split("/");

		// If we do not know what to do/how to respond, return.
		if (tokens.length < 2) {
			ErrorResponse error = new ErrorResponse("Invalid command specified");
			ResponseWriter.write(request, response, error);

			if (logger.isLoggable(Level.FINER)) {
				logger.exiting(PartnerServlet.class.getName(), "doGet(request, response)");
			}

			return;
		}

		String command = tokens[0];
		String uid = tokens[1];

		try {
			// Use the given uid to initialize the STPerson object
			person = PeopleUtil.findSTPerson(uid);
		} catch (ServiceException e) {
			ErrorResponse error = new ErrorResponse("Unable to find person with id = " + uid);
			ResponseWriter.write(request, response, error);
			return;
		}

		// If we couldn't initialize the STPerson object, return.
		if (person == null) {
			ErrorResponse error = new ErrorResponse("Unable to find person with id = " + uid);
			ResponseWriter.write(request, response, error);
			return;
		}

		// Process requests to add the given person to the list of
		// persons for which status is being requested.
		if (command.equals("addPartner")) {

			boolean toAdd = false;

			// Only the first request for a given id adds it, so a repeated addPartner neither
			// queues a second entry nor registers the listener twice.
			synchronized (persons) {
				if (!persons.containsKey(person.getId())) {
					toAdd = true;
					persons.put(person.getId(), person);
				}
			}

			if (toAdd) {
				// notify must be called while holding the mutex's monitor, or it throws
				// IllegalMonitorStateException. The push and the listener registration are done
				// under the same lock, so a woken thread finds the entry already queued.
				synchronized (updater.getMutex()) {
					queue.push(new PersonImpl(person));
					person.addPropertyChangeListener(updater);

					if (logger.isLoggable(Level.FINEST)) {
						logger.finest("Person =  " + person.getId()
								+ " added to queue. Notifying mutex.");
					}

					// Notify the mutex that a new partner exists on the queue
					updater.getMutex().notify();
				}
			}
		}

		// Process requests to remove the given person from the list of
		// persons for which status is being requested.
		else if (command.equals("removePartner")) {
			boolean toRemove = false;

			synchronized (persons) {
				// Only a person who is currently followed is removed. Entries already pushed onto
				// the queue stay there.
				if (persons.containsKey(person.getId())) {
					toRemove = true;
					persons.remove(person.getId());
				}
			}

			if (toRemove) {
				synchronized (updater.getMutex()) {
					person.removePropertyChangeListener(updater);
				}
			}

		}
		
		// Any command other than addPartner or removePartner does nothing after the person lookup
		// and writes no response.
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(PartnerServlet.class.getName(), "doGet(request, response)");
		}
		
		return;
	}
}
