/*
 * Listens for IPC events and turns a right-click message into a context menu. The XML payload is
 * parsed by NotesContextMenuReader, and the resulting menu items and selection handle are passed
 * to one shared NotesContextMenus.
 */
package com.ibm.workplace.noteswc.contextmenus;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.io.ByteArrayInputStream;
import java.util.Vector;
import java.util.logging.Level;

public class NotesContextMenuHandler implements IpcListener {

    /**
     * Static, so one menu object is shared by all handler instances; getContextMenu creates it on
     * first use.
     */
    private static NotesContextMenus _contextMenu = null;

    public void handleEvent(IpcEvent evt) {
    	Object data = evt.data;
        // Other event types, and events of this type whose data is not a byte array, are ignored.
        switch (evt.type) {
            case 14: // Notes right-click event
                if (data instanceof byte[]) {
                    byte[] xmlMsg = (byte[]) data;
        	        if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
        	        	NotesWcLogger.get().finest("XML For Context Menus\n " + new String(xmlMsg)); //$NON-NLS-1$ 
        		    }     	        
			    	NotesContextMenuReader parser = null;
					try {
						parser = new NotesContextMenuReader(new ByteArrayInputStream(xmlMsg));
						parser.Parse();
						Vector actionVect;
						actionVect = (Vector)parser.getResultObject();
						int handle = parser.getHandleNative();
						getContextMenu().create(actionVect, handle);
					} catch (ParserException e) {
						 if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
				    		  NotesWcLogger.get().finest("ParserException for XML of  NOTES_RIGHT_CLICK" + e.getMessage()); //$NON-NLS-1$
				    	  }
					}
			    }
                
        }
    }
    
    private NotesContextMenus getContextMenu(){
    	if (_contextMenu == null)
    		_contextMenu = new NotesContextMenus();
    	return _contextMenu; 
    }

    

}
