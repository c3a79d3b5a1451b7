package com.ibm.workplace.noteswc;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;

/**
 * Listens to messages for version information received from the dll(s). 
 * 
 */
public class NotesVersionHandler implements IpcListener
{
  /**
   * Source class name for the SEVERE log record.
   */
  private static final String CLAZZ_NAME = NotesVersionHandler.class.getName();
  
  /**
   * No state to set up; all work happens in handleEvent.
   */
  public NotesVersionHandler()
  {
  
  }
  
  /**
   * Handles the version IpcEvent from the dll(s).
   * Sets the notes version and the license id as system properties.
   * 
   * @param event Incoming event
   */
  public void handleEvent(final IpcEvent event)
  {
    // Read before the switch; only type 25 is handled and all other types are ignored.
    Object data = event.data;
    switch (event.type)
    {
	    // Version message: data is decoded to the notes_version property, then the license id is
	    // read.
	    case 25:
	    {
	    	// Non-byte data skips notes_version, but the license file is still read.
	    	if (data instanceof byte[])
	        {
	    		
	            // convert message/data from dll to string
	            String notesVersionInfo = new String((byte[])data);
	            // An empty message leaves notes_version unset.
	            if ( notesVersionInfo.length() > 0 )
	            {
	                // Only text before the first bar is kept. For example 8.5|x gives (8.5). A
	                // message with no bar throws StringIndexOutOfBoundsException, which is not
	                // caught.
	                System.setProperty("notes_version", "(" + notesVersionInfo.substring( 0, notesVersionInfo.indexOf( "|" ) ) + ")" );   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	           }
	        }
	    	// Declared outside the try so finally can close it.
	    	FileReader licIdReader = null;
            // Only IOException is caught; a missing bootstrap would throw a NullPointerException
            // that escapes.
            try
            {
                
                // The file is looked up in the Notes path from the bootstrap.
                File licIdFile = new File( NotesBootstrap.getNotesBootstrap().getNotesPath(), "License_Id.lic"); //$NON-NLS-1$
                licIdReader = new FileReader(licIdFile);
                // Buffer sized from the file length in bytes, so multi-byte text leaves unused
                // chars, which trim removes only if they are whitespace.
                char[] chbuffer = new char[(int)licIdFile.length()];
                // A single read may return fewer chars than the buffer holds.
                licIdReader.read(chbuffer, 0, chbuffer.length);
                String licIDString = new String(chbuffer);
                // Surrounding whitespace and line breaks are trimmed.
                System.setProperty("license_id", licIDString.trim() ); //$NON-NLS-1$
            }
            catch (IOException e)
            {
                // Marker value so readers of license_id can tell the file could not be read.
                System.setProperty("license_id", "ERR_LICENSE_ID"); //$NON-NLS-1$ //$NON-NLS-2$
                NotesWcLogger.get().logp(Level.SEVERE, CLAZZ_NAME, "handleEvent", "", e); //$NON-NLS-1$ //$NON-NLS-2$
                
            }
            finally
            {
                // A failure while closing is ignored, since the property is already set.
                try
                {
                    if (licIdReader != null)
                    {
                        licIdReader.close();
                    }
                }
                catch (IOException e)
                {
                    
                }
            }
	    }
    }
  }

}
