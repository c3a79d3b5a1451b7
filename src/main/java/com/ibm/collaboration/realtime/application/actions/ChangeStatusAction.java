package com.ibm.collaboration.realtime.application.actions;

import com.ibm.collaboration.realtime.im.community.CommunityLifecycleEvent;
import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

/**
 * This class just does the job of merely changing the status in the action
 */
public abstract class ChangeStatusAction extends Action implements IMenuListener
{
	/**
	 * Built lazily on the first getMenuCreator call and then reused, so the drop-down is always
	 * bound to the status returned at that first call.
	 */
	private IMenuCreator changeStatusMenuCreator;

	/**
	 * CTOR
	 */
	public ChangeStatusAction()
	{
		// A null text with AS_DROP_DOWN_MENU makes this a drop-down action; the text is refreshed
		// later through TEXT property changes.
		super(null, Action.AS_DROP_DOWN_MENU);

		// Register a Community listener for login and logout events
		CommunityUtil.registerCommunityListener(new CommunityAdapter());
	}

	/**
	 * Set my status
	 */
	public void run()
	{
		// The status comes from the subclass, so pressing the button applies that one status
		// globally rather than a value picked from the menu.
		CommunityUtil.setGlobalStatus(getStatus());
	}

	/**
	 * We need this implemented do show the drop down
	 * 
	 * @see org.eclipse.jface.action.IAction#getMenuCreator()
	 */
	public IMenuCreator getMenuCreator()
	{
		if (changeStatusMenuCreator == null)
			changeStatusMenuCreator = new ChangeStatusMenuCreator(getStatus());

		return changeStatusMenuCreator;
	}

	/**
	 * All subclases must deliver the status to be attached to thi action
	 */
	protected abstract String getStatus();

	/**
	 * Determines if the the action is enabled
	 */
	public boolean isEnabled()
	{
		// Enablement is worked out on every call instead of being stored, so it follows login
		// state as soon as listeners re-query it.
		return CommunityUtil.isAnyCommunityLoggedIn();
	}

	/**
	 * This will be called before the drop down appears. We will refresh the enable state to that is is correctly
	 * rendered
	 */
	public void menuAboutToShow(IMenuManager manager)
	{
		// Null old and new values only tell listeners to query isEnabled again, because no enabled
		// flag is held here.
		firePropertyChange(IAction.ENABLED, null, null);

		// We need to indicate that the selection has changed. This ensures that the
		// radio action is properly displayed.
		firePropertyChange(IAction.CHECKED, null, null);
	}

	/**
	 * When the community is logged out or logged in, change the text on this action
	 */
	private class CommunityAdapter extends CommunityListenerAdapter
	{
		public void handleCommunityLifecycleEvent(CommunityLifecycleEvent event)
		{
			// Lifecycle event types 1 and 3
			if (1 == event.getType()
				|| 3 == event.getType())
			{
				// Firing with the current text makes contributions redraw the label after a
				// lifecycle change; other event types are ignored.
				firePropertyChange(IAction.TEXT, null, getText());
			}
		}
	}

}
