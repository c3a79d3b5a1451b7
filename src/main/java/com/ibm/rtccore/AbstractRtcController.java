/*
 * Keeps the client-side state of joined spaces and turns incoming updates into local container
 * changes and listener events. Encoded updates enter through deliverUpdate(String). Each decoded
 * update is first merged into its space's ContainerManager by applyUpdate, then posted as an
 * "Update" event on the NotificationCenter. A space's manager is created on first use and flags
 * that its next update must count as the full state; join raises that flag again. Subclasses
 * supply getUpdate, which addJoinedSpace starts, and they read the stored per-space passwords when
 * building request URLs.
 */
package com.ibm.rtccore;

import com.ibm.rtccore.event.RtcControllerEvent;
import com.ibm.rtccore.notificationcenter.NotificationCenter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractRtcController implements RtcController {

	protected static final Logger logger = Logger.getLogger(AbstractRtcController.class.getName());
	/**
	 * Maps each space name to its ContainerManager. It is filled lazily by
	 * getContainerManagerForSpace, and no method here ever removes an entry.
	 */
	private final Map containerManagersBySpacename = new HashMap();
	private final NotificationCenter notificationCenter;
	private final UpdateEncoder updateEncoder;
	/**
	 * Used as a set: each joined space name maps to itself, and only key presence and size are
	 * read.
	 */
	private final Map joinedSpaces = new HashMap();
	/**
	 * Filled by join and rejoin; leave does not remove the entry, so later URLs for that space
	 * still carry the stored password.
	 */
	private final Map passwordsBySpace = new HashMap();
	private boolean loggedIn = false;

	public AbstractRtcController(NotificationCenter notificationCenter, UpdateEncoder updateEncoder) {
		this.notificationCenter = notificationCenter;
		this.updateEncoder = updateEncoder;
	}

	public void rejoin(String spaceName, String password) {
		this.passwordsBySpace.put(spaceName, password);
		this.getNotificationCenter().notify(this, "Joining", spaceName);		
	}

	public void join(String spaceName, String password) {
		final String METHOD_NAME = "join";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(AbstractRtcController.class.getName(), METHOD_NAME, spaceName);
		}

		this.passwordsBySpace.put(spaceName, password);

		// Forces the next update applied to this space to be taken as its full state; applyUpdate
		// clears the flag once it does so.
		this.getContainerManagerForSpace(spaceName).setRefreshNeeded(true);
		this.getNotificationCenter().notify(this, "Joining", spaceName);

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(AbstractRtcController.class.getName(), METHOD_NAME);
		}

	}

	public void leave(String spaceName) {
		this.removeJoinedSpace(spaceName);		
	}

	protected void applyUpdates(List updates) {
		for (Iterator iter = updates.iterator(); iter.hasNext();) {
			DefaultUpdate update = (DefaultUpdate) iter.next();
			this.applyUpdate(update);
		}
	}

	/**
	 * If the space still awaits a refresh, the update is tagged as a refresh, applied as sent, and
	 * the flag is cleared. Otherwise an update already marked as a refresh is first reconciled
	 * against a snapshot of local state, and then its operations are applied. A plain update is
	 * applied directly.
	 */
	protected synchronized void applyUpdate(DefaultUpdate update) {
		ContainerManager containerManagerForSpace = this.getContainerManagerForSpace(update.getSpaceName());
		if (containerManagerForSpace.isRefreshNeeded()) {
			update.setRefresh(true);
			containerManagerForSpace.setRefreshNeeded(false);
		} else if (update.isRefresh()) {
			DefaultUpdate refreshUpdate = this.createRefreshUpdate(this.getContainerManagerForSpace(update.getSpaceName()));
			// Example: locally map m holds keys a and b, but the server refresh lists only b. A
			// remove for m/a is appended to update, and the loop below applies it, so the local
			// map ends up matching the server.
			createRemoveOperations(refreshUpdate, update);
			removeDuplicateListOperations(refreshUpdate, update);
		}

		for (Iterator iter = update.getOperations().iterator(); iter.hasNext();) {
			OperationMemento operation = (OperationMemento) iter.next();
			this.getContainerManagerForSpace(update.getSpaceName()).applyOperation(operation);

		}
	}

	/**
	 * Walks the first argument's operations, which are the local snapshot when called from
	 * applyUpdate. For each map key or list value the second update does not mention, it appends a
	 * remove to the second.
	 */
	protected void createRemoveOperations(DefaultUpdate update, DefaultUpdate refreshUpdate) {
		List updatesCopy = new ArrayList(update.getOperations());
		for (Iterator iter = updatesCopy.iterator(); iter.hasNext();) {
			OperationMemento memento = (OperationMemento) iter.next();
			String containerName = memento.getContainerName();
			String key = memento.getKey();
			String value = memento.getValue();
			if (memento.getContainerType().equals("map")) {
				if (!refreshUpdate.containsMapUpdate(containerName, key)) {
					refreshUpdate.addOperation(new OperationMemento(containerName, "map", "remove", key, value, memento.getTimeStamp()));
				}
			} else if (memento.getContainerType().equals("list")) {
				if (!refreshUpdate.containsListUpdate(containerName, value)) {
					refreshUpdate.addOperation(new OperationMemento(containerName, "list", "remove", key, value, memento.getTimeStamp()));
				}
			}
		}

	}

	/**
	 * For each list operation in the first argument, drops the first operation with the same value
	 * from the second update's per-container list. The flat list returned by getOperations is left
	 * as it was.
	 */
	protected void removeDuplicateListOperations(DefaultUpdate update, DefaultUpdate refreshUpdate) {
		List updatesCopy = new ArrayList(update.getOperations());
		for (Iterator iterator = updatesCopy.iterator(); iterator.hasNext();) {
			OperationMemento operation = (OperationMemento) iterator.next();
			if (operation.getContainerType().equals("list")) {
				refreshUpdate.removeListOperation(operation.getContainerName(), operation.getValue());
			}

		}
	}

	/**
	 * Returns null while the manager still awaits a refresh. Otherwise it returns a refresh update
	 * that replays each stored list entry as an add and each map entry as a change.
	 */
	protected synchronized DefaultUpdate createRefreshUpdate(ContainerManager containerManager) {
		DefaultUpdate refreshUpdate = null;
		if (!containerManager.isRefreshNeeded()) {
			refreshUpdate = new DefaultUpdate(containerManager.getSpaceName());
			refreshUpdate.setRefresh(true);
			containerManager.addListOperations(refreshUpdate);
			containerManager.addMapOperations(refreshUpdate);
		}
		return refreshUpdate;
	}

	/**
	 * Replays a space's local state to listeners without fetching anything. Nothing is sent while
	 * the space still awaits a refresh, because deliverUpdate skips null.
	 */
	public void refresh(String spaceName) {
		Update refreshUpdate = this.createRefreshUpdate(this.getContainerManagerForSpace(spaceName));
		this.deliverUpdate(refreshUpdate);
	}

	/**
	 * Every update is merged into its manager before any event fires, so a listener reading a
	 * ContainerManager already sees the new state.
	 */
	protected void deliverUpdate(String encodedUpdates) throws IOException {
		List updates = this.updateEncoder.decode(encodedUpdates);
		this.applyUpdates(updates);
		this.deliverUpdates(updates);
	}

	protected void deliverUpdates(List updates) {
		for (Iterator iter = updates.iterator(); iter.hasNext();) {
			Update update = (DefaultUpdate) iter.next();
			this.deliverUpdate(update);
		}
	}

	protected void deliverUpdate(Update update) {
		if (update != null) {
			logger.info(update.toString());
			logger.finer("deliverUpdate - " + System.currentTimeMillis());
			this.getNotificationCenter().notify(this, "Update", new RtcControllerEvent(update));
		}
	}

	public NotificationCenter getNotificationCenter() {
		return notificationCenter;
	}

	public synchronized ContainerManager getContainerManagerForSpace(String spaceName) {
		ContainerManager containerManager = (ContainerManager) this.containerManagersBySpacename.get(spaceName);
		if (containerManager == null) {
			containerManager = new ContainerManager(spaceName);
			this.containerManagersBySpacename.put(spaceName, containerManager);
		}
		return containerManager;
	}

	protected abstract void getUpdate();

	/**
	 * Re-adding the same space leaves the count unchanged. While one space is joined, each add
	 * calls getUpdate, so a rejoin restarts a fetch that has stopped; HttpRtcController starts none
	 * while one is still outstanding.
	 */
	public synchronized void addJoinedSpace(String spaceName) {
		if (joinedSpaces.get(spaceName) == null) {
			joinedSpaces.put(spaceName, spaceName);

		}
		// the first joined space starts fetching updates
		if (getJoinedSpaceCount() == 1) {
			this.getUpdate();
		}

	}

	protected synchronized void removeJoinedSpace(String spaceName) {
		joinedSpaces.remove(spaceName);
		// send an event that this user has left
		this.setJoined(spaceName, false, null);
	}

	protected synchronized void clearJoinedSpaces() {
		joinedSpaces.clear();
	}

	protected synchronized int getJoinedSpaceCount() {
		return joinedSpaces.size();
	}

	protected synchronized boolean isJoined(String spaceName) {
		return (joinedSpaces.get(spaceName) != null);
	}

	/**
	 * Joined events use the space name as sender and carry the user info when given, else the
	 * space name. Leave events use the controller as sender.
	 */
	public void setJoined(String spaceName, boolean joined, UserInfoObject userInfo) {
		if (joined) {
			if (userInfo == null) {
				this.getNotificationCenter().notify(spaceName, "Joined", spaceName);
			} else {
				this.getNotificationCenter().notify(spaceName, "Joined", userInfo);
			}
		} else {
			this.getNotificationCenter().notify(this, "Leave", spaceName);
		}
	}

	/**
	 * Returns null for null input. Example: "a b+c" is encoded to "a+b%2Bc" and then becomes
	 * "a%20b%2Bc"; literal plus signs are escaped first, so the replacement only changes spaces.
	 */
	protected static String urlEncode(String text) {
		String encodedText = null;
		if (text != null) {
			try {
				encodedText = URLEncoder.encode(text, "UTF-8");
			} catch (final UnsupportedEncodingException e) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, e.getMessage(), e);
				}
			}

			// java translates space as "+"; for URL it needs to be escaped as
			// "%20"

			encodedText = encodedText.replaceAll("\\+", "%20");
		}

		return encodedText;
	}

	/**
	 * Joins with "&", so baseUrl must already have a query part. A null or empty password leaves
	 * the URL unchanged, while "p w" adds "&password=p%20w".
	 */
	protected String appendSpacePasswordToUrl(String baseUrl, String spaceId) {
		String password = (String) this.passwordsBySpace.get(spaceId);
		if (password != null && !password.equals("")) {
			baseUrl += "&password=" + urlEncode(password);
		}
		return baseUrl;
	}

	protected String getSpacePassword(String spaceId) {
		return (String) this.passwordsBySpace.get(spaceId);
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

}
