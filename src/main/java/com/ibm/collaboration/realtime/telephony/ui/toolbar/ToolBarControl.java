/*
 * Supplies the moderator controls dropdown for conference calls: muting or unmuting everyone and
 * locking or unlocking the call. The constructor registers the action as its own menu creator, so
 * addMenuItems fills the dropdown from the live call state each time it is built. isEnabled defers
 * to an action-modify delegate when one is set; otherwise it requires a call with a local
 * participant and leaves the final answer to ActionUtils. isVisible requires a connected
 * conference, an unpaused local user who is moderator, and support for at least one of the
 * lockCall or muteCall capabilities.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.extension.MenuEnabledCallAction;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ToolBarControl extends MenuEnabledCallAction
{
	private static final Logger _logger = Logger.getLogger(ToolBarControl.class.getPackage().getName());
	public static final String ACTION_ID = "com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarControl";

	public ToolBarControl()
	{
		super();
		// Makes this action supply its own dropdown, so addMenuItems is the source of the menu
		// entries.
		setMenuCreator(this);
		super.setId(ACTION_ID);
	}

	public int getAccelerator()
	{
		return SWT.CTRL | 'M'; 
	}

	public boolean isEnabled()
	{
		// When a delegate is present, it decides alone and none of the checks below run.
		if (getActionModifyDelegate() != null)
		{
			return getActionModifyDelegate().isEnabled(this);
		}
		if (!super.isEnabled())
		{
			return false;
		}

		Call call = getCall();
		if (call == null){
			return false;
		}
		else
		{
			Participant user = null;
			try
			{
				user = call.getLocalParticipant();
				if (user == null){
					return false;
				}
				
			}
			catch (TelephonyServiceException e)
			{
				// A failure to look up the local participant disables the action instead of
				// propagating.
				return false;
			}
			boolean isModerator = false;
			if (user != null)
			{
				isModerator = user.isModerator();
			}
			// Connection state, moderator status and whether the window is a conference are all
			// handed over for the final decision.
			return ActionUtils.isControlAllowed(call, CallHandler.isCallConnected(call.getId()), isModerator, isConference());
		}
	}

	public ImageDescriptor getImageDescriptor()
	{
		ImageDescriptor img = null;
		if (!isEnabled())
		{
			img = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Moderator_16x18_d.png");
		}
		else
		{
			img = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Moderator_16x18.png");
		}
		if (SwtUtils.usingHighContrast())
		{
			img = SwtUtils.getScaledImageDescriptor(img);
		}
		return img;
	}

	public String getToolTipText()
	{
		return Messages.moderator_control;
	}

	public String getMenuText()
	{
		return Messages.menu_moderator_controls;
	}

	public boolean isVisible()
	{
		Call call = getCall();
		// The null check on call comes first, so isConnected is never read on a missing call.
		if (call != null && !isLocalUserPaused() && getControl().isConference() && call.isConnected())
		{
			if (TelephonyUtil.isModerator(call.getId()) && isAnyOperationAvailable(call))
			{
				return true;
			}
		}
		return false;
	}

	private boolean isAnyOperationAvailable(Call call)
	{
		// Returns false only when neither capability is supported; one of them is enough to keep
		// the menu useful.
		if (!call.isCapabilitySupported("lockCall") && !call.isCapabilitySupported("muteCall"))
		{
			return false;
		}
		return true;
	}

	public void addMenuItems(Menu menu)
	{
		Call call = getCall();
		// Without a call or an id, no items are added and the menu stays empty.
		if (call == null || call.getId() == null){
			return;
		}
		boolean isModerator = false;
		try{
			Participant user = call.getLocalParticipant();
			if (user == null){
				return;
			}
			isModerator = user.isModerator();
		}catch(Exception e)
		{
			if (_logger.isLoggable(Level.SEVERE))
			{
				_logger.log(Level.SEVERE, e.getMessage(), e);
			}
			return;
		}

		// The mute and unmute entries appear together, and only for a moderator on a call that
		// supports muteCall.
		if (isModerator && call != null && call.isCapabilitySupported("muteCall"))
		{
			MenuItem item = new MenuItem(menu, SWT.CASCADE);
			item.setText(Messages.menu_mute_all);
			item.addSelectionListener(new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e)
				{
					try
					{
						// The listener uses the call captured when the menu was built; a failure
						// is logged and otherwise ignored.
						call.muteCall();
					}
					catch (TelephonyServiceException e1)
					{
						if (_logger.isLoggable(Level.SEVERE))
						{
							_logger.log(Level.SEVERE, e1.getMessage(), e1);
						}
					}
				}

				public void widgetDefaultSelected(SelectionEvent e)
				{
				}
			});

			item = new MenuItem(menu, SWT.CASCADE);
			item.setText(Messages.menu_unmute_all);
			item.addSelectionListener(new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e)
				{
					try
					{
						call.unmuteCall();
					}
					catch (TelephonyServiceException e1)
					{
						if (_logger.isLoggable(Level.SEVERE))
						{
							_logger.log(Level.SEVERE, e1.getMessage(), e1);
						}
					}
				}

				public void widgetDefaultSelected(SelectionEvent e)
				{
				}
			});
		}

		// Unlike muting, the lock entry is not gated on moderator status here.
		if (call.isCapabilitySupported("lockCall"))
		{
			// Only one lock entry is shown, chosen from the current state: unlock when locked,
			// lock otherwise.
			if (call.isLocked())
			{
				MenuItem item = new MenuItem(menu, SWT.CASCADE);
				item.setText(Messages.menu_unlock_call);
				item.addSelectionListener(new SelectionListener()
				{
					public void widgetSelected(SelectionEvent e)
					{
						try
						{
							call.unlockCall();
						}
						catch (TelephonyServiceException e1)
						{
							if (_logger.isLoggable(Level.SEVERE))
							{
								_logger.log(Level.SEVERE, e1.getMessage(), e1);
							}
						}
					}

					public void widgetDefaultSelected(SelectionEvent e)
					{
					}
				});
			}
			else
			{
				MenuItem item = new MenuItem(menu, SWT.CASCADE);
				item.setText(Messages.menu_lock_call);
				item.addSelectionListener(new SelectionListener()
				{
					public void widgetSelected(SelectionEvent e)
					{
						try
						{
							call.lockCall();
						}
						catch (TelephonyServiceException e1)
						{
							if (_logger.isLoggable(Level.SEVERE))
							{
								_logger.log(Level.SEVERE, e1.getMessage(), e1);
							}
						}
					}

					public void widgetDefaultSelected(SelectionEvent e)
					{
					}
				});
			}
		}
	}

}
