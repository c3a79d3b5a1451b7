/*
 * Serves long-poll GET requests that report status changes for a session's local person and other
 * people as JSON. The HTTP session holds a queue, an Updater that shares that queue and owns a
 * mutex, and the local person. The Updater is registered as a property change listener on the
 * local person, so its status changes land in the queue. A request with nothing to report waits up
 * to 60 seconds on the mutex. It then drains the queue into the response, putting the local
 * person's entry under "localPerson" and all other entries under "partners".
 */
package com.ibm.collaboration.realtime.webapi.awareness.servlet;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.webapi.json.people.PeopleUtil;
import com.ibm.collaboration.realtime.webapi.json.people.internal.PersonImpl;
import com.ibm.collaboration.realtime.webapi.servlet.CommandResponse;
import com.ibm.collaboration.realtime.webapi.servlet.ErrorResponse;
import com.ibm.collaboration.realtime.webapi.servlet.ResponseWriter;
import com.ibm.collaboration.realtime.webapi.util.Queue;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PollServlet extends HttpServlet {
	private static final Logger logger = Logger.getLogger(PollServlet.class.getName());

	public PollServlet() {
		super();
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(PollServlet.class.getName(), "doGet(request, response)");
		}
		
		HttpSession session = request.getSession();
	
		Object mutex = null;
		Queue queue = null;
		Person localPerson = null;
		Updater updater = null;
		
		JSONObject responseJSON = new JSONObject();
		
		// Creating the session attributes under the session lock stops two concurrent polls of one
		// session from each building their own queue and updater.
		synchronized(session) {
			queue = (Queue)session.getAttribute("queue");
				
			if(queue == null) {
				queue = new Queue();
				session.setAttribute("queue", queue);
			}
			
			updater = (Updater)session.getAttribute("updater");
			
			if(updater == null) {
				mutex = new Object();
				// The Updater receives the queue stored in the session, so its pushes are what
				// later polls drain.
				updater = new Updater(mutex, queue);
				session.setAttribute("updater", updater);
			}
			
			localPerson = (Person)session.getAttribute("localPerson");
			
			if(localPerson == null) {
				try {
					localPerson = PeopleUtil.getLocalSTPerson();
				} catch(ServiceException e) {
					// Nothing is stored for the local person on this path, so the next poll
					// repeats the lookup.
					ResponseWriter.write(request, response, new ErrorResponse("Unable to find local person"));
					return;
				}
				session.setAttribute("localPerson", localPerson);
				PersonImpl localPersonImpl = new PersonImpl(localPerson);
				// Because this puts the local person straight into the response, the first poll of
				// a session never waits.
				responseJSON.put("localPerson", localPersonImpl.getJSONObject());
				localPerson.addPropertyChangeListener(updater); // add property change listener on local person once
			}
		}
		// On later polls the local variable mutex is still null, so the mutex always comes from
		// the stored Updater.
		mutex = updater.getMutex();
		
		synchronized(mutex) {
			JSONArray partnersArray;
			
			// The wait happens only when there is nothing to send: no first-poll local person and
			// an empty queue.
			if(responseJSON.size() == 0 && queue.isEmpty()) { // local person has no changes
				try {
					if (logger.isLoggable(Level.FINEST)) {
						logger.finest("Mutex waiting");
					}
					// wait releases the mutex so Updater.propertyChange can push and notify. After
					// a notify or a 60 second timeout with an empty queue, an empty JSON object is
					// returned.
					mutex.wait(60000); // wait for partner to change or for timeout.
					if (logger.isLoggable(Level.FINEST)) {
						logger.finest("Mutex out of waiting");
					}
				} catch (InterruptedException e) {
					ResponseWriter.write(request, response, new ErrorResponse("Thread interrupted"));
					return;
				}
			}
			// A later queue entry for the local person overwrites an earlier one under
			// "localPerson". Partner entries are appended in queue order, so one person can appear
			// more than once.
			while(!queue.isEmpty()) { // something in the queue to return
				com.ibm.collaboration.realtime.webapi.json.people.Person status = (com.ibm.collaboration.realtime.webapi.json.people.Person)queue.pop();
				if(status != null) {
					if(status.getId().equals(localPerson.getId())) { // local person status
						responseJSON.put("localPerson", status.getJSONObject());
					} else {
						partnersArray = (JSONArray)responseJSON.get("partners");
						if(partnersArray == null) {
							partnersArray = new JSONArray();
							responseJSON.put("partners", partnersArray);
						}
						if (logger.isLoggable(Level.FINEST)) {
							logger.finest("Addding person = " + status.getId() + " to partners array.");
						}
						partnersArray.add(status.getJSONObject());
					}
				}
			}
			// The response is written while the mutex is held, so Updater pushes block until the
			// write finishes.
			ResponseWriter.write(request, response, new CommandResponse(HttpServletResponse.SC_OK, responseJSON));
		} // end synchronized(mutex)
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(PollServlet.class.getName(), "doGet(request, response)");
		}
	}
}
