/*
 * Shows a Notes form as a preference page inside a dialog. createContents builds one NotesControl
 * on a notes: URL and registers it with setNotesCtrl. It then adds keyboard and focus handlers so
 * that focus moves into the control's native window. The other methods hand save, cancel, leave
 * and tab switching to the base page.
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

public class AccessDelegation extends NotesDocumentPreferencePage {
  
  @Override
  protected Control createContents(Composite parent)
  {
    // The control is made once per page and is captured by both listeners below, which is why it
    // is final.
    final NotesControl retCtrl = new NotesControl( parent, SWT.NONE, 
        "notes:///0000000000000E00/CalendarProfile?OpenFormHannover&tabid=3" );
    
    retCtrl.setIsEmbeddedInDialog(true);
    // Registering the control lets computeSize read it back through getNotesCtrl.
    setNotesCtrl( retCtrl );
    
    retCtrl.addTraverseListener( new TraverseListener()
    {
      public void keyTraversed( TraverseEvent e )
      {
        // Tab forward pushes keyboard focus into the native handle. The arrow keys are rewritten
        // as Tab moves and allowed with doit, so next-arrow acts like Tab and previous-arrow like
        // Shift+Tab. Other traversals pass through unchanged.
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
    
    // The flag was set to true above, so this listener is always added, forwarding SWT focus to
    // the native window.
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
    // Both getTab and getUrl return null, since the URL is given straight to the control instead.
    return null;
  }
  
  public Point computeSize()
  {
    // Fixed size hint of 650 by 590, passed with changed set to false.
    return super.getNotesCtrl().computeSize(650,590,false);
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
    // The true flag is passed on unchanged, and the base class decides its effect.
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
