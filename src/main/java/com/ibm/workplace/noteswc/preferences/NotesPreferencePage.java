/*
 * Abstract preference page whose content is a native Notes dialog pane. createContents sends a
 * blocking Dialog request with action DIALOG_SHOW and wraps the returned window handle in a
 * NotesControl, placed either in a composite with a label and regional-settings link or in a
 * scroll pane. setVisible, performOk, performCancel and okToLeave then send the same request with
 * other action codes, naming the page by class name and, once a control exists, its handle in hex.
 * Pages are kept in a static set between init and dispose. Pages sharing one Notes window use it
 * to send OK or Cancel only once, via each page's performedRequest flag.
 */
package com.ibm.workplace.noteswc.preferences;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.swt.NotesControl;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

public abstract class NotesPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{
  /**
   * Holds each page from init until dispose; hasDialogPerformedRequest scans it to find pages
   * embedding the same native window.
   */
  final private static Collection ourActivePages = new HashSet();

  /**
   * Sent as the decimal action attribute of the Dialog element, for example DIALOG_PERFORMOK gives
   * action="3".
   */
  private static final int DIALOG_SHOW = 1;
  private static final int DIALOG_SHOWPANE = 2;
  private static final int DIALOG_PERFORMOK = 3;
  private static final int DIALOG_PERFORMCANCEL = 4;
  private static final int DIALOG_OKTOLEAVE = 5;

  private NotesControl ourControl;
  protected String linkText;
  protected boolean bAddLink;
  /**
   * Set after OK or Cancel has been handled for this page; read by other active pages to avoid
   * sending the same request twice.
   */
  private boolean performedRequest;
  
  public String  getId() 
  { 
    // The runtime class name, so each subclass sends a distinct Dialog name, while two instances
    // of one subclass send the same one.
    return this.getClass().getName();
  }


  public void init(IWorkbench workbench)
  {
    this.noDefaultAndApplyButton();
    // Registration must happen before performOk or performCancel, or the shared-window check
    // cannot see this page.
    ourActivePages.add(this);
  }


  public void dispose() {
    ourActivePages.remove(this);
    
    super.dispose();
  }

  protected Control createContents(Composite parent)
  {
    // bAddLink and linkText are set by subclasses before createContents runs.
    if (bAddLink)
    {
      Composite compToReturn = new Composite(parent, SWT.NONE);
      
      GridLayout gridLayout = new GridLayout();
      gridLayout.numColumns = 1;
      gridLayout.marginHeight = 0;
      gridLayout.marginWidth = 0;
      compToReturn.setLayout(gridLayout); 
  
      GridData gridData = new GridData();
      gridData.verticalAlignment = GridData.FILL;
      gridData.horizontalAlignment = GridData.FILL;
      compToReturn.setLayoutData(gridData);

      // Sent before any control exists, so the request carries no hWnd attribute; a null reply or
      // handle 0 leaves the composite without a Notes control.
      NotesDialogResponse resp = sendMessageFromUIThread(DIALOG_SHOW);
      
      if (resp != null && resp.gethwndNative()!=0)
      {
        NotesControl ctrl = new NotesControl(compToReturn, SWT.NONE, resp.gethwndNative());
        this.setOurControl(ctrl);
        final int handleNative = ctrl.getHandleNative();
        // Tab-next hands focus to the native window, and arrow keys are turned into tab traversals
        // with doit set so SWT carries them out.
        ctrl.addTraverseListener(new TraverseListener()
        {
          public void keyTraversed(TraverseEvent e)
          {
            if (e.detail == SWT.TRAVERSE_TAB_NEXT)
            {
              NotesBootstrap.getNotesBootstrap().setFocus(handleNative);
            }
            else if (e.detail == SWT.TRAVERSE_ARROW_NEXT)
            {
              e.detail = SWT.TRAVERSE_TAB_NEXT;
              e.doit = true;
            }
            else if (e.detail == SWT.TRAVERSE_ARROW_PREVIOUS)
            {
              e.detail = SWT.TRAVERSE_TAB_PREVIOUS;
              e.doit = true;
            }
          }
        });
        ctrl.setIsEmbeddedInDialog(true);
      }

      Label label = new Label(compToReturn, SWT.LEFT);
      label.setText(NotesWcLogger.getResourceString("str.notes.preferencepage.international"));

      IWorkbenchPreferenceContainer prefContainer = (IWorkbenchPreferenceContainer)super.getContainer();
      String linkId = "com.ibm.workplace.noteswc.preferences.user.International";
      // linkText is used as a MessageFormat pattern whose {0} becomes the regional settings label.
      NotesPreferenceLinkArea area = new NotesPreferenceLinkArea(compToReturn, SWT.NONE,
                                linkId, linkText, null);
      new GridData(GridData.FILL_HORIZONTAL);
      return compToReturn;
    }
    else
    {
      NotesDialogResponse resp = sendMessageFromUIThread(DIALOG_SHOW);
  
      if (resp != null && resp.gethwndNative()!=0)
      {
        ScrolledComposite topPane = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        final NotesControl ctrl = new NotesControl(topPane, SWT.NONE, resp.gethwndNative());
        this.setOurControl(ctrl);
        ctrl.setIsEmbeddedInDialog(true);
        topPane.setContent(ctrl);

        GridLayout scrLayout = new GridLayout();
        scrLayout.numColumns = 1;
        // The control is fixed at its preferred size so the scroll pane can scroll whatever part
        // does not fit the page.
        final Point size = ctrl.computeSize(-1,-1);
        ctrl.setSize(size);
        ctrl.setLayout(scrLayout);

        final int handleNative = ctrl.getHandleNative();
        ctrl.addTraverseListener(new TraverseListener()
        {
          public void keyTraversed(TraverseEvent e)
          {
            if (e.detail == SWT.TRAVERSE_TAB_NEXT)
            {
              NotesBootstrap.getNotesBootstrap().setFocus(handleNative);
            }
            else if (e.detail == SWT.TRAVERSE_ARROW_NEXT)
            {
              e.detail = SWT.TRAVERSE_TAB_NEXT;
              e.doit = true;
            }
            else if (e.detail == SWT.TRAVERSE_ARROW_PREVIOUS)
            {
              e.detail = SWT.TRAVERSE_TAB_PREVIOUS;
              e.doit = true;
            }
          }
        });

        // when embedded in a dialog, hand focus on to the native Notes window
        if (ctrl.getIsEmbeddedInDialog()) 
        {
          ctrl.addFocusListener(new FocusListener()
          {
            public void focusGained(FocusEvent e)
            {
              NotesBootstrap.getNotesBootstrap().setFocus(ctrl.getHandleNative());
            }
  
            public void focusLost(FocusEvent e)
            {
            }
          });
        }
        final ScrollBar hBar = topPane.getHorizontalBar();
        final ScrollBar vBar = topPane.getVerticalBar();
        // Scrolling is done by hand: each bar move resets the maxima to the control's size and
        // moves the control to the negated selections, so h=40, v=120 places it at (-40, -120).
        SelectionAdapter scrlListener = new SelectionAdapter()
        {
          @Override
          public void widgetSelected(SelectionEvent e)
          {
            Point newSize = ctrl.getSize();
            hBar.setMaximum(newSize.x);
            vBar.setMaximum(newSize.y);

            int h = hBar.getSelection();
            int v = vBar.getSelection();

            Point p = ctrl.getLocation();
            p.x = - h;
            p.y = - v;
            ctrl.setLocation(p);
          }
        };
        vBar.addSelectionListener(scrlListener);
        hBar.addSelectionListener(scrlListener);

        return topPane;
      }

      // No handle from Notes still yields an empty composite, so the page has a control to return.
      return new Composite(parent, SWT.NONE);
    }
  }


  public void setVisible(boolean visible)
  {
    // Posted before the page becomes visible, without waiting for the client.
    if (visible)
      postMessage(DIALOG_SHOWPANE);

    super.setVisible(visible);

    if (this.getOurControl() != null)
    {
      this.getOurControl().setVisible(visible);

      // Each time the page is shown, the native Notes window is reparented into this control's SWT
      // handle.
      if (visible)
        NotesBootstrap.getNotesBootstrap().setParent(getOurControl().getHandleNative(),
                                                      NotesBootstrap.getNotesBootstrap().getControlHandle(getOurControl()));
    }
  }


  private NotesControl getOurControl()
  {
    return ourControl;
  }
  
  private int getNotesNative()
  { 
    // 0 means no control yet; requests then omit hWnd, and all control-less pages match one
    // another in hasDialogPerformedRequest.
    if (ourControl != null)
      return ourControl.getHandleNative();
    
    return 0;
  }

  private void setOurControl(NotesControl ourControl)
  {
    this.ourControl = ourControl;
  }


  protected Point doComputeSize()
  {
    // Preferred size of the embedded control, or 0 by 0 when createContents got no handle.
    if (this.getOurControl() != null)
      return this.getOurControl().computeSize(-1, -1);
    else
      return new Point(0, 0);
  }

  /**
   * Always lets the dialog close and marks this page done; the cancel is posted only if no other
   * active page on the same window already handled it.
   */
  public boolean performCancel()
  {
    if (!hasDialogPerformedRequest()) {
      postMessage(DIALOG_PERFORMCANCEL);
    }
    
    setPerformedRequest(true);
    return true;
  }

  public void performHelp()
  {
      super.performHelp();
  }

  public boolean performOk()
  {
    boolean ok = true;

    if (!hasDialogPerformedRequest()) {
      NotesDialogResponse resp = sendMessageFromUIThread(DIALOG_PERFORMOK);
      // A missing or unparsable reply counts as success; only result 0 refuses. Then the flag
      // stays false, the page stays open, and the next OK sends again.
      ok = (resp == null || resp.getResult() != 0);
    }
    
    setPerformedRequest(ok);
    return ok;
  }
  
  
  public boolean okToLeave() {
    // The reply is ignored and leaving is always allowed.
    sendMessageFromUIThread(DIALOG_OKTOLEAVE);
    return true;
  }
  
  /**
   * Blocks for a reply. Returns null when no reply is received or parsing fails.
   */
  private NotesDialogResponse sendMessageFromUIThread(int action)
  {
    NotesDialogResponse response = null;
    String name =NotesPreferencePage.this.getId();
    int hwnd = NotesPreferencePage.this.getNotesNative();
    // Two slots for the dispatcher to fill; only the first is parsed.
    byte[][] responses = new byte[2][];
    StringBuffer request = new StringBuffer();
    request.append("<request ");
    if (hwnd!=0)
      request.append("hWnd=\""+Integer.toHexString(hwnd)+"\"");
    request.append(">");
    request.append("<Dialog name=\""+name+"\" action=\""+Integer.toString(action)+"\">");
    request.append("</Dialog>");
    request.append("</request>");
    // If the version check fails nothing is sent, responses[0] stays null and the method returns
    // null.
    if (NotesNativeCalls.isCorrectNotesVersion())
    {
      NotesDispatcherService.getInstance().sendMessageFromUIThread2(request.toString(), responses);
    }
    if (responses[0] == null)
      return response;

    try
    {
      ByteArrayInputStream in = new ByteArrayInputStream(responses[0]);
      response = new NotesDialogResponse(in);
      response.Parse();
    }
    catch (ParserException ex)
    {
      ex.printStackTrace();
    }
    return response;
  }


  /**
   * Same request as sendMessageFromUIThread, but posted with no version check and no reply, and
   * any Throwable is dropped.
   */
  private void postMessage(int action)
  {
    String name = NotesPreferencePage.this.getId();
    int hwnd = NotesPreferencePage.this.getNotesNative();
    StringBuffer request = new StringBuffer();
    try
    {
      request.append("<request ");
      if (hwnd!=0)
        request.append("hWnd=\""+Integer.toHexString(hwnd)+"\"");
      request.append(">");
      request.append("<Dialog name=\""+name+"\" action=\""+Integer.toString(action)+"\">");
      request.append("</Dialog>");
      request.append("</request>");
      NotesDispatcherService.getInstance().postMessage(request.toString());
    }
    catch (Throwable e)
    {
    }
  }


  /**
   * @return whether this page has performed a request
   */
  public boolean hasPerformedRequest() {
    return performedRequest;
  }

  /**
   * @param was_performed whether this page has performed a request
   */
  public void setPerformedRequest(boolean was_performed) {
    this.performedRequest = was_performed;
  }

  /**
   * Check if the dialog has already performed a request, such as save, apply etc.
   * If this page itself has already performed one, the flags of all active
   * pages are cleared and false is returned, so a repeated cancel is still
   * sent to the client.
   * 
   * @return true if another active page sharing this page's Notes window
   * has already performed the request.
   */
  private boolean hasDialogPerformedRequest() {
    // Example: pages A and B share one window. After A's OK sets its flag, B sees it and sends
    // nothing. If A is cancelled again, its own flag is set, so all flags are cleared and false
    // lets the cancel go out again.
    if (hasPerformedRequest()) {
      //reset the flag for each active preference page.
      // needed in the case of hitting cancel multiple times.
      for (Iterator iter = ourActivePages.iterator(); iter.hasNext();) {
        NotesPreferencePage element = (NotesPreferencePage)iter.next();        
        element.setPerformedRequest( false);
      }
      return false;
    } else {
      for (Iterator iter = ourActivePages.iterator(); iter.hasNext();) {
        NotesPreferencePage element = (NotesPreferencePage)iter.next();        
        // This page is also in the set, but in this branch its own flag is false, so it never
        // matches itself.
        if (element.getNotesNative() == NotesPreferencePage.this.getNotesNative() && element.hasPerformedRequest()) {
          return true;
        }
      }
    }    
    return false;
  }
}
