/*
 * Receives IPC events of type 15 whose payload is XML bytes, parses them into a
 * NotesEmailBrowserURL and routes the result by window handle. If a NotesSashControl exists for
 * that handle, the URL goes straight to it; otherwise it waits in a static table until getURL
 * claims it. Both table methods are synchronized on the class, so the table is read and written
 * one call at a time.
 */
package com.ibm.workplace.noteswc.browser;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;
import com.ibm.workplace.noteswc.swt.NotesSashControl;
import com.ibm.workplace.noteswc.views.NotesView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.logging.Level;

public class NotesEmailBrowserHandler implements IpcListener{

	/* 
	 * URLs cached by window handle until their control exists
	 */
	private static final Hashtable urlTable = new Hashtable();

	/**
	 * insert URL in table
	 */
	public static synchronized void putURL(NotesEmailBrowserURL neb) {
		if(neb == null)
			return;

		int winHandle = neb.getWinHandle();
		// A zero handle names no window, so the URL is dropped rather than cached under 0.
		if(winHandle == 0)
			return;

		NotesSashControl ctrl = getControl(winHandle);
		if(ctrl != null) {
			/*
			 * can handle the URL right now
			 */
			ctrl.handleUrl(neb);
			return;
		}
		else
		{
			/*
			 * Cache the url
			 */
			Integer wh = new Integer(winHandle);
			NotesEmailBrowserURL cachedUrl = (NotesEmailBrowserURL)urlTable.get(wh);
			// URLs that arrive for the same window before its control exists are merged into the
			// first cached object, so the table holds one entry per handle.
			if(cachedUrl != null)
			{
				/*
				 * Merge the cached url with the new one
				 */
				cachedUrl.merge(neb);
			}
			else
			{
				cachedUrl = neb;
			}
				
			urlTable.put(wh, cachedUrl);
		}
	}

	/**
	 * retrieve URL and remove from table
	 */
	public static synchronized NotesEmailBrowserURL getURL(int winHandle) {
		Integer wh = new Integer(winHandle);
		// Removing the entry means each cached URL is handed out once; a second call for the same
		// handle returns null.
		return (NotesEmailBrowserURL)urlTable.remove(wh);
	}
	/**
	 * return email view control from resource prop
	 */
	private final static NotesSashControl getControl(int resourceProp) {
		final AbstractNotesControl msc = NotesView.getNotesControl(resourceProp);
		return msc instanceof NotesSashControl ? (NotesSashControl)msc:null;
	}

	// from IpcListener
	public void handleEvent(IpcEvent ipcEvent) {
		Object ipcData = ipcEvent.data;

		// Other
		switch(ipcEvent.type) {
		
		case 15:
			if(!(ipcData instanceof byte[]))
				return;
	
			byte[] contents = (byte[])ipcData;
	
		    InputStream is = new ByteArrayInputStream(contents);
			try {
				NotesEmailBrowserURL neb = new NotesEmailBrowserURL(is);
				
				neb.Parse();
				if (neb.getWinHandle() != 0)
				{
					putURL(neb);
				}
			} catch (ParserException e) {
				// Malformed XML is logged only at FINEST, and the event is dropped.
				if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
					NotesWcLogger.get().finest("ParserException for XML of NOTES_EMAIL_READER" + e.getMessage());		
				}
			}
			
			break;
		}
	}

}
