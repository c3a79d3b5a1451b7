/*
 * Builds the right-click menu of the call tray icon as a JFace MenuManager with three slots,
 * "general", "call" and "extras", to which CallSystemTray appends actions by group name. A menu
 * listener swaps the tray icon to a selected image while the menu is open on Mac and restores it
 * on hide. In the standalone client it makes the first item the default one. The manager is held
 * in a static field, so every instance works on the menu built most recently.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.extension.SystemTrayCallAction;
import com.ibm.collaboration.realtime.util.OSUtils;
import com.ibm.collaboration.realtime.util.PlatformUtil;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TrayItem;

/**
 * @description This Class is for Menu Creation for traycallactions
 */

public class CallSystemTrayMenu {
    /**
     * Shared by all instances, and replaced each time the constructor runs.
     */
    private static MenuManager callTrayMenu = null;
    private static Image mac_clickToCallImage = TelephonyUIPlugin.getDefault()
            .getImage("images/Mac_Call_active.png");
    private static Image mac_CTC_Selected = TelephonyUIPlugin.getDefault()
            .getImage("images/Mac_Call_Selected.png");

    public CallSystemTrayMenu(Shell parentShell, final TrayItem trayItem) {
        callTrayMenu = new MenuManager();

        // "general" is a plain marker, while "call" and "extras" are separators, so only the last
        // two groups get a dividing line.
        callTrayMenu.add(new GroupMarker("general"));
        callTrayMenu.add(new Separator("call"));
        callTrayMenu.add(new Separator("extras"));

        final Menu menu = callTrayMenu.createContextMenu(parentShell);
        menu.setVisible(true);
        menu.addMenuListener(new MenuListener() {
            // Holds the icon the tray showed before the menu opened, so that menuHidden can put it
            // back.
            Image image;

            public void menuHidden(MenuEvent e) {
                if (OSUtils.isMac()) {
                    // When the menu is hidden before any menuShown stored an icon, the Mac
                    // active-call image is used.
                    if (image == null)
                        image = mac_clickToCallImage;
                    trayItem.setImage(image);
                }
            }

            public void menuShown(MenuEvent e) {
                try {
                    if (OSUtils.isMac()) {
                        image = trayItem.getImage();
                        trayItem.setImage(mac_CTC_Selected);

                    }

                    if (PlatformUtil.isStandalone()) {
                        // Fails if the menu has no items; the catch below swallows that, along
                        // with any other error in this method.
                        menu.setDefaultItem(menu.getItem(0));
                    }
                } catch (Exception ex) {
                }
            }
        });

        callTrayMenu.setVisible(true);
    }

    public void setVisible(boolean visible) {
        callTrayMenu.setVisible(visible);
    }

    public void addToGroup(SystemTrayCallAction action, String groupName) {
        callTrayMenu.appendToGroup(groupName, action);
    }

    public void dispose() {
        callTrayMenu.dispose();
    }
}
