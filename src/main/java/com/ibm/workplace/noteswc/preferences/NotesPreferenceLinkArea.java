package com.ibm.workplace.noteswc.preferences;

import com.ibm.workplace.noteswc.NotesWcLogger;

import java.text.MessageFormat;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * Shows a link whose text is the given message pattern filled with the
 * regional settings link label.
 */
public class NotesPreferenceLinkArea
{
  private Link pageLink;

  /**
   * The id and messageObject arguments are not used; the pattern's {0} placeholder receives the
   * regional settings label.
   */
  public NotesPreferenceLinkArea( Composite parent, int style, String id, String messagePattern,
                                  Object messageObject )
  {
    pageLink = new Link( parent, style );
    String text = MessageFormat.format( messagePattern,
      new String[] { NotesWcLogger.getResourceString( "str.notes.preference.link.regionalsettings" ) } );
    pageLink.setText( text );
  }
}
