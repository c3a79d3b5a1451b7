/*
 * Workbench action delegate that runs an InviteToCallAction on the buddy-list's selected persons
 * and groups. The proxy action starts disabled. Its enablement is recomputed each time the
 * embedded tools menu's "sametime" submenu is about to show, and on every workbench selection
 * change. The GroupAction is created lazily once and reused, and its persons and groups are reset
 * before each enablement check.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.buddylist.BuddyListUtil;
import com.ibm.collaboration.realtime.people.actions.GroupAction;
import com.ibm.collaboration.realtime.people.internal.livenames.LiveNameActionDelegate;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class InviteToCallActionDelegate extends LiveNameActionDelegate implements IActionDelegate2, IWorkbenchWindowActionDelegate, IMenuListener {

    /**
     * id of the tools menu in embedded RCP clients
     */
    private static final String EMBEDDED_TOOLS_MENU_ID = "com.ibm.rcp.ui.toolsmenu";
    /**
     * id of the contribution in the com.ibm.rcp.ui.toolsmenu menu
     */
    private static final String EMBEDDED_SAMETIME_VIEW_MENU_ID = "sametime";

    private GroupAction chatAction;

    private IAction proxyAction;

    /**
     * Runs with whatever persons and groups the last menuAboutToShow stored on the action.
     */
    public void run(IAction action) {
        getChatAction().run();
    }

    public void dispose() {

    }

    public void init(IAction proxyAction) {
        // Stays disabled until menuAboutToShow runs and finds the service hub initialised with a
        // selection the action accepts.
        proxyAction.setEnabled(false);
        this.proxyAction = proxyAction;
    }

    public void runWithEvent(IAction proxyAction, Event event) {
        run(proxyAction);
    }

    /**
     * Walks from the tools menu to the "sametime" contribution and then to its inner menu manager;
     * if any step is missing or has another type, no menu listener is registered.
     */
    public void init(IWorkbenchWindow window) {
        if (window instanceof ApplicationWindow) {
            ApplicationWindow awindow = (ApplicationWindow) window;
            IMenuManager menu = awindow.getMenuBarManager().findMenuUsingPath(EMBEDDED_TOOLS_MENU_ID);
            if (menu != null) {
                IContributionItem item = menu.find(EMBEDDED_SAMETIME_VIEW_MENU_ID);

                if (item instanceof SubContributionItem) {
                    SubContributionItem contribution = (SubContributionItem) item;
                    if (contribution.getInnerItem() instanceof IMenuManager) {
                        ((IMenuManager) contribution.getInnerItem()).addMenuListener(this);
                    }
                }
            }
        }
    }

    private GroupAction getChatAction() {
        if (chatAction == null) {
            chatAction = new InviteToCallAction();
        }
        return chatAction;
    }

    public void menuAboutToShow(IMenuManager manager) {
        // Until the service hub is initialised, the proxy stays disabled, whatever is selected.
        if (ServiceHub.isInitialized()) {
            GroupAction action = getChatAction();
            action.setPersons(BuddyListUtil.getSelectedPersons());
            action.setGroups(BuddyListUtil.getSelectedGroups());
            // The manager argument is never read, which lets selectionChanged call this with null.
            proxyAction.setEnabled(action.isEnabled());
        } else {
            proxyAction.setEnabled(false);
        }
    }

    /**
     * Where no embedded tools menu shows, the proxy's enablement and the people it invites follow
     * the workbench's selection changes instead.
     */
    public void selectionChanged(IAction action, ISelection selection) {
        super.selectionChanged(action, selection);
        // Skipped before init(IAction) has stored the proxy.
        if (proxyAction != null) {
            menuAboutToShow(null);
        }
    }

    public ImageDescriptor getImageDescriptor() {
        ImageDescriptor descriptor = null;
        descriptor = TelephonyUIPlugin.getDefault().getImageDescriptor("images/createInvite.png");
        if (SwtUtils.usingHighContrast()) {
            // The descriptor is reloaded on every call, and scaled only when high contrast is on.
            return SwtUtils.getScaledImageDescriptor(descriptor);
        }
        return descriptor;
    }
}
