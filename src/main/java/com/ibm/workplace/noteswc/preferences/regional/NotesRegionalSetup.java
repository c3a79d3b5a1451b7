package com.ibm.workplace.noteswc.preferences.regional;

import com.ibm.rcp.g11n.PlatformGlobalizationPreferences;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

/**
 * This class performs the initialization and setup of the Regional
 * Settings used in native Notes.
 */

public abstract class NotesRegionalSetup
{

  /**
   * Sets locale-specific preferences from the Notes Regional Settings.
   */
  public static void doRegionalSetup() {

    // The preferences are frozen only after a successful parse. When the result is null they are
    // left unchanged.
    PlatformGlobalizationPreferences pref = computeRegionalPreferences();
    
    if( pref != null )
      pref.freeze();
  }
  

  /**
   * Retrieves the Regional Settings from Notes if possible.
   * 
   * @return PlatformGlobalizationPreferences with the Notes Regional
   * Settings, or null if they could not be retrieved.
   */
  private static PlatformGlobalizationPreferences computeRegionalPreferences() {

    // sends request with the following "open" XML structure
    StringBuffer requestbuffer = new StringBuffer();
    requestbuffer.append( "<request>" );
    requestbuffer.append( "<regionalinfo/>" );
    requestbuffer.append( "</request>" );
    
    // The dispatcher fills this two-slot array. Only reply[0] is read, as the XML response.
    byte[][] reply = new byte[2][];
    // When the Notes version check fails, no request is sent and null is returned.
    if( NotesNativeCalls.isCorrectNotesVersion() )
      NotesDispatcherService.getInstance().sendMessage( requestbuffer.toString(), reply );
    else
      return null;
    
    try {

      // An empty reply gives null rather than a parse error.
      if( reply[0] == null )
        return null;
      ByteArrayInputStream bais = new ByteArrayInputStream( reply[0] );
      // The constructor already sets the locale on the shared preferences, so the locale is
      // changed even if Parse then fails.
      NotesRegionalResponse response =
          new NotesRegionalResponse( bais );

      response.Parse();
      return response.getGlobalizationPreferences();
    } catch( ParserException e ) {
      // A parse failure is logged at FINE and gives null. A NumberFormatException thrown from the
      // handlers is not caught here.
      if( NotesWcLogger.get().isLoggable( Level.FINE ) ) {
        NotesWcLogger.get().logp( Level.FINE, NotesRegionalSetup.class.getName(),
            "computeRegionalPreferences",
            NotesWcLogger.getResourceString( "err.notes.preferences.regional.parse.exception" ), e );
      }
    }
    
    return null;
  }
}
