/*
 * Reacts to IPC events of type 301 whose payload is an XML document. A SAX reader looks for a
 * systemtime element with a timezone attribute. When it finds one, it records the current ICU
 * default zone, clears the user.timezone system property and resets the default so that it is
 * computed again. The handler then compares the recorded zone with the new default and fires a
 * property change on the workbench preference store only when they differ. Parser exceptions are
 * only logged at FINEST, together with the raw payload.
 */
package com.ibm.workplace.notes.system;

import com.ibm.icu.util.TimeZone;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.ui.PlatformUI;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SystemTimeChangeHandler implements IpcListener {

	public void handleEvent(IpcEvent e) {
		if (e.type == 301) {
			byte[] timezoneData = (byte[]) e.data;
			
			SystemTimeReader timeReader;
			try {
				timeReader = new SystemTimeReader(new ByteArrayInputStream(timezoneData));
				timeReader.Parse();
				
				if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
					NotesWcLogger.get().finest(
							 "old timezone: " + timeReader.getOldTimeZone().getDisplayName() 
							 + " new timezone: " + timeReader.getNewTimeZone().getDisplayName() );
				}
				
				if (!timeReader.getOldTimeZone().equals(timeReader.getNewTimeZone())) {
					// Listeners on the preference store get a null old value and the new ICU zone
					// as the new value.
					PlatformUI.getPreferenceStore().firePropertyChangeEvent("com.ibm.rcp.ui.viewers.TimeZoneProperty", null,
							timeReader.getNewTimeZone());
				}
			} catch (ParserException ex) {
				if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
					NotesWcLogger.get().finest(
						 "error parsing XML: " + new String(timezoneData));
				}
			}
		}	
	}

	private class SystemTimeReader extends SAXReader {
		private static final String SYSTEMTIME = "systemtime";
		private static final String TIMEZONE = "timezone";
		
		/**
		 * Both zones start as the default at construction, so a document with no matching
		 * attribute leaves them holding the same zone and the handler fires nothing.
		 */
		private TimeZone _oldTimeZone = TimeZone.getDefault();; 
		private TimeZone _newTimeZone = TimeZone.getDefault();
		
		public SystemTimeReader(InputStream n) throws ParserException {
			super(n);
		}

		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
			// Uses the qualified name and falls back to the local name when the parser leaves
			// qName empty.
			String name = qName.length() > 0 ? qName : localName;
			
			if (name.equalsIgnoreCase(SYSTEMTIME)) {
				// look for the timezone attribute
				for (int i = 0; i < atts.getLength(); i++) {
					// The match on the attribute name ignores case, and the attribute's value is
					// never read; its presence alone triggers the reset.
					if (atts.getQName(i).equalsIgnoreCase(TIMEZONE)) {
				// Clear the user.timezone property so the default zone is determined again
				_oldTimeZone = TimeZone.getDefault();
				Properties props = System.getProperties();
				props.remove("user.timezone");
				// reset default TimeZone
				TimeZone.setDefault(null);
				// This is read after both resets, so it reflects the zone the platform reports now
				// rather than the cached one.
				_newTimeZone = TimeZone.getDefault();
					}
				}
				// Only the systemtime element is acted on; every other element falls through and
				// is ignored.
				return;
			}
		}
		public TimeZone getNewTimeZone() {
			return _newTimeZone;
		}
		public TimeZone getOldTimeZone() {
			return _oldTimeZone;
		}

		@Override
		public Object getResultObject() {
			// Results are exposed through the two zone getters instead of a result object.
			return null;
		}		
	}

}
