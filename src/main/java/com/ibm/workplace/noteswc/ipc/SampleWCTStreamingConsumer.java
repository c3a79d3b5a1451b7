/*
 * Opens an IPC stream through the shared NotesDispatcherService and logs its contents, reading
 * 1024-byte chunks in two successive loops before closing it. One buffer is reused, and each read
 * turns only the bytes it returned into text.
 */
package com.ibm.workplace.noteswc.ipc;

import com.ibm.workplace.noteswc.NotesWcLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

public class SampleWCTStreamingConsumer {

	public static void stream() {
		InputStream ips=null;
        try {
        	// The first argument names the semaphore and the second the origin handed to
        	// IPCStream; the dispatcher returns null instead of a stream once Notes has exited.
        	ips= NotesDispatcherService.getInstance().getIPCStream("Sample Streaming",new String("C:\\n\\wct\\wct.process\\NoteswcIpcApi.cpp"));
            int dataAvailable = 0;
	
		if (NotesWcLogger.get().isLoggable(Level.INFO)) {
			NotesWcLogger.get().log(Level.INFO, "Read Data from the stream");
		}
		
		int dataToRead = 1024;
	    byte bytes[] = new byte[dataToRead];

	    if (NotesWcLogger.get().isLoggable(Level.INFO)) {
			NotesWcLogger.get().log(Level.INFO, "***First Chunk*******");
		}
	    // The loop ends on the first read that does not fill the buffer: reads of 1024, 1024 and
	    // 452 bytes run it three times, and -1 at end of stream also stops it.
	    do{
	    	dataAvailable = ips.read(bytes); 
	    	// Converts only the bytes read on this call, and nothing at end of stream.
	    	String s =new String(bytes, 0, Math.max(dataAvailable, 0));
	    	if (NotesWcLogger.get().isLoggable(Level.INFO)) {
				NotesWcLogger.get().log(Level.INFO, ":::: DATA Avaialble::::--->"+dataAvailable);
			}
			if (NotesWcLogger.get().isLoggable(Level.INFO)) {
				NotesWcLogger.get().log(Level.INFO, ":::: Received Read DATA::::--->" + s);
			}
	    	
	    }while(dataAvailable>= dataToRead);
	    
	    if (NotesWcLogger.get().isLoggable(Level.INFO)) {
			NotesWcLogger.get().log(Level.INFO, "***Second Chunk*******");
		}
	    // Resumes reading where the first loop stopped, with the same stop rule.
	    do{
	    	dataAvailable = ips.read(bytes); 
	    	String s =new String(bytes, 0, Math.max(dataAvailable, 0));
	    	
	    	if (NotesWcLogger.get().isLoggable(Level.INFO)) {
				NotesWcLogger.get().log(Level.INFO, ":::: DATA Avaialble::::--->"+dataAvailable);
			}
			if (NotesWcLogger.get().isLoggable(Level.INFO)) {
				NotesWcLogger.get().log(Level.INFO, ":::: Streaming DATA::::--->" + s);
			}
	    	
	    }while(dataAvailable>= dataToRead);
	    
	    if (NotesWcLogger.get().isLoggable(Level.INFO)) {
			NotesWcLogger.get().log(Level.INFO, "::::END Streaming DATA::::");
		}
        ips.close();
		if (NotesWcLogger.get().isLoggable(Level.INFO)) {
			NotesWcLogger.get().log(Level.INFO, "Closed streaming.......");
		}
   
	} catch (IOException e) {
		e.printStackTrace();
	}
       
		
		
	}
}
