/*
 * Decides, each time a tab's context menu opens, whether its "open in new window" and "open in
 * Designer" items are shown and enabled. One shared listener instance is attached to every tab
 * menu manager, and each manager is recorded with its workbench window. When a recorded menu is
 * about to show, the listener reads the perspective id and group-tab flag stored as data on the
 * SWT menu. It then looks up the Notes view that addPerspective registered for that perspective
 * and toggles the two items from that view's context. Managers and perspectives should therefore
 * be registered before the menu is first shown, or the items keep their earlier state.
 */
package com.ibm.workplace.noteswc.listeners;

import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.action.OpenInNewWindowAction;
import com.ibm.workplace.noteswc.views.NotesView;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchWindow;

public class TabMenuListener implements IMenuListener {

    /**
     * Instance variable
     */
    private static TabMenuListener s_menuListener = null;
   
    /** Hashtable to keep track of active MenuManagers */
    private static final Hashtable s_menuManagers = new Hashtable(2);
    /** Maps perspective ids to their Notes views */
    private static Hashtable _perspContextMap = new Hashtable(5);
    /**
     * Keys of data stored on the SWT menu; the IS_GROUPTAB value is parsed from its string form,
     * so "true" hides the open-in-new-window item and any other text leaves it allowed.
     */
    private static final String IS_GROUPTAB = "IS_GROUPTAB";
    private static final String PERSPECTIVE_ID = "PERSPECTIVE_ID";

    /**
     * Public method to get instance of {@link TabMenuListener}
     * 
     * @return {@link TabMenuListener}
     */
    public static IMenuListener getInstance() {
        // The same instance is added to and removed from every manager, which lets
        // removeMenuListener in removeMenuManager find it.
        if (s_menuListener == null) {
            s_menuListener = new TabMenuListener();
        }
        return s_menuListener;
    }

    /**
     * Registers this listener with the menu manager of the given window.
     */
    public static void addMenuManager(IMenuManager manager, IWorkbenchWindow window) {
        // A manager already present is skipped, so the listener is never added twice to one
        // manager; the stored window is what removeMenuManager matches on.
        if (!s_menuManagers.containsKey(manager)) {
            manager.addMenuListener(TabMenuListener.getInstance());
            s_menuManagers.put(manager, window);
        }

    }

    /**
     * Unregisters this listener from the menu manager of the given window.
     */
    public static void removeMenuManager(IWorkbenchWindow window) {
        // Scans entries comparing stored windows and stops at the first match, so if one window
        // has two managers only one is unregistered per call.
        Enumeration enumerator = s_menuManagers.keys();
        IMenuManager tabOpenInMenuManager = null;
        while(enumerator.hasMoreElements())
        {
            Object obj = enumerator.nextElement();
            if(window.equals(s_menuManagers.get(obj)))
            {
                tabOpenInMenuManager = (IMenuManager)obj;
                break;
            }
        }
        
        if(tabOpenInMenuManager != null)
        {
            tabOpenInMenuManager.removeMenuListener(TabMenuListener.getInstance());
            s_menuManagers.remove(tabOpenInMenuManager);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.action.IMenuListener#menuAboutToShow(org.eclipse.jface.action.IMenuManager)
     */
    public void menuAboutToShow(IMenuManager manager) {

        // The listener is shared, so menus not recorded through addMenuManager are ignored here.
        if (!s_menuManagers.containsKey(manager))
            return;

        Menu menu = ((MenuManager) manager).getMenu();
        if(menu == null)
            return;
        
        
        NotesViewContext context = null;
        NotesView notesView = null;
        boolean isPersSpecificNavagatorable = false;
        
        Object isGroupOnt = menu.getData(IS_GROUPTAB);
        boolean addOpenInNewWindow = true;
        String sPerspId = (String)menu.getData(PERSPECTIVE_ID);
        
        if(isGroupOnt != null)
        {
            if (Boolean.valueOf(isGroupOnt.toString()).booleanValue())
                addOpenInNewWindow = false;
            else
                addOpenInNewWindow = true;
        }
        
        if(menu != null && sPerspId != null) {
            // Restored or lazily loaded perspectives and the home page perspective never offer the
            // new-window action; only other perspectives consult the registered view.
            if (NoteswcPlugin.isRestoredPerspective(sPerspId)
                || (NoteswcPlugin._lazyLoadUrlTable.get(sPerspId) != null)) {
                addOpenInNewWindow = false;
            }
            else if ("com.ibm.workplace.noteswc.homepage.perspective".equalsIgnoreCase(sPerspId)){
                addOpenInNewWindow = false;
            } else {
                // With no view registered, context stays null, so the item below only changes if
                // the perspective has its own navigation.
                notesView = (NotesView) _perspContextMap.get(sPerspId);
                if(notesView != null) {  
                    context = notesView.getContext();
                    //to avoid the Notes internal tab to be opened in a new window
                    if(context.hasLocation(NotesViewContext.LOCATION_WELCOME)) {
                        addOpenInNewWindow = false;
                    }
                }
                
                // A navigation from the topology handler alone makes the item visible, provided
                // nothing above disallowed it.
                if (NoteswcPlugin.getDefault().getTopologyHandler().getNavigation(sPerspId) != null) {
                    isPersSpecificNavagatorable = true;
                }
            }
        }
        
        IContributionItem item = manager.find("openInNewWindow");
        boolean showMenuItem = false;
        {
            if (item != null) {
                
                // When this stays false, the item keeps the visibility and enablement left from an
                // earlier showing.
                boolean changeStatus = false;
                if (isPersSpecificNavagatorable && addOpenInNewWindow) {
                    showMenuItem = true;
                    changeStatus = true;
                } else if (context != null) {
                    // Only a document or view primary location shows the item; then an action
                    // bound to this view is installed as the global handler in the view's switcher
                    // action bars, so the item acts on this tab.
                    showMenuItem =
                        addOpenInNewWindow
                            && (context.getPrimaryLocation() == NotesViewContext.LOCATION_DOCUMENT
                                || context.getPrimaryLocation() == NotesViewContext.LOCATION_VIEW);
                    if (showMenuItem) {
                        IActionBars bars = NoteswcPlugin.getDefault().getSwitcherService()
                                .getActionBars(notesView.getSite().getWorkbenchWindow(),
                                        notesView.getPerspId());
                        bars.setGlobalActionHandler("openInNewWindow",
                                new OpenInNewWindowAction(notesView, false));
                        bars.updateActionBars();
                    }
                    changeStatus = true;
                }
                
                if(changeStatus) {
                    item.setVisible(showMenuItem);
                    ((ActionContributionItem)item).getAction().setEnabled(showMenuItem);
                }
            }
        }

        IContributionItem openInDesigneritem =
            manager.find("com.ibm.notes.client.openInDesigner");
        if (openInDesigneritem != null) {
            showMenuItem = false;
            // Handle 0 is stored unless the view can open in Designer and has a Notes control;
            // "hwnd" is rewritten on every showing, so a handle from another tab is not left
            // behind.
            Integer handle = new Integer(0);
            if (context != null && context.canOpenInDesigner()) {
                showMenuItem = true;
                if (notesView.getNotesControl() != null)
                    handle = new Integer(notesView.getNotesControl().getHandleNative());
            }
            menu.setData("hwnd", handle);
            openInDesigneritem.setVisible(showMenuItem);
            ((ActionContributionItem)openInDesigneritem).getAction().setEnabled(showMenuItem);
        }
        // Forces the manager to rebuild the menu so the changed visibility and enablement take
        // effect.
        manager.update(true);
    }
    
    
    /**
     * @param sPerspId
     * @param nView
     */
    public static void addPerspective( String sPerspId, NotesView nView) { 
        // A null id or view is ignored; a second add for the same id replaces the earlier view.
        if (sPerspId != null) {
            if(nView != null)
            _perspContextMap.put(sPerspId, nView);
        }
    }
    
    /**
     * @param sPerspId
     */
    public static void removePerspective(String sPerspId) {
        if(sPerspId != null)
        _perspContextMap.remove(sPerspId);
    }
    
    
    /**
     * @param perspectiveId
     * @return the view registered for the perspective, or null
     */
    public static NotesView getView(String perspectiveId) {
        // Guarded because a Hashtable lookup with a null key throws.
        if(perspectiveId == null)
            return null;
        
        return (NotesView)_perspContextMap.get(perspectiveId);
    }

}
