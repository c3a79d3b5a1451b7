package com.ibm.workplace.noteswc;

import com.ibm.rcp.ui.launcher.IPlaceholderProvider;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This job closes all open tabs and windows except the primary
 * and designer windows.
 */
public class CloseAllTabsJob extends NotesWcDefaultUIJob {

    /**
     * Creates the job with the given name.
     */
    public CloseAllTabsJob(String title) {
        super(title);
    }

    /**
     * Recycles the lazily loaded placeholders, closes all windows
     * besides the primary and designer windows, and closes the
     * perspectives of the primary window that should not stay open.
     */
    public IStatus controlledRunInUIThread(IProgressMonitor monitor) {
        
        // Only String values are taken as placeholder ids; other values are skipped.
        Collection values = NoteswcPlugin._lazyLoadPerspectiveTable.values();
        if (values.size() != 0) {
            Iterator it = values.iterator();
            List proxies = new ArrayList();
            while(it.hasNext()) {
                Object proxy = it.next();
                if (proxy instanceof String) {
                    proxies.add(proxy);
                }
            }

            // Recycle the placeholders of the lazily loaded perspectives
            SwitcherService swb = NoteswcPlugin.getDefault().getSwitcherService();
            // Placeholders can be recycled only when the switcher service also provides them.
            if (swb instanceof IPlaceholderProvider) {
                Iterator keys = proxies.iterator();
                while (keys.hasNext()) {                	
                    ((IPlaceholderProvider) swb).recyclePlaceHolder((String) keys.next(), null);
                }
            }
        }

        // Close all windows but the main notes window and designer.
        IWorkbenchWindow pWin = NoteswcPluginUtil.getPrimaryWindow();
        IWorkbenchWindow dWin = NoteswcPluginUtil.getDesignerWindow();
        IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
        if (windows != null) {
            for (int i = 0; i < windows.length; i++) {
                // Windows whose shell is already disposed are skipped so close is not called on
                // them.
                if (pWin != windows[i] && dWin != windows[i] && !windows[i].getShell().isDisposed()) {
                    windows[i].getShell().close();
                }
            }
    
            // In the primary window (if it is not designer), close the perspectives
            // that were tabs of the previous session or are not notes client views.
            if (pWin != null && pWin != dWin) {            
                IWorkbenchPage activePage = pWin.getActivePage();
                if (activePage != null) {
                    IPerspectiveDescriptor[] perspectives = activePage.getOpenPerspectives(); 
                    for (int i = 0; i < perspectives.length; i++) {
                        // A perspective is closed if it was a tab of the previous session, or if
                        // its id does not contain com.ibm.notes.client.views.
                        if (NoteswcPlugin._prevSessionTabs.containsKey(perspectives[i].getId()) 
                        		|| perspectives[i].getId().indexOf("com.ibm.notes.client.views") == -1) { //$NON-NLS-1$
                            // Closes with save and page close enabled, per the workbench
                            // arguments.
                            activePage.closePerspective(perspectives[i], true, true);
                        }                
                    }
                }
            }
        }   
        return Status.OK_STATUS;
    }

}
