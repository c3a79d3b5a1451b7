/*
 * Turns HTTP requests from a local web API into presence, contact-list, chat, meeting, call and
 * notification actions in the desktop client, picking the action by the prefix of the request
 * path. forward first reads the target user (the userId parameter or the second path segment) and
 * an optional phone number, then walks one if/else chain of path prefixes. Most branches look
 * people up through PeopleUtil, post a MessageEvent or run an action, and answer through
 * ResponseWriter with a JSON CommandResponse or an ErrorResponse. A pipe-separated user value
 * switches several branches into bulk mode. Private helpers parse the wait duration, turn bulk
 * lookups into JSON, drop unresolved people and check status codes against a fixed list.
 */
package com.ibm.collaboration.realtime.webapi.awareness.servlet;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.imhub.actions.AddContactAction;
import com.ibm.collaboration.realtime.imhub.actions.RemoveAction;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.messages.StartInstantMeetingMessage;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.webapi.RequestForwarder;
import com.ibm.collaboration.realtime.webapi.json.people.PeopleUtil;
import com.ibm.collaboration.realtime.webapi.json.people.Person;
import com.ibm.collaboration.realtime.webapi.json.people.internal.PersonImpl;
import com.ibm.collaboration.realtime.webapi.json.people.internal.PrivacyListImpl;
import com.ibm.collaboration.realtime.webapi.servlet.CommandResponse;
import com.ibm.collaboration.realtime.webapi.servlet.ErrorResponse;
import com.ibm.collaboration.realtime.webapi.servlet.ResponseWriter;
import com.ibm.collaboration.realtime.webapi.util.UserNameResolver;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.rcp.realtime.livenames.LiveName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * Holds no instance fields, only the static logger, so each forward call works only on its own
 * local variables.
 */
public class AwarenessServlet implements RequestForwarder {
	private static final Logger logger = Logger
			.getLogger(AwarenessServlet.class.getName());

	/**
	 * Branches are tested in order with startsWith, so order matters. "/getstatusshort" must come
	 * before "/getstatus" because it also starts with "/getstatus". Any longer path such as
	 * "/status/someone" still matches "/status". The first five branches need no target user.
	 * Every later action needs a userId or a number, and without either the request gets the final
	 * "select a user" error.
	 */
	public void forward(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// Must run before any parameter is read, and getUsername and getNumber read parameters on
		// the next lines. Otherwise the parameters would be decoded with the container's default
		// encoding instead of UTF-8.
		request.setCharacterEncoding("UTF-8");

		String[] lookupNames = null;
		// Comes from the userId parameter if it is non-empty, otherwise from the second path
		// segment. For example, "/status/someone" yields "someone".
		String lookupName = getUsername(request);
		String number = getNumber(request);
		String pathInfo = request.getPathInfo();

		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("AwarenessServlet request [" + pathInfo + "]");
		}

		// startsWith is case-sensitive, so only these two spellings match. Other casings fall
		// through to the later branches.
		if (pathInfo.startsWith("/myStatus") || pathInfo.startsWith("/mystatus")) {
			try {
				Person p = PeopleUtil.getLocalPerson();
				if (p == null) {
					ErrorResponse er = new ErrorResponse("Unable to find local person");
					ResponseWriter.write(request, response, er);
					return;
				} else {
					ResponseWriter.write(request, response, new CommandResponse(HttpServletResponse.SC_OK, p
							.getJSONObject()));
				}
			} catch (ServiceException e) {
				// Ignored
			}
		} else if (pathInfo.startsWith("/getprivacylist")) {
			
			// Returns the privacy list JSON unchanged, with status 200 and no user lookup.
			JSONObject obj = PrivacyListImpl.getJSONPrivacyList();
			ResponseWriter.write(request, response, new CommandResponse(HttpServletResponse.SC_OK, obj));

		} else if (pathInfo.startsWith("/loggedin")) {
			// Holds only 0 or 1. It is turned into the boolean "loggedIn" field when the response
			// is built.
			int assiciatedCommunitiesLoggedIn = 0;
			
			String hostName = request.getParameter("fqdn");
			String currentCommId = "";
			
			// An absent or empty fqdn parameter means the default community's login state is
			// reported.
			if ( (hostName == null) || hostName.equals("") ) {
				// No host given, so check the default community
				assiciatedCommunitiesLoggedIn = (CommunityUtil.isDefaultCommunityLoggedIn() == true) ? 1 : 0;
			}
			else {
				// Only the first community id that matches the host is checked. If no community
				// matches, the initial empty id is passed on to isCommunityLoggedIn.
				String [] comm = CommunityUtil.getCommunityIdsByHost(hostName);
				if(comm.length > 0) {
					currentCommId = comm[0];
				}
				// get the community id of that host
				// Check if that community id is "isloggedin"
				assiciatedCommunitiesLoggedIn = (CommunityUtil.isCommunityLoggedIn(currentCommId) == true) ? 1 : 0;
			}

	
			JSONObject obj = new JSONObject();
			obj.put("loggedIn", (assiciatedCommunitiesLoggedIn==1?true:false));
			ResponseWriter.write(request, response, new CommandResponse(HttpServletResponse.SC_OK, obj));
			
		} else if (pathInfo.startsWith("/setstatus")) {

			// The status must be one of the fixed codes accepted by validateStatus. The message is
			// optional.
			String status = request.getParameter("status");
			String message = request.getParameter("message");

			// Validate the status code, error if not
			boolean valid = validateStatus(status);
			if (!valid) {
				ResponseWriter.write(request, response, new ErrorResponse(getInvalidStatusResponse()));
			} else if (message == null || message.length() == 0) {
				// An absent or empty message sets the status alone, so the two-argument overload
				// is used only when there is real text. This branch writes no body on success.
				CommunityUtil.getDefaultCommunity().setStatus(status);
			} else {
				CommunityUtil.getDefaultCommunity().setStatus(status, message);
			}
		} else if (pathInfo.startsWith("/addtolist")) {
			// With a target user, the person is resolved (blocking) and an add-to-contact-list
			// event is posted with focus forced. Without one, the interactive Add Contact action
			// is opened instead.
			if (lookupName != null) {
				try {
					Person p = PeopleUtil.findPerson(lookupName, true);
					if (p == null) {
						ErrorResponse er = new ErrorResponse("Unable to find person " + lookupName);
						ResponseWriter.write(request, response, er);
						return;
					}

					MessageEvent messageEvent = new MessageEvent(new MessageEventCode(
							"/app/imh/person/addtocontactlist"));
					messageEvent.setProperty("partnerUID", p.getId());
					messageEvent.setProperty("forceFocus", Boolean.TRUE);
					MessageProcessor.getInstance().postMessageEvent(messageEvent);
					ResponseWriter.write(request, response, new CommandResponse(HttpServletResponse.SC_OK, null));
				} catch (ServiceException e) {
					ResponseWriter.write(request, response, new ErrorResponse(e.getMessage()));
				}
			} else {
				// Launch Add Contact on user's current desktop
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						new AddContactAction().run();
					}
				});
			}
		} else if (lookupName != null || number != null) {
			try {
				if (pathInfo.startsWith("/getstatusshort")) {
					// Only the exact value "false" turns off blocking. An absent value or any
					// other text keeps the lookup blocking.
					String blockingTag = request.getParameter("wait");
					boolean blocking = true;
					if (blockingTag != null && "false".equals(blockingTag)) {
						blocking = false;
					}

					// Gives -1 when waitDuration is absent or not a number.
					long timeout = getWaitDuration(request);

					// A pipe marks a bulk request. split takes a regex, so the pipe is escaped,
					// and "a|b|c" becomes three names.
					if (lookupName.indexOf("|") > -1) {
						// Handle case of receiving a bulk lookup request where more than one
						// user is specified. 
						lookupNames = lookupName.split("\\|");
						JSONObject obj = new JSONObject();
						// Passing true asks resolveUserNames for the short JSON form of each
						// person.
						obj.put("persons", resolveUserNames(lookupNames, blocking, timeout, true));
						ResponseWriter.write(request, response, new CommandResponse(HttpServletResponse.SC_OK, obj));
					} else {
						// This single lookup passes no timeout. The instanceof test rejects both
						// null and any Person that is not a PersonImpl, because only PersonImpl
						// provides getShortJSONObject.
						Person p = PeopleUtil.findPerson(lookupName, blocking);
						if (!(p instanceof PersonImpl)) {
							ErrorResponse er = new ErrorResponse("Unable to find person " + lookupName);
							ResponseWriter.write(request, response, er);
							return;
						}
						ResponseWriter.write(request, response, new CommandResponse(HttpServletResponse.SC_OK,
								((PersonImpl) p).getShortJSONObject()));
					}
				} else if (pathInfo.startsWith("/status") || pathInfo.startsWith("/getstatus")) {
					
					String blockingTag = request.getParameter("wait");
					boolean blocking = true;
					if (blockingTag != null && "false".equals(blockingTag)) {
						blocking = false;
					}
					// The same wait and waitDuration rules as the short form apply here. This time
					// the timeout also reaches the single lookup.
					long timeout = getWaitDuration(request);

					if (lookupName.indexOf("|") > -1) {

						if (logger.isLoggable(Level.FINER)) {
							logger.finer("Bulk lookup request received: blocking [" + blocking
									+ "] lookupNames [" + lookupName + "]");
						}

						// Handle case of receiving a bulk lookup request where more than one
						// user is specified. 

						lookupNames = lookupName.split("\\|");
						JSONObject obj = new JSONObject();
						// Passing false returns the full JSON object for each person.
						obj.put("persons", resolveUserNames(lookupNames, blocking, timeout, false));
						ResponseWriter.write(request, response, new CommandResponse(HttpServletResponse.SC_OK, obj));
					} else {
						// Blocks for up to the timeout when blocking is set. A null result means
						// the person could not be resolved.
						Person p = PeopleUtil.findPerson(lookupName, blocking, timeout);
						if (p == null) {
							ErrorResponse er = new ErrorResponse("Unable to find person " + lookupName);
							ResponseWriter.write(request, response, er);
							return;
						}
						ResponseWriter.write(request, response, new CommandResponse(HttpServletResponse.SC_OK, p
								.getJSONObject()));
					}
				} else if (pathInfo.startsWith("/getextendedstatus")) {
					// Answers with the person's status icon as a PNG image instead of JSON.
					LiveName ln = UserNameResolver.getLiveName(lookupName, true);
					if (ln == null) {
						ErrorResponse er = new ErrorResponse("Unable to find person " + lookupName);
						ResponseWriter.write(request, response, er);
						return;
					}
					// ImageLoader saves from its data array, so the icon's ImageData is wrapped as
					// a single frame.
					ImageLoader imageLoader = new ImageLoader();
					Image img = ln.getStatusImage();
					ImageData imgData = img.getImageData();
					imageLoader.data = new ImageData[] { imgData };

					response.setContentType("image/png");
					imageLoader.save(response.getOutputStream(), SWT.IMAGE_PNG);
					// The stream is closed after the PNG is written, because this branch does not
					// go through ResponseWriter.
					response.getOutputStream().close();
				} else if (pathInfo.startsWith("/startChat") || pathInfo.startsWith("/chat")) {
					if (lookupName.indexOf("|") > -1) {
						lookupNames = lookupName.split("\\|");

						// Passes every name from the pipe-separated list in a single
						// startConversation call.
						PeopleUtil.startConversation(lookupNames);
					} else {
						PeopleUtil.startConversation(lookupName);
					}
					ResponseWriter.write(request, response, new CommandResponse(HttpServletResponse.SC_OK, null));
				} else if (pathInfo.startsWith("/startmeeting")) {
					String[] persons = null;
					if (lookupName.indexOf("|") > -1) {
						lookupNames = lookupName.split("\\|");
						// Resolves all names in one blocking call. Only people for whom
						// canAcceptChat is true are kept, by contact id.
						com.ibm.collaboration.realtime.people.Person[] ppl = PeopleUtil.findSTPersons(lookupNames, true);

						if (ppl != null) {
							ArrayList people = new ArrayList();

							for (int ii = 0; ii < ppl.length; ii++) {
								if (com.ibm.collaboration.realtime.people.PeopleUtil.canAcceptChat(ppl[ii])) {
									people.add(ppl[ii].getContactId());
								}
							}
							// The raw ArrayList is copied into a typed String array. If no one
							// qualifies, the array is empty; if findSTPersons returned null,
							// persons stays null.
							persons = (String[]) people.toArray(new String[people.size()]);
							people.clear();
							people = null;

						}
					} else {
						// A single name is added only if the person is found and canAcceptChat
						// accepts them. Otherwise persons stays null.
						Person p = PeopleUtil.findPerson(lookupName, true);
						if (p != null) {
							if (com.ibm.collaboration.realtime.people.PeopleUtil.canAcceptChat(p.getSTPerson())) {
								persons = new String[] { p.getContactId() };
							}
						}
					}

					// Send message to all persons to start a meeting with them
					StartInstantMeetingMessage msg = new StartInstantMeetingMessage(persons, CommunityUtil
							.getDefaultCommunity().getId());
					// The meeting message is posted in the default community whatever the persons
					// array ended up as.
					msg.post();
					ResponseWriter.write(request, response, new CommandResponse(HttpServletResponse.SC_OK, null));
				} else if (pathInfo.startsWith("/voicecall") || pathInfo.startsWith("/call")) {

					// The two prefixes share this code. "/voicecall" sets callType to "voice" and
					// makes the single lookup blocking, while "/call" does neither.
					boolean isVoiceCall = pathInfo.startsWith("/voicecall");

					com.ibm.collaboration.realtime.people.Person[] persons = null;
					if (lookupName != null && lookupName.indexOf("|") > -1) {
						lookupNames = lookupName.split("\\|");
						persons = PeopleUtil.findSTPersons(lookupNames, true);
					} else if (lookupName != null) {
						com.ibm.collaboration.realtime.people.Person person = PeopleUtil.findSTPerson(lookupName, isVoiceCall);
						if (person != null)
							persons = new com.ibm.collaboration.realtime.people.Person[] { person };
					}
					// A non-empty number takes priority over any resolved people and starts a
					// "c2c" call to that number.
					if (number != null && number.length() > 0) {
						MessageEvent messageEvent = new MessageEvent(MessageEventConstants.ImVoiceConnectionOpen);
						messageEvent.setProperty("callType", "c2c");
						// a conference's passcode comes after ";postd=", as the call manager's own calls carry it
						int postd = number.indexOf(";postd=");
						// For example, "5551234;postd=9876" has the marker at index 7. The
						// passcode is substring(7 + 7) = "9876" and the number becomes "5551234".
						// A marker at index 0 is ignored.
						if (postd > 0) {
							messageEvent.setProperty("passcode", number.substring(postd + 7).trim());
							number = number.substring(0, postd);
						}
						messageEvent.setProperty("number", number);
						MessageProcessor.getInstance().postMessageEvent(messageEvent);
					} else {
						// Without a number, at least a resolved person or person array is needed.
						// A null result from the lookup ends the request with an error.
						if (persons == null) {
							ErrorResponse er = new ErrorResponse("Unable to find person = " + lookupName);
							ResponseWriter.write(request, response, er);
							return;
						}
						MessageEvent messageEvent = new MessageEvent(MessageEventConstants.ImVoiceConnectionOpen);
						
						if (isVoiceCall) {
							messageEvent.setProperty("callType", "voice");
						}

						// Only the exact strings "true" and "false" set the showInviteDialog
						// property. Any other value leaves it unset.
						String showInviteDialog = request.getParameter("showInviteDialog");
						if ((showInviteDialog != null) && (showInviteDialog.length() > 0)) {
							if (showInviteDialog.equals("false")) {
								messageEvent.setProperty("showInviteDialog", false);
							} else if (showInviteDialog.equals("true")) {
								messageEvent.setProperty("showInviteDialog", true);
							}
						}

						messageEvent.setProperty("persons", persons);
						MessageProcessor.getInstance().postMessageEvent(messageEvent);
					}

					ResponseWriter.write(request, response, new CommandResponse(HttpServletResponse.SC_OK, null));
				} else if (pathInfo.startsWith("/announce")) {

					// A one-slot array lets the single-name path fill index 0. The slot stays null
					// if the lookup fails.
					com.ibm.collaboration.realtime.people.Person[] persons = new com.ibm.collaboration.realtime.people.Person[1];
					if (lookupName.indexOf("|") > -1) {
						lookupNames = lookupName.split("\\|");
						persons = PeopleUtil.findSTPersons(lookupNames, true);
					} else {
						Person person = PeopleUtil.findPerson(lookupName, true);
						if (person != null) {
							persons[0] = person.getSTPerson();
						}
					}
					// Strips the null entries, so a failed single lookup or a bulk lookup with no
					// hits ends up empty and reaches the error below.
					persons = foundPersons(persons);
					if (persons.length <= 0) {
						ErrorResponse er = new ErrorResponse("Unable to find person = " + lookupName);
						ResponseWriter.write(request, response, er);
						return;
					}
					MessageEvent messageEvent = new MessageEvent(new MessageEventCode("/app/notification/dialog"));
					messageEvent.setProperty("ppl", persons);
					// The announcement text is the raw message parameter. It is passed on even
					// when it is absent.
					messageEvent.setProperty("text", request.getParameter("message"));
					MessageProcessor.getInstance().postMessageEvent(messageEvent);
				} else if (pathInfo.startsWith("/remove")) {
					// Resolves people exactly as the announce branch does, including the one-slot
					// array for a single name.
					com.ibm.collaboration.realtime.people.Person[] persons = new com.ibm.collaboration.realtime.people.Person[1];
					if (lookupName.indexOf("|") > -1) {
						lookupNames = lookupName.split("\\|");
						persons = PeopleUtil.findSTPersons(lookupNames, true);
					} else {
						Person person = PeopleUtil.findPerson(lookupName, true);
						if (person != null) {
							persons[0] = person.getSTPerson();
						}
					}
					persons = foundPersons(persons);
					if (persons.length <= 0) {
						ErrorResponse er = new ErrorResponse("Unable to find person = " + lookupName);
						ResponseWriter.write(request, response, er);
						return;
					}

					// Runs the remove action straight away on the request thread with the resolved
					// people. This branch writes no response on success.
					RemoveAction action = new RemoveAction();

					// Recipient(s)
					action.setPersons(persons);

					action.run();
				} else if (pathInfo.startsWith("/rename")) {
					Person person = PeopleUtil.findPerson(lookupName, true);
					// Renaming needs the ST person to be a PersonInternal, because that type has
					// setDisplayName.
					if (person != null && person.getSTPerson() instanceof PersonInternal) {

						// Captures the display name before it changes, so listeners get it as
						// oldDisplayName in the change event.
						PersonInternal user = ((PersonInternal) person.getSTPerson());
						
						// Cache the original name
						String displayName = user.getDisplayName();
						
						String newName = request.getParameter("nickname");

						// If the nickname is an empty string, reset it to the person's name.
						if ((newName != null) && (newName.length() >= 0)) {
							if (newName.equals("")) {
								if (newName.length() == 0) {
									newName = user.getName();
								}
							}
							// Set the new name and notify listeners of the change
							user.setDisplayName(newName);
							MessageEvent messageEvent = new MessageEvent(MessageEventConstants.PartnerDisplayNameChanged);
							messageEvent.setProperty("partnerUID", user.getId());
							messageEvent.setProperty("partnerID", user.getContactId());
							messageEvent.setProperty("oldDisplayName", displayName);
							MessageProcessor.getInstance().postMessageEvent(messageEvent);
							// Updated the name, finish up
							
							Person p = PeopleUtil.findPerson(lookupName, true);
							ResponseWriter.write(request, response, new CommandResponse(HttpServletResponse.SC_OK, p
									.getJSONObject()));
						}
						else {
							ErrorResponse er = new ErrorResponse("No nickname provided");
							ResponseWriter.write(request, response, er);
						}
					} else {
						ErrorResponse er = new ErrorResponse("Unable to find person = " + lookupName);
						ResponseWriter.write(request, response, er);
					}
				}
			} catch (ServiceException e) {
				ResponseWriter.write(request, response, new ErrorResponse(e.getMessage()));
			}
		} else {
			ResponseWriter.write(request, response, new ErrorResponse(
					"Please select a user or group before performing this action"));
		}

		// Logs the exit only when FINER logging is enabled.
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(AwarenessServlet.class.getName(), "doGet(request, response)");
		}
	}

	// Attempt to extract the wait duration from the incoming URL.
	// If the string is incorrectly formatted, simply return -1 rather than 
	// throwing a number format exception.
	private long getWaitDuration(HttpServletRequest request) {
		long timeout = -1;
		String waitTimeoutSec = request.getParameter("waitDuration");

		// An empty waitDuration is treated the same as an absent one. For example, "30" gives 30
		// and "abc" gives -1.
		if (waitTimeoutSec != null && waitTimeoutSec.length() > 0) {
			try {
				timeout = Long.parseLong(waitTimeoutSec);
			} catch (NumberFormatException nfe) {
				timeout = -1;
			}
		}

		return timeout;
	}

	/**
	 * Resolves all ids in one findPersons call and builds a JSON array in the order of the
	 * returned persons. A null result gives an empty array, not an error. The short form casts
	 * each person to PersonImpl.
	 */
	private JSONArray resolveUserNames(String[] lookupUids, boolean blocking, long timeout, boolean fetchShortForm) throws ServiceException {
		JSONArray personArray = new JSONArray(lookupUids.length);
		Person[] persons = PeopleUtil.findPersons(lookupUids, blocking, timeout);

		if (persons != null) {
			Person person = null;

			for (int i = 0; i < persons.length; i++) {
				person = persons[i];

				if (fetchShortForm) {
					personArray.add(((PersonImpl) person).getShortJSONObject());
				} else {
					personArray.add(person.getJSONObject());
				}
			}
		}

		return personArray;
	}

	/**
	 * The userId parameter wins when it is non-empty. Otherwise the path is split after its
	 * leading slash, so "/chat/someone/x" gives ["chat", "someone", "x"] and returns "someone". A
	 * path with one segment gives null.
	 */
	private String getUsername(HttpServletRequest request) {
		String result = null;

		result = request.getParameter("userId");
		if (result != null && result.length() > 0) {
			return result;
		}
		String pathInfo = request.getPathInfo();

		if (pathInfo != null && pathInfo.length() > 0 && pathInfo.charAt(0) == '/') {
			String[] tokens = pathInfo.substring(1).split("/");
			if (tokens != null && tokens.length > 1) {
				return tokens[1];
			}
		}
		return null;
	}

	/**
	 * Copies only the non-null entries, keeping their order. A null input gives an empty array, so
	 * callers can test the length without a null check.
	 */
	private com.ibm.collaboration.realtime.people.Person[] foundPersons(com.ibm.collaboration.realtime.people.Person[] persons) {
		ArrayList found = new ArrayList();
		if (persons != null) {
			for (int i = 0; i < persons.length; i++) {
				if (persons[i] != null) {
					found.add(persons[i]);
				}
			}
		}
		return (com.ibm.collaboration.realtime.people.Person[]) found
				.toArray(new com.ibm.collaboration.realtime.people.Person[found.size()]);
	}

	/**
	 * Maps an empty number to null, so callers need to test only one case.
	 */
	private String getNumber(HttpServletRequest request) {
		String number = request.getParameter("number");
		if (number != null && number.length() > 0) {
			return number;
		}
		return null;
	}

	/**
	 * Requires an exact, case-sensitive match against ten codes. Null or any other text, such as
	 * "Away", is rejected.
	 */
	private boolean validateStatus(String status) {
		if (status == null) {
			return false;
		} else if (status.equals("active")) {
			return true;
		} else if (status.equals("mobile active")) {
			return true;
		} else if (status.equals("away")) {
			return true;
		} else if (status.equals("mobile away")) {
			return true;
		} else if (status.equals("busy")) {
			return true;
		} else if (status.equals("mobile busy")) {
			return true;
		} else if (status.equals("idle")) {
			return true;
		} else if (status.equals("inMeeting")) {
			return true;
		} else if (status.equals("mobile meeting")) {
			return true;
		} else if (status.equals("offline")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lists the same ten codes that validateStatus accepts. Change the two together.
	 */
	private String getInvalidStatusResponse() {
		return "Invalid or blank status code. Valid values are {active,mobile active,away,mobile away,busy,mobile busy,idle,inMeeting,mobile meeting,offline}";

	}

	/**
	 * In JFace, returning null from isValid means the input is valid, so this validator accepts
	 * any text.
	 */
	class NicknameValidator implements IInputValidator {
		public String isValid(String newText) {
			return null;
		}
	}

}
