package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.EndCallForEveryoneDialog;
import com.ibm.collaboration.realtime.telephony.ui.extension.MenuEnabledCallAction;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/*
 * The toolbar End Call button is more than a single button. It is a menu button listing the options
 * to leave the call and to end the call for everyone.
 */
public class ToolBarCallMenu extends MenuEnabledCallAction {
	public static final String ACTION_ID = "com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarCallMenu";
	
	/**
	 * Shares the logger of ToolBarCall's package, which is this same package.
	 */
	static final Logger _logger = Logger.getLogger(ToolBarCall.class.getPackage().getName());
	
	public ToolBarCallMenu() {
	}
	
	public String getToolTipText() {
		String toolTip = Messages.tooltip_leave_call;
		
		if (getControl() != null && getCall() != null) {
			if(getControl().isConference()) {
				if (TelephonyUtil.isModerator(getCall().getId())) {
					toolTip = Messages.tooltip_end_call;
				}
			}
		}
		return toolTip;
	}

	/**
	 * Enabled exactly in the case where ToolBarCall disables itself: a conference the local user
	 * moderates whose call supports leaving, with the base action enabled.
	 */
	public boolean isEnabled() {
		if (getControl() == null || getCall() == null) {
			return false;
		}
		if (super.isEnabled() && getControl().isConference() &&
			(TelephonyUtil.isModerator(getCall().getId()) && 
		    getCall().isCapabilitySupported("leaveCall"))) { //$NON-NLS-1$
			return true;
		} 
		
		return false;
	}
	
	public boolean isVisible() {
		return isEnabled();
	}

	/**
	 * Adds the option to leave the call when the call supports it, and the option
	 * to end the call for everyone when the local user moderates a conference.
	 */
	public void addMenuItems(Menu menu) {
		if (getControl() != null && getCall() != null) {
			
			if(getCall().isCapabilitySupported("leaveCall") == true) { //$NON-NLS-1$
			    MenuItem leaveMenuItem = new MenuItem(menu, SWT.NONE);
			    leaveMenuItem.setText(Messages.menu_leave_call);
			    leaveMenuItem.addSelectionListener(new SelectionAdapter() {
			    	public void widgetSelected(SelectionEvent event) {
			    		if (_logger.isLoggable(Level.FINE)) {
			    			_logger.fine("Leave call option selected");
			    		}
			    		
						getControl().stopCall(getCall(), true);
					}
			     });
			}
		
			//If not a multiparty call, just leave the call. If multiparty and the local user is a moderator 
			//ask if the call should be ended for everyone. 
			if (getControl().isConference()) {
				if (TelephonyUtil.isModerator(getCall().getId())) {
				    MenuItem endMenuItem = new MenuItem(menu, SWT.NONE);
				    endMenuItem.setText(Messages.menu_end_call_for_everyone);
				    endMenuItem.addSelectionListener(new SelectionAdapter() {
				    	public void widgetSelected(SelectionEvent event) {
				    		if (_logger.isLoggable(Level.FINE)) {
				    			_logger.fine("End call for everyone option selected");
				    		}
				    		
				    		EndCallForEveryoneDialog dialog = new EndCallForEveryoneDialog(getControl().getControlShell());
				    		int returnCode = dialog.open();
				    		if (returnCode == EndCallForEveryoneDialog.END_CALL_ID) {
				    			getControl().stopCall(getCall(), false);
				    		}
				    	}
				      });
				}
			}
		}
	}
}
