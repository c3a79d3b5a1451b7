/*
 * Holds one community member: a fixed contact and community id, plus display name, status and
 * status message, directory info, capabilities, location and free-form keyed data. Mutable fields
 * are changed under the object's lock, and PropertyChangeSupport notifies listeners after the lock
 * is released, so listener code never runs while the lock is held. Every status change fires two
 * events: one for the status number and one for "statusText". Identity for equals and hashCode
 * rests only on the contact and community ids.
 */
package com.ibm.collaboration.realtime.people.internal;

import com.ibm.collaboration.realtime.CapabilitiesList;
import com.ibm.collaboration.realtime.LocationInfo;
import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.people.IPersonLogin;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.people.strings.Messages;
import com.ibm.collaboration.realtime.ui.util.ImageCache;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

/**
 * A person of a community as the people service keeps it.
 */
public class PersonImpl implements PersonInternal, IPersonLogin {

	private final String contactId;
	private final String communityId;
	private final boolean local;
	/**
	 * Fires property events for display name, status, "statusText" and "directoryInfo";
	 * PropertyChangeSupport skips an event when the old and new values are equal and non-null.
	 */
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	/**
	 * Keyed values attached by other code; every access to it synchronizes on this.
	 */
	private final Map<String, Object> data = new HashMap<String, Object>();
	private final CapabilitiesList capabilities = new CapabilitiesList();
	private final LocationInfo location = new LocationInfo();
	private String displayName;
	/**
	 * A new person is offline with an empty status message until setStatus is called.
	 */
	private int status = STATUS_OFFLINE;
	private String statusMessage = ""; //$NON-NLS-1$
	/** null until the directory told the person's attributes (the people service's loadPersonData). */
	private DirectoryInfo directoryInfo;
	/**
	 * Also what isExternal reports.
	 */
	private boolean telephoneNumber;
	/**
	 * Volatile rather than locked, so a read always sees the latest write from any thread.
	 */
	private volatile long lastChatTime;

	public PersonImpl(String contactId, String communityId, boolean local) {
		this.contactId = contactId;
		this.communityId = communityId;
		this.local = local;
		// Until setDisplayName is called, the contact id doubles as the display name.
		this.displayName = contactId;
	}

	/** contactId::communityId */
	public String getId() {
		// For example, contact "u1" on community "c1" gives "u1::c1".
		return contactId + "::" + communityId; //$NON-NLS-1$
	}

	public String getContactId() {
		return contactId;
	}

	public String getLoginId() {
		return contactId;
	}

	public String getCommunityId() {
		return communityId;
	}

	public String getName() {
		return contactId;
	}

	public synchronized String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		String old;
		synchronized (this) {
			old = displayName;
			displayName = name;
		}
		// Fired after leaving the synchronized block, so listeners may call back into this person
		// without holding its lock.
		support.firePropertyChange(PROP_DISPLAY_NAME, old, name);
	}

	public synchronized int getStatus() {
		return status;
	}

	public synchronized String getStatusMessage() {
		return statusMessage;
	}

	public void setStatus(int newStatus, String message) {
		int old;
		String oldMessage;
		// A null message is stored as "", so getStatusMessage never returns null and getHoverText
		// can call length() on it.
		String newMessage = message == null ? "" : message; //$NON-NLS-1$
		synchronized (this) {
			old = status;
			oldMessage = statusMessage;
			status = newStatus;
			statusMessage = newMessage;
		}
		// Status is fired as boxed integers, so setting the same status again sends no event,
		// while a changed message still fires "statusText".
		support.firePropertyChange(PROP_STATUS, old, newStatus);
		// the status message's own change, as the web API's and the pages' status listeners read it
		support.firePropertyChange("statusText", oldMessage, newMessage); //$NON-NLS-1$
	}

	public String getStatusText() {
		// Both DND codes share one text; any code not listed, including STATUS_OFFLINE, reads as
		// offline.
		switch (getStatus()) {
		case STATUS_ACTIVE:
			return Messages.status_active;
		case STATUS_AWAY:
			return Messages.status_away;
		case STATUS_DND:
		case STATUS_MOBILE_DND:
			return Messages.status_dnd;
		case STATUS_IDLE:
			return Messages.status_idle;
		case STATUS_IN_MEETING:
			return Messages.status_in_meeting;
		default:
			return Messages.status_offline;
		}
	}

	public Image getStatusImage() {
		// Away and idle share one image, as do both DND codes; any code not listed gets the
		// offline image.
		switch (getStatus()) {
		case STATUS_ACTIVE:
			return ImageCache.getImage(ImageCache.IMAGE_ST_LOGO_ACTIVE);
		case STATUS_AWAY:
		case STATUS_IDLE:
			return ImageCache.getImage(ImageCache.IMAGE_ST_LOGO_AWAY);
		case STATUS_DND:
		case STATUS_MOBILE_DND:
			return ImageCache.getImage(ImageCache.IMAGE_ST_LOGO_DND);
		case STATUS_IN_MEETING:
			return ImageCache.getImage(ImageCache.IMAGE_ST_LOGO_IN_MTG);
		default:
			return ImageCache.getImage(ImageCache.IMAGE_ST_LOGO_OFFLINE);
		}
	}

	public boolean isExternal() {
		// Reads telephoneNumber without taking the lock, unlike isTelephoneNumber.
		return telephoneNumber;
	}

	public boolean isLocalUser() {
		return local;
	}

	public synchronized DirectoryInfo getDirectoryInfo() {
		return directoryInfo;
	}

	/** Tells the property "directoryInfo" to the person's listeners, as those waiting for a lookup hear it. */
	public void setDirectoryInfo(DirectoryInfo info) {
		synchronized (this) {
			directoryInfo = info;
		}
		// The old value is always null, so the event fires on every call, even when info is null.
		support.firePropertyChange("directoryInfo", null, info); //$NON-NLS-1$
	}

	public LocationInfo getLocationInfo() {
		return location;
	}

	public synchronized Object getData(String key) {
		return data.get(key);
	}

	public synchronized void setData(String key, Object value) {
		data.put(key, value);
	}

	public synchronized Object removeData(String key) {
		return data.remove(key);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		support.removePropertyChangeListener(l);
	}

	public IPersonLogin[] getPersonLogins() {
		// An offline person has no logins; otherwise the person is its own single login.
		return getStatus() == STATUS_OFFLINE ? new IPersonLogin[0] : new IPersonLogin[] { this };
	}

	public CapabilitiesList getCapabilities() {
		return capabilities;
	}

	public CapabilitiesList getCapabilitiesList() {
		return capabilities;
	}

	public boolean isCapabilitySupported(String capability) {
		String v = capabilities.getCapabilityByKey(capability);
		// Missing, or "false" in any case, means unsupported; any other value, such as "true" or
		// "1.2", means supported.
		return v != null && !"false".equalsIgnoreCase(v); //$NON-NLS-1$
	}

	public String getCapablityValue(String capability) {
		return capabilities.getCapabilityByKey(capability);
	}

	public synchronized boolean isTelephoneNumber() {
		return telephoneNumber;
	}

	public synchronized void setIsTelephoneNumber(boolean telephoneNumber) {
		this.telephoneNumber = telephoneNumber;
	}

	public String getGatewayCommunity() {
		return communityId;
	}

	public String getHoverText() {
		String message = getStatusMessage();
		// Gives "<display name> - <status text>", adding " - <message>" only when the message is
		// non-empty.
		return getDisplayName() + " - " + getStatusText() + (message.length() > 0 ? " - " + message : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public long getLastChatTime() {
		return lastChatTime;
	}

	public void setLastChatTime(long time) {
		lastChatTime = time;
	}

	public PresentityKey getPresentityKey() {
		return new PresentityKey(contactId, communityId);
	}

	public boolean equals(Object o) {
		// String.valueOf lets two null community ids compare equal instead of throwing.
		return o instanceof PersonImpl && contactId.equals(((PersonImpl) o).contactId)
				&& String.valueOf(communityId).equals(String.valueOf(((PersonImpl) o).communityId));
	}

	public int hashCode() {
		// Hashes only the contact id, which stays consistent with equals, since equal persons
		// always share a contact id.
		return contactId.hashCode();
	}

	public String toString() {
		return getDisplayName() + " <" + contactId + '>'; //$NON-NLS-1$
	}
}
