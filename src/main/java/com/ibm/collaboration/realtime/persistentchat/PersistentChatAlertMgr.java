/*
 * Keeps two lists of PersistentChatAlert in memory, both loaded from XML files at construction:
 * the enabled alerts, and the rooms whose default alert is turned off. Lookups go by room id, and
 * setters replace a list with a copy. Nothing is written until saveAlerts is called for one list,
 * except that createDefaultAlert saves the enabled list at once. Whether default alerts are on is
 * read from the plugin preferences on every call.
 */
package com.ibm.collaboration.realtime.persistentchat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The "alert me when" rules of the chat rooms: the enabled alerts, and - while default alerts are
 * on - the rooms whose alert the user turned off, each list kept as "alert" elements in its own
 * file.
 */
public class PersistentChatAlertMgr {

	/** Preference: new rooms in the list get an alert of their own. */
	public static final String PREF_DEFAULT_ALERTS = "pref_alertmewhen_defaultalerts"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(PersistentChatAlertMgr.class.getName());

	private final File alertsFile;

	private final File disabledFile;

	/**
	 * setAlerts replaces this list rather than changing it; like disabledAlerts, it is guarded by
	 * the instance lock.
	 */
	private List alerts;

	private List disabledAlerts;

	public PersistentChatAlertMgr(File alertsFile, File disabledFile) {
		this.alertsFile = alertsFile;
		this.disabledFile = disabledFile;
		alerts = load(alertsFile);
		disabledAlerts = load(disabledFile);
	}

	public synchronized PersistentChatAlert findAlert(String chatId) {
		return find(alerts, chatId);
	}

	public synchronized boolean isDisabledChatAlert(String chatId) {
		return find(disabledAlerts, chatId) != null;
	}

	public synchronized Object[] getAlerts() {
		// Returns a copy of the list as it is at the moment of the call.
		return alerts.toArray();
	}

	public synchronized void setAlerts(List enabledAlerts) {
		// Copies the caller's list, so later changes to it don't reach the manager; nothing is
		// written until saveAlerts(false).
		alerts = new ArrayList(enabledAlerts);
	}

	public synchronized void setDisabledAlerts(List disabled) {
		disabledAlerts = new ArrayList(disabled);
	}

	public boolean isDefaultAlertsEnabled() {
		// Read on each call; false when the preference is unset.
		return ExtPersistentChatPlugin.getDefault().getPluginPreferences().getBoolean(PREF_DEFAULT_ALERTS);
	}

	public boolean anyDefaultAlerts() {
		return isDefaultAlertsEnabled();
	}

	/**
	 * Gives the room an enabled alert that fires on every new line, and keeps it.
	 */
	public synchronized void createDefaultAlert(String chatId) {
		// The alert is added even if the room already has one, and findAlert then returns the
		// earlier one.
		PersistentChatAlert alert = new PersistentChatAlert();
		alert.setPersistentChatId(chatId);
		alert.setIsEnabled(true);
		alert.setIsAlertEveryLine(true);
		alerts.add(alert);
		saveAlerts(false);
	}

	/** Writes the enabled alerts, or with disabled the list of rooms whose alert is off. */
	public synchronized void saveAlerts(boolean disabled) {
		File file = disabled ? disabledFile : alertsFile;
		List list = disabled ? disabledAlerts : alerts;
		try {
			// Rewrites the whole file from the list: a root "alerts" element with one child per
			// alert, in list order. Any failure is only logged.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("alerts"); //$NON-NLS-1$
			doc.appendChild(root);
			for (int i = 0; i < list.size(); i++)
				root.appendChild(((PersistentChatAlert) list.get(i)).createElement(doc));
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception e) {
			logger.log(Level.WARNING, "Cannot save " + file, e); //$NON-NLS-1$
		}
	}

	/**
	 * A missing file gives an empty list; a file that fails partway is logged, and the alerts read
	 * before the failure are kept.
	 */
	private static List load(File file) {
		final List list = new ArrayList();
		if (file.exists()) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// External general and parameter entities are not loaded while parsing.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				factory.newSAXParser().parse(file, new DefaultHandler() {
					public void startElement(String uri, String localName, String qName, Attributes attrs) {
						// Only elements named PCA_ELEM_ALERT become alerts, at any depth; those
						// for which createFromElement returns null are dropped.
						if (PersistentChatAlert.PCA_ELEM_ALERT.equals(qName)) {
							PersistentChatAlert alert = PersistentChatAlert.createFromElement(attrs);
							if (alert != null)
								list.add(alert);
						}
					}
				});
			} catch (Exception e) {
				logger.log(Level.WARNING, "Cannot read " + file, e); //$NON-NLS-1$
			}
		}
		return list;
	}

	private static PersistentChatAlert find(List list, String chatId) {
		for (int i = 0; i < list.size(); i++) {
			PersistentChatAlert alert = (PersistentChatAlert) list.get(i);
			// Ids are compared with equals, and the first match in list order is returned.
			if (alert.getPersistentChatId().equals(chatId))
				return alert;
		}
		return null;
	}
}
