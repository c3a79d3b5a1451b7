/*
 * Toggles the participant area of the call window between collapsed and shown. run queues a UIJob
 * so the widget changes happen on the UI thread; the job flips the area, refreshes the window and
 * fires HANDLED. The tooltip, menu text and image all read the same collapsed state: while
 * collapsed they show restore wording and the down arrow, otherwise collapse wording and the up
 * arrow. The action is enabled and visible only in a call window that is not a video call.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.ui.progress.UIJob;

/**
 * This class is responsible for collapsing and restoring the participant
 * area of the call window
 */
public class ToolBarCollapse extends CallAction
{
	private static final Logger _logger = Logger.getLogger(ToolBarCollapse.class.getPackage().getName());
	public static final String ACTION_ID = "com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarCollapse";

	public void run()
	{
		UIJob job = new UIJob("collapse/expand call window")
		{
			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				// Checked inside the job, so the control is tested when the job runs; outside a
				// call window the job ends with CANCEL_STATUS and fires nothing.
				if (ToolBarCollapse.this.isControlCallWindow())
				{
					CallWindow cw = (CallWindow)ToolBarCollapse.this.getControl();
					if (cw != null)
					{
						if (cw.isParticipantAreaCollapsed())
						{
							cw.displayParticipantArea(true);
						}
						else
						{
							cw.displayParticipantArea(false);
						}
						// Refreshes the window after the flip so it shows the new layout.
						cw.updateCallWindowUI();
					}
					else
					{
						if (_logger.isLoggable(Level.WARNING))
						{
							_logger.warning(LogMessages.could_not_find_active_call);
						}
					}
					// Fired even when no window was found, as long as the control is a call
					// window.
					firePropertyChange(HANDLED, null, null);
					return Status.OK_STATUS;
				}
				return Status.CANCEL_STATUS;
			}
		};
		job.schedule();
	}

	public int getAccelerator()
	{
		return SWT.CTRL | 'W';
	}

	public String getToolTipText()
	{
		if (isControlCallWindow())
		{
			CallWindow cw = (CallWindow)getControl();
			if (cw != null && cw.isParticipantAreaCollapsed())
			{
				return Messages.tooltip_restore_call_window;
			}

			return Messages.tooltip_collapse_call_window;
		}
		// Outside a call window there is no tooltip; getMenuText behaves the same way.
		return null;
	}

	public String getMenuText()
	{
		if (isControlCallWindow())
		{
			CallWindow cw = (CallWindow)getControl();
			if (cw != null && cw.isParticipantAreaCollapsed())
			{
				return Messages.menu_restore_call_window;
			}
			return Messages.menu_collapse_call_window;
		}
		return null;
	}

	public boolean isEnabled()
	{
		if (isControlCallWindow())
		{
			CallWindow cw = (CallWindow)getControl();
			// Video calls never offer collapse, and because isVisible returns isEnabled, the
			// button is hidden for them too.
			if (cw == null || cw.isVideoCall())
			{
				return false;
			}
			return true;
		}
		return false;
	}

	public String getId()
	{
		return ToolBarCollapse.ACTION_ID;
	}

	public void dispose()
	{
	}

	public ImageDescriptor getImageDescriptor()
	{
		ImageDescriptor img = null;
		if (isControlCallWindow())
		{
			CallWindow cw = (CallWindow)getControl();
			if (cw != null && cw.isParticipantAreaCollapsed())
			{
				img = TelephonyUIPlugin.getDefault().getImageDescriptor("images/hide_show_down.png");
			}
			else
			{
				img = TelephonyUIPlugin.getDefault().getImageDescriptor("images/hide_show_up.png");
			}
			if (SwtUtils.usingHighContrast())
			{
				img = SwtUtils.getScaledImageDescriptor(img);
			}
		}
		// Stays null outside a call window.
		return img;
	}

	public boolean isVisible()
	{
		return isEnabled();
	}
}
