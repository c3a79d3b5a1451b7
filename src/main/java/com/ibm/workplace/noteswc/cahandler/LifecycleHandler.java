package com.ibm.workplace.noteswc.cahandler;

import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIAdapterListener;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIEvent;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.net.URL;
import java.util.logging.Logger;

/**
 *  Reports composite application life cycle events to the Notes dispatcher.
 */
public class LifecycleHandler implements CompositeApplicationUIAdapterListener {

   public static LifecycleHandler _handler = null;

   private CompositeApplicationService _caService = null;

   private static final Logger s_logger = NotesWcLogger.get();

   /**
    * Lazily creates the shared handler on first call; the check and assignment are not
    * synchronized, so concurrent first calls can each create one.
    */
   public static LifecycleHandler getInstance() {
      if (_handler == null) {
         _handler = new LifecycleHandler();
      }
      return _handler;
   }

   /**
    * Sends a notification message to the dispatcher when a composite application is closed or fails to open.
    */
   public void event( CompositeApplicationUIEvent evt ) {

      String eventType = evt.getType();
      URL url = null;

      // The service is looked up on every event until the plug-in supplies one, then cached for
      // later events.
      if( _caService == null )
         _caService = NoteswcPlugin.getDefault().getCAService();

      if( _caService == null )
         return;

      // Only a closed application is looked up by GUID to get its URL; an unknown GUID sends
      // nothing.
      if( eventType.compareTo( "ApplicationClosed" ) == 0 ) {
         CompositeApplicationEntry caApp = _caService.getApplication( evt.getGuid() );
         if( caApp == null )
            return;
         url = caApp.getURL();
      }
      else if( eventType.compareTo( "ApplicationLoadFailed" ) == 0 ) {
         // a failed load is reported as a close
         eventType = "ApplicationClosed";
         url = evt.getUrl();
      }
      else if( eventType.compareTo( "ApplicationFailedToOpen" ) == 0 ) {
         // a failed open is reported as a close
         eventType = "ApplicationClosed";
         url = evt.getUrl();
      }
      else
         return;

      // A null or empty URL leaves the request without name and event attributes, but it is still
      // posted.
      LifecycleRequest lcRequest = new LifecycleRequest();
      lcRequest.addLifecycleRequest( url, eventType );
      // Nothing is posted unless the native Notes version check passes.
      if( NotesNativeCalls.isCorrectNotesVersion() )
         NotesDispatcherService.getInstance().postMessage( lcRequest.toString() );
   }

   /**
    * Sends a notification message to the dispatcher when a composite application is opened.
    */
   public void sendEvent( URL url ) {

      // Opening is reported with the "ApplicationOpen" event and the given URL.
      LifecycleRequest lcRequest = new LifecycleRequest();
      lcRequest.addLifecycleRequest( url, "ApplicationOpen" );
      if( NotesNativeCalls.isCorrectNotesVersion() )
         NotesDispatcherService.getInstance().postMessage( lcRequest.toString() );
   }

   /**
    * Sends a message to the dispatcher that enables or disables the composite application cache.
    */
   public void sendEvent( boolean forNotes ) {
      // Builds a request carrying only the enableCACache attribute, with no name or event.
      LifecycleRequest lcRequest = new LifecycleRequest();
      lcRequest.addLifecycleRequest( forNotes );
      if( NotesNativeCalls.isCorrectNotesVersion() )
         NotesDispatcherService.getInstance().postMessage( lcRequest.toString() );
   }
}
