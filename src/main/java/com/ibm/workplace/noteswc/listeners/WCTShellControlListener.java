package com.ibm.workplace.noteswc.listeners;

import com.ibm.workplace.noteswc.menus.NotesMenuHandler;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.views.NotesView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Listener implementation which should be used to detect shell resize events But it does the job of deactivating the
 * Notes component if windows is going to be minimized !
 */
public class WCTShellControlListener implements ControlListener, ShellListener {
   /**
    * Created lazily by getInstance; once created it stays registered on the shell that was active
    * at that moment, and later calls return it without adding listeners again.
    */
   private static WCTShellControlListener s_singleton = null;

   private List _partList = null;

   private WCTShellControlListener() {
   }

   /**
    * Return a singleton object of WCTShellControlListener class, registering it on the active workbench window's
    * shell when first created
    * 
    * @return WCTShellControlListener
    */
   public static WCTShellControlListener getInstance() {
      // Not synchronized, so this check and the registration below assume calls come from the UI
      // thread; two concurrent first calls could each register a separate instance.
      if (s_singleton == null) {
         s_singleton = new WCTShellControlListener();
         // The listener is attached to the active workbench window's shell only, so shells of
         // windows opened later raise no events here.
         PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().addControlListener(s_singleton);
         PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().addShellListener(s_singleton);
      }
      return s_singleton;
   }

   /**
    * Return a list of parts which are registered for Shell resize listener
    * 
    * @return List
    */
   private List getParts() {
      // Created on first use so that a listener with no registered parts allocates nothing.
      if (_partList == null) {
         _partList = new ArrayList(3);
      }
      return _partList;
   }

   /**
    * Adds a part into listeners list
    * 
    * @param part
    */
   public void registerViewForShellResizeEvents(IWorkbenchPart part) {
      if (part == null) {
         return;
      }
      // Duplicates are not filtered, so registering the same part twice puts it in the list twice.
      getParts().add(part);
   }

   /**
    * Remove a part from listener's list
    * 
    * @param part
    */
   public void unRegisterViewForShellResizeEvents(IWorkbenchPart part) {

      if (part == null || !getParts().contains(part)) {
         return;
      }

      // Removes only one occurrence, so a part registered twice stays in the list once after this
      // call.
      getParts().remove(part);
   }

   public void controlMoved(ControlEvent e) {
   }

   /**
    * Implementation of this method only take care about minimizing the current(active) window NOTE: during this
    * particular event all NotesContent Control on this shell are being deactivated.
    */
   public void controlResized(ControlEvent event) {

      // Reacts only when the resize comes from a shell, and only when that shell is minimized;
      // other resizes fall through with no effect.
      if (event.getSource() instanceof Shell) {
         Shell currentShell = (Shell) event.getSource();
         // The page is taken from the currently active window, not from the shell that raised the
         // event; while a window closes there is none.
         IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
         IWorkbenchPage activePage = activeWindow == null ? null : activeWindow.getActivePage();

         if (activePage != null) {
            // Only the active part of that page is handled; other Notes parts on the same shell
            // are left as they are.
            IWorkbenchPart part = activePage.getActivePart();

            if (NoteswcPluginUtil.isNotesContentPart(part) && currentShell.getMinimized()) {
               if (part instanceof NotesView) {
                  NotesView view = (NotesView) part;
                  if (view.getNotesControl() != null) {
                     view.getNotesControl().deactivate();
                  }
               } else {
                  // Parts that are Notes content but not a NotesView are handed to the menu
                  // handler.
                  NotesMenuHandler.getInstance().deactivateIfJavaPart(part);
               }
            }
         }
      }
   }

   public void shellActivated(ShellEvent e) {

   }

   public void shellClosed(ShellEvent e) {

   }

   public void shellDeactivated(ShellEvent e) {

   }

   public void shellDeiconified(ShellEvent e) {

   }

   /**
    * On Windows, deactivates the active Notes content part when the shell gets minimized.
    */
   public void shellIconified(ShellEvent event) {
      // On platforms other than Windows this returns at once, so there a minimize is handled only
      // by controlResized.
      if (!NoteswcPluginUtil.s_isWinPlatform) {
         return;
      }
      
      if (event.getSource() instanceof Shell) {
         Shell currentShell = (Shell) event.getSource();
         IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

         if (activePage != null) {
            IWorkbenchPart part = activePage.getActivePart();

            // Same test as in controlResized; on Windows both handlers may run for one minimize,
            // so deactivation can happen twice.
            if (NoteswcPluginUtil.isNotesContentPart(part) && currentShell.getMinimized()) {
               if (part instanceof NotesView) {
                  NotesView view = (NotesView) part;
                  if (view.getNotesControl() != null) {
                     view.getNotesControl().deactivate();
                  }
               } else {
                  NotesMenuHandler.getInstance().deactivateIfJavaPart(part);
               }
            }
         }
      }
   }
}
