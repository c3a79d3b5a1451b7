/*
 * Shows the LocationsDialog form from names.nsf as a preference page inside a dialog.
 * createContents builds and registers one NotesControl. It then sends Tab, arrow and focus
 * handling into the control's native window. The remaining overrides hand their work to the base
 * page, and saving passes false where the other pages here pass true.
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class LocationPreferences extends NotesDocumentPreferencePage {
  
  @Override
  protected Control createContents(Composite parent)
  {
    // Declared final because both listeners below capture it.
    final NotesControl retCtrl = new NotesControl( parent, SWT.NONE, 
        "notes:///names.nsf/LocationsDialog?OpenFormHannover" );
    
    retCtrl.setIsEmbeddedInDialog(true);
    // Stores the control on the base page, which owns it from here on.
    setNotesCtrl( retCtrl );
    
    retCtrl.addTraverseListener( new TraverseListener()
    {
      public void keyTraversed( TraverseEvent e )
      {
        // Tab forward moves focus into the native handle. The arrows become Tab and Shift+Tab
        // moves allowed by doit. Anything else passes through unchanged.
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
    
    // The flag was just set to true, so each focus gain on the wrapper is always relayed to the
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
  
  @Override
  public String getTab()
  {
    // This page supplies no tab name and no URL here; the URL is given only to the control.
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
    // Passes false to the base performOk, unlike the other form-based pages, which pass true; the
    // base class decides what the flag changes.
    return super.performOk(false);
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
