/*
 * Abstract workbench preference page that shows a fixed Notes document in a NotesControl. It also
 * tells the Notes client to save or discard form-based preferences on OK or Cancel, once a control
 * has been supplied through setNotesCtrl. performOk(boolean) sends a blocking FormBasedPrefs
 * request carrying the control's native handle, while performCancel posts one without waiting.
 * Both send only when NotesNativeCalls.isCorrectNotesVersion() holds, then fall through to the
 * inherited behaviour.
 */
package com.ibm.workplace.noteswc.preferences;

import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.swt.NotesControl;

import java.io.UnsupportedEncodingException;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class NotesDocumentPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{

  /**
   * Assigned only through setNotesCtrl; createContents does not store its control here, so OK,
   * Cancel and sizing treat the page as control-less until a caller sets it.
   */
  private NotesControl _NotesCtrl = null;

  public NotesControl getNotesCtrl()
  {
    return _NotesCtrl;
  }

  public void setNotesCtrl(NotesControl notesCtrl)
  {
    _NotesCtrl = notesCtrl;
  }

  public void init(IWorkbench workbench)
  {
    // Hides Restore Defaults and Apply, leaving OK and Cancel as the paths into performOk and
    // performCancel.
    noDefaultAndApplyButton();
  }

  // Embeds the fixed preferences document as a dialog page
  protected Control createContents( Composite parent )
  {
    NotesControl nc = new NotesControl( parent, 0,
      "Notes:///852567D200481A76/1080F812A4B1486785256C880021E627/64C5C3E9ECD264C8852570AB005910B7" );
    nc.setIsEmbeddedInDialog( true );
    return nc;
  }

  public abstract String getUrl();

  public abstract String getTab();

  public void switchToTab()
  {
  }

  public boolean okToLeave()
  {
    return super.okToLeave();
  }

  public boolean performOk( boolean bSave )
  {
    if( this.getNotesCtrl() != null )
    {
      // bSave true gives action="1" (save) and false gives action="0" (discard).
      String sRequest =
        "<request>" +
        "<FormBasedPrefs hwnd=\"" + this.getNotesCtrl().getHandleNative() + "\" " +
        "action=\"" + ( bSave ? 1 : 0 ) + "\"" +
        "/>" +
        "</request>";
      if( NotesNativeCalls.isCorrectNotesVersion() )
      {
        // Only the first slot is read back, as ASCII text.
        byte[][] responses = new byte[2][];
        NotesDispatcherService.getInstance().sendMessageFromUIThread( sRequest, responses );
        try
        {
          String sResponse = new String( responses[0], "ASCII" );
          // Any reply mentioning FieldInvalid keeps the page open by returning false before the
          // inherited performOk runs.
          if( sResponse.indexOf( "FieldInvalid" ) != -1 )
            return false;
        }
        catch( UnsupportedEncodingException e )
        {
          // An encoding failure is only printed, and the method still ends in super.performOk().
          e.printStackTrace();
        }
      }
    }
    return super.performOk();
  }

  public boolean performCancel()
  {
    if( this.getNotesCtrl() != null )
    {
      String sRequest =
        "<request>" +
        "<FormBasedPrefs hwnd=\"" + this.getNotesCtrl().getHandleNative() + "\" " +
        "action=\"0\"" +
        "/>" +
        "</request>";
      if( NotesNativeCalls.isCorrectNotesVersion() )
      {
        // Posted without waiting for a reply, so Cancel never blocks on the client.
        NotesDispatcherService.getInstance().postMessage( sRequest );
      }
    }
    return super.performCancel();
  }

  public void AppendTitleWarning()
  {
    String title = super.getTitle();
    // Appends on every call, so calling this twice shows the warning twice.
    title += "  " + NoteswcPlugin.getResourceString( "str.err.preferences.warning" );
    super.setTitle( title );
  }

  protected Point doComputeSize()
  {
    // computeSize(-1, -1) asks for the preferred size (SWT.DEFAULT); without a control the page
    // reports 0 by 0.
    if( this.getNotesCtrl() != null )
      return this.getNotesCtrl().computeSize( -1, -1 );
    else
      return new Point( 0, 0 );
  }
}
