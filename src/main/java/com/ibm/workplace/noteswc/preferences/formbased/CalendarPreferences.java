/*
 * Shows a Notes calendar-profile form with tabid=2 as a dialog preference page. createContents
 * creates and registers a NotesControl. It then routes Tab and arrow traversal and focus into the
 * control's native window. Save, cancel, leave and tab switching go to the base page.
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

public class CalendarPreferences extends NotesDocumentPreferencePage {
  
  @Override
  protected Control createContents(Composite parent)
  {
    // The control is final because both anonymous listeners below capture it.
    final NotesControl retCtrl = new NotesControl( parent, SWT.NONE, 
        "notes:///0000000000000E00/CalendarProfile?OpenFormHannover&tabid=2" );
    
    retCtrl.setIsEmbeddedInDialog(true);
    // Once stored here, the control is what computeSize reaches through getNotesCtrl.
    setNotesCtrl( retCtrl );
    
    retCtrl.addTraverseListener( new TraverseListener()
    {
      public void keyTraversed( TraverseEvent e )
      {
        // Tab forward hands focus to the native handle. Next and previous arrows become Tab and
        // Shift+Tab moves, with doit set so SWT carries them out. Any other traversal is left as
        // is.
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
    
    // The flag is true because it was set just above, so focus gained by the wrapper is always
    // passed to the native window.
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
    // Requests a size for a 650 by 590 hint, with changed set to false.
    return super.getNotesCtrl().computeSize(650,590,false);
  }
  
  @Override
  public String getTab()
  {
    // No tab name or URL comes from here; the URL lives only in the control's constructor.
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
    // The true flag is handed to the base class unchanged.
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
