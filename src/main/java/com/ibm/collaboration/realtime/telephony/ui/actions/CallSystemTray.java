/*
 * Puts a system tray icon on screen for an active call and keeps its image and tooltip in step
 * with the call's state. The constructor schedules creation of the tray item on the display
 * thread, listens to the call, and ties teardown to disposal of the parent shell. A left click
 * brings the control's shell forward. A right click builds a fresh CallSystemTrayMenu on a shared
 * hidden shell and fills its groups with the plugin's tray call actions. Property changes from the
 * call and from the local participant are passed to the display thread, where they refresh the
 * icon, or remove the tray item when the connection drops.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.extension.ICallActionControl;
import com.ibm.collaboration.realtime.telephony.ui.extension.SystemTrayCallAction;
import com.ibm.collaboration.realtime.telephony.ui.extension.TrayCallActionDescriptor;
import com.ibm.collaboration.realtime.telephony.ui.utils.ImageUtils;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

/**
 * The wrapper around callSystemTrayMenu.
 */

public class CallSystemTray implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the runnable queued by createTrayItem has run, and null again after
     * destroyTrayItem, so every later use checks it first.
     */
    private TrayItem _trayItem;
    private ArrayList<TrayCallActionDescriptor> _addons;
    private ICallActionControl _control;
    private Call _call;
    private ParticipantInternal _localParticipant;
    /**
     * Replaced by a new menu on every right click, and disposed in destroyTrayItem.
     */
    private CallSystemTrayMenu callTrayMenu;
    /**
     * Static, so one hidden shell is created on the first right click and reused by every
     * instance; its orientation is fixed when it is created.
     */
    private static Shell shell;
    private static final Logger _logger = Logger.getLogger(CallSystemTray.class
            .getPackage().getName());

    /**
     * Must run on an SWT UI thread, because createTrayItem calls Display.getCurrent(), which
     * returns null on any other thread.
     */
    public CallSystemTray(Shell parentShell, ICallActionControl control, Call call) {
        _control = control;
        _call = call;
        createTrayItem();
        _call.addPropertyChangeListener(this);

        // Disposing the parent shell removes the tray icon and detaches this listener from the
        // call.
        parentShell.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                destroyTrayItem();
            }
        });
    }

    public TrayItem getTrayItem() {
        return _trayItem;
    }

    private void createTrayItem() {

        // The tray item is created asynchronously on the display thread.

        Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
                final Tray systemTray = Display.getCurrent().getSystemTray();

                _trayItem = new TrayItem(systemTray, SWT.NULL);

                _trayItem.setImage(getImage());

                _trayItem.setToolTipText(getToolTipText());
                _trayItem.addSelectionListener(new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent event) {
                        activateCallWindow();

                    }
                });

                // MenuDetect is the platform's context-menu gesture on the tray icon, normally a
                // right click.
                _trayItem.addListener(SWT.MenuDetect, new Listener() {
                    public void handleEvent(Event event) {
                        showRightClickMenu();
                    }
                });
            }
        });

    }

    private void showRightClickMenu() {

        // The menu must exist before loadTrayCallActions appends to its groups, and it is shown
        // only after it has been filled.
        creatContextMenu();
        loadTrayCallActions();
        callTrayMenu.setVisible(true);

    }

    private void creatContextMenu() {
        if (shell == null) {
            if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT)
                shell = new Shell(Display.getCurrent(), SWT.RIGHT_TO_LEFT);
            else
                shell = new Shell(Display.getCurrent());
        }
        callTrayMenu = new CallSystemTrayMenu(shell, _trayItem);

    }

    private void loadTrayCallActions() {

        // The descriptors are read again each time the menu opens, so the menu reflects whatever
        // the plugin holds at that moment.
        _addons = TelephonyUIPlugin.getDefault().getTrayCallActions();

        for (int i = 0; i < _addons.size(); i++) {
            TrayCallActionDescriptor descriptor = _addons.get(i);
            String path = "";

            // A null or empty path falls back to "general". A path other than "general", "call" or
            // "extras", for example "tools", matches none of the checks below, and the action is
            // not added.
            if (descriptor.getPath() != null
                    && descriptor.getPath().length() != 0) {
                path = descriptor.getPath();

            } else {
                path = "general";
            }

            if (path.equals("general")) {
                processTrayCallActionDescriptor(descriptor, "general");
            }

            if (path.equals("call")) {
                processTrayCallActionDescriptor(descriptor, "call");
            }

            if (path.equals("extras")) {
                processTrayCallActionDescriptor(descriptor, "extras");
            }
        }
    }

    private void processTrayCallActionDescriptor(
            TrayCallActionDescriptor descriptor, String groupName) {
        // The call comes from the control, not from _call; when there is no control, the action
        // gets a null call.
        Call call = null;
        if (_control != null) {
            call = _control.getCall();
        }

        SystemTrayCallAction action = descriptor.getAction();

        action.setCall(call);
        action.setControl(_control);

        // isVisible is asked only after setCall and setControl, so actions that decide visibility
        // from their control see this call's context.
        if (action.isVisible()) {
            callTrayMenu.addToGroup(action, groupName);
        }
    }

    /**
     * Can run twice, from the parent shell's dispose listener and from a "connected" false event;
     * the null and isDisposed checks make the second disposal do nothing.
     */
    public void destroyTrayItem() {
        // Disposal of the tray item and its menu runs asynchronously on the
        // display thread.

        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                if (_trayItem != null && !_trayItem.isDisposed()) {
                    _trayItem.dispose();
                    _trayItem = null;
                }
                if (callTrayMenu != null) {
                    callTrayMenu.dispose();
                    callTrayMenu = null;
                }
            }
        });
        // The listener is removed at once on the calling thread, while disposal of the widgets
        // waits for the display thread.
        _call.removePropertyChangeListener(this);
    }

    private void activateCallWindow() {
        Shell activeShell = _control.getControlShell();
        if (activeShell != null && !activeShell.isDisposed()) {
            activeShell.setVisible(true);
            // Un-minimising before forceActive brings a minimised call window back into view as
            // well as giving it focus.
            activeShell.setMinimized(false);
            activeShell.forceActive();
        }
    }

    private String getToolTipText() {
        // Use the title that is being displayed in the Call
        // Window instead of building from scratch.
        return _control.getTitle();
    }

    private Image getImage() {
        Image img;
        ParticipantInternal localPart = _control.getLocalParticipant();
        // The muted or held image is used only while the local participant is connected and is
        // either audio-muted or the call is paused; in every other case, including no local
        // participant, the active-call image is used.
        if (localPart != null && localPart.isConnected()
                && (localPart.isAudioMuted() || _call.isPaused())) {
            if (OSUtils.isMac()) {

                img = ImageUtils.getImage("images/Mac_callOnMute.png");
            } else {

                img = ImageUtils
                        .getImage("images/Call_On_HoldMute_16x16.png");
            }
        } else {
            if (OSUtils.isMac()) {
                img = ImageUtils.getImage("images/Mac_Call_active.png");
            } else {

                img = ImageUtils.getImage("images/call/Call.png");
            }
        }
        return img;
    }

    /**
     * Events from both the call and the local participant arrive here, because this object
     * registers with both.
     */
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        final Object newValue = event.getNewValue();
        if ("participantAdded".equals(propertyName)) {
            ParticipantInternal participant = (ParticipantInternal) event
                    .getNewValue();
            // Only the local user's participant is watched, so that mute and pause changes for
            // this user refresh the icon.
            if (participant.isLocalUser()) {
                _localParticipant = participant;
                participant.addPropertyChangeListener(this);
            }
        } else if ("connected".equals(propertyName)) {
            // Covers the case where no "participantAdded" event for the local user was seen before
            // the connection state changed.
            if (_localParticipant == null) {
                _localParticipant = _control.getLocalParticipant();
                _localParticipant.addPropertyChangeListener(this);
            }
            DisplayLoop.getDisplay().asyncExec(new Runnable() {
                public void run() {
                    // Only Boolean.TRUE refreshes the tray; false, or any other value, removes it.
                    if (newValue.equals(Boolean.TRUE))
                        updateTray();
                    else
                        destroyTrayItem();
                }
            });
        } else if ("PARTICIPANT_IS_PAUSED".equals(propertyName)
                || "PARTICIPANT_IS_AUDIO_MUTED".equals(propertyName)
                || "PARTICIPANT_IS_AUDIO_MUTED_BY_MODERATOR".equals(propertyName)
                || "paused".equals(propertyName)) {

            DisplayLoop.getDisplay().asyncExec(new Runnable() {
                public void run() {
                    updateTray();
                }
            });
        }
    }

    public void updateTray() {
        if (_trayItem != null && !_trayItem.isDisposed()) {
            Image img = getImage();
            // The images are compared by reference, so a different Image object loaded from the
            // same file still triggers setImage.
            if (img != _trayItem.getImage()) {
                _trayItem.setImage(img);
            }
            String toolTipText = getToolTipText();
            // A null title leaves the current tooltip in place, and an equal one skips the call.
            if (toolTipText != null
                    && !toolTipText.equals(_trayItem.getToolTipText()))
                _trayItem.setToolTipText(toolTipText);
        }
    }
}
