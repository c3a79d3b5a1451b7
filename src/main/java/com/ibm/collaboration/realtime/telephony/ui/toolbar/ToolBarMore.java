/*
 * Drop-down toolbar action that fills its menu with the call actions contributed under the extras
 * path. It is shown only while the call allows more actions and the local user is not paused.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.extension.MenuEnabledCallAction;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Menu;

/**
 * Toolbar action for the "More" drop down menu.
 * 
 * @see MenuEnabledCallAction
 * 
 */
public class ToolBarMore extends MenuEnabledCallAction {

    private static final Logger _logger = Logger.getLogger(ToolBarMore.class.getName());

    /**
     * Creates a "More" drop down menu in the call toolbar.
     * 
     */
    public ToolBarMore() {
        // AS_DROP_DOWN_MENU is the JFace action style for a tool item with an attached drop-down
        // menu.
        super(IAction.AS_DROP_DOWN_MENU);
    } // ToolBarMore
    
    @Override
    public void addMenuItems(Menu parentMenu) {

        // Menu entries come from the call actions contributed under the extras path for this
        // action's control.
        ActionUtils.addCallActionMenuItemsWithPath(parentMenu, getControl(), "extras", false);
    }

    public String getText() {
        return SwtUtils.removeMnemonic(Messages.more_actions);
    }

    public String getToolTipText() {
        return Messages.more_action;
    }

    @Override
    public boolean isVisible() {
    	// Hidden while the local user is paused, and otherwise visible exactly when enabled.
    	if (isLocalUserPaused())
        	return false;
    	
        return isEnabled();
    }

    @Override
    public boolean isEnabled() {
        if (super.isEnabled() == false) {
            return false;
        }
        
        Call call = getCall();
        // Connection state is looked up by call id through CallHandler and combined with the call
        // in the shared ActionUtils rule.
        return ActionUtils.isMoreActionsEnabled(call, CallHandler.isCallConnected(call.getId()));
    }
} // ToolBarMore
