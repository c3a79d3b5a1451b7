/*
 * Shows the DirectoryProfile form from names.nsf as a preference page embedded in a dialog.
 * createContents wraps the form in one NotesControl and registers it with the base page. It then
 * directs Tab, arrow and focus events into the control's native window. Save, cancel, leave and
 * tab switching go to the base class.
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

public class ContactPreferences extends NotesDocumentPreferencePage {
  
  @Override
  protected Control createContents(Composite parent)
  {
    // The control is final so both listeners added below can refer to it.
    final NotesControl retCtrl = new NotesControl( parent, SWT.NONE, 
        "notes:///names.nsf/DirectoryProfile?OpenFormHannover" );
    
    retCtrl.setIsEmbeddedInDialog(true);
    // computeSize later reads this control back through getNotesCtrl.
    setNotesCtrl( retCtrl );
    
    retCtrl.addTraverseListener( new TraverseListener()
    {
      public void keyTraversed( TraverseEvent e )
      {
        // Tab forward gives keyboard focus to the native handle. The next and previous arrows are
        // turned into Tab and Shift+Tab traversals and allowed via doit. Other details are
        // untouched.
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
    
    // Because the flag is set to true above, this listener is always added and hands every focus
    // gain to the native window.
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

  @Override
  public String getTab()
  {
    // getTab and getUrl both return null; the form's URL is passed directly to the control.
    return null;
  }
  
  public Point computeSize()
  {
    // Uses a taller hint than the calendar-profile pages: 650 by 690, with changed set to false.
    return super.getNotesCtrl().computeSize(650,690,false);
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
    // The true flag is forwarded unchanged to the base class.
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
