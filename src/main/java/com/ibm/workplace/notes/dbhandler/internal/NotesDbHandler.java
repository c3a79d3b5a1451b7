/*
 * Turns IPC events of type 90 into replication notifications for the DbLifecycleService singleton.
 * The event's byte payload is read as an XML document, and the "servername" and "dbname" entries
 * of the parsed XMLText's attribute map are passed to notifyReplicated. All parsing is skipped
 * when the service has no listeners, so XML is only built when someone will receive the result.
 * Parse and I/O failures are swallowed and logged at FINEST only, so the sender never sees them.
 */
package com.ibm.workplace.notes.dbhandler.internal;

import com.ibm.workplace.notes.dbhandler.IDbLifecycleService;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Listens for NOTES_DB_HANDLER event and extracts the NSF database reference.
 * Data is then dispatched to registered IDbLifecycleListeners
 *
 */
public class NotesDbHandler implements IpcListener {

	public void handleEvent(IpcEvent event) {
		
		Object dataObject = event.data;
		int eventType = event.type;

		switch (eventType) {
		default:
			break;
		case 90: // NOTES_DB_HANDLER
			IDbLifecycleService dbLifecycleService = null;

			// Scrub out extra listener registration calls from this 
			// processor, by ignoring events that we don't have
			// any listeners to actually deliver to...

			if ((dbLifecycleService = DbLifecycleService.getService()) == null
				|| !dbLifecycleService.hasListeners()) {
				break;
			}
			// Payloads that are not byte arrays are dropped without notice, and the case still
			// ends at the break below.
			if (dataObject instanceof byte[]) {
				byte[] dataLengthBuffer = (byte[]) dataObject;
				String xmlDoc = new String(dataLengthBuffer);
				XMLTextBuilder xmlTextBuilder;
				try {
					xmlTextBuilder = new XMLTextBuilder(xmlDoc, "UTF-8", false);
					XMLText xmlText = xmlTextBuilder.getXMLText();
					if (xmlText != null) {
						HashMap attrMap = xmlText.getAttrMap();

						if (attrMap != null) {
							String serverName = (String) attrMap.get("servername");
							
							// A missing servername becomes the empty string so listeners always
							// get a non-null server, while dbname is passed as found and may be
							// null.
							if (serverName == null) {
								serverName = "";
							}
							// The base URI is always null here, so listeners of this path get only
							// server and database name.
							dbLifecycleService.notifyReplicated(null, serverName,
									(String) attrMap.get("dbname"));
						}
					}
				}
				catch (ParserException pe) {
					// Each failure produces no notification and is visible only when FINEST
					// logging is enabled.
					if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
						NotesWcLogger.get()
						.finest("ParserException for XML of NOTES_DB_HANDLER :" + pe.getMessage());
					}
				} catch (SAXException e) {
					if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
						NotesWcLogger.get()
						.finest("SAXException for XML of NOTES_DB_HANDLER :" + e.getMessage());
					}
				} catch (IOException e) {
					if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
						NotesWcLogger.get()
						.finest("IOException for XML of NOTES_DB_HANDLER :" + e.getMessage());
					}
				} catch (ParserConfigurationException e) {
					if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
						NotesWcLogger.get()
						.finest("ParserConfigurationException for NOTES_DB_HANDLER " + e.getMessage());
					}
				}
			}
			break;
		}
	}
}
