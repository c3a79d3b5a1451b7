/*
 * Shows the calendar-profile form with tabid=1 as a preference page embedded in a dialog.
 * createContents creates and registers a NotesControl. It then forwards Tab, arrow and focus
 * events to the control's native window. Saving, cancelling, leaving and tab switching go to the
 * base page.
 */
package com.ibm.workplace.noteswc.preferences.formbased;

import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.preferences.NotesDocumentPreferencePage;
import com.ibm.workplace.noteswc.swt.NotesControl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class MailPreferences extends NotesDocumentPreferencePage {
  
  @Override
  protected Control createContents(Composite parent)
  {
    // The control must stay final for the two anonymous listeners that capture it.
    final NotesControl retCtrl = new NotesControl( parent, SWT.NONE, 
        "notes:///0000000000000E00/CalendarProfile?OpenFormHannover&tabid=1" );
    
    retCtrl.setIsEmbeddedInDialog(true);
    // After this call computeSize can reach the control through getNotesCtrl.
    setNotesCtrl( retCtrl );
    
    retCtrl.addTraverseListener( new TraverseListener()
    {
      public void keyTraversed( TraverseEvent e )
      {
        // Tab forward sets focus on the native handle. The next and previous arrows are recast as
        // Tab and Shift+Tab traversals, with doit so SWT performs them. Other traversal kinds are
        // not changed.
        if ( e.detail == SWT.TRAVERSE_TAB_NEXT ) 
        {
          NotesBootstrap.getNotesBootstrap().setFocus( retCtrl.getHandleNative() );
        }
        else 
        {
          if ( e.detail == SWT.TRAVERSE_ARROW_NEXT )
          {
            e.detail = SWT.TRAVERSE_TAB_NEXT;
            e.doit = true;
          }
          else if ( e.detail == SWT.TRAVERSE_ARROW_PREVIOUS )
          {
            e.detail = SWT.TRAVERSE_TAB_PREVIOUS;
            e.doit = true;
          }
        }
      }
    });
    
    // The flag was set to true above, so this listener is always added and passes focus into the
    // native window.
    if ( retCtrl.getIsEmbeddedInDialog() )
    {
      retCtrl.addFocusListener( new FocusListener() 
      {
        public void focusGained( FocusEvent e ) 
        {
          NotesBootstrap.getNotesBootstrap().setFocus( retCtrl.getHandleNative() );
        }
        public void focusLost( FocusEvent e ) {}
      });
    }
    
    return retCtrl;
  }
  
  public Point computeSize()
  {
    // Size comes from a fixed 650 by 590 hint with changed set to false.
    return super.getNotesCtrl().computeSize(650,590,false);
  }
  
  @Override
  public String getTab()
  {
    // Returns null for both tab and URL, since the URL is passed straight to the control.
    return null;
  }

  @Override
  public String getUrl()
  {
    return null;
  }
  
  @Override
  public boolean okToLeave()
  {
    return super.okToLeave();
  }

  @Override
  public boolean performOk()
  {
    // The true flag goes unchanged to the base class.
    return super.performOk(true);
  }

  @Override
  public void switchToTab()
  {
    super.switchToTab();
  }
  
  @Override
  public boolean performCancel()
  {
    return super.performCancel();
  }
}
