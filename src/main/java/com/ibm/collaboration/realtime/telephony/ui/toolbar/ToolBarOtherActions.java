/*
 * Toolbar action that acts as its own menu creator and builds a pop-up menu with Chat and Invite
 * Others entries, plus Instant Meeting when that action is registered. Each getMenu call disposes
 * the previous menu, creates a new one, attaches a listener and fills it. The single menu field is
 * shared by both getMenu overloads, run and the listener. Each item copies the target action's
 * menu text and enabled state when it is built, and runs that action when selected.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;

public class ToolBarOtherActions extends CallAction implements IMenuCreator
{
	public static final String ACTION_ID = "com.ibm.collaboration.realtime.telephony.ui.ToolBarOtherActions";
	private Menu	menu	= null;
	
	public ToolBarOtherActions()
	{
		super();
		// Registering this object as the menu creator is what lets JFace call getMenu when the
		// drop-down is opened.
		this.setMenuCreator(this);
		super.setId(ACTION_ID);
	}

	public void run() {
		// run asks for a menu under the active workbench window's shell, which rebuilds it, and
		// places it just below the tool item.
		Rectangle bounds = getToolItemBounds();
		
		Menu menu = getMenu(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		if (bounds != null && menu != null)
		{
			menu.setLocation(bounds.x, bounds.y + bounds.height);
			menu.setEnabled(true);					
		}
	}
	
	public String getText()
	{
		return SwtUtils.removeMnemonic(Messages.other_actions);
	}

	public boolean isVisible()
	{
		return true;
	}
	
	public boolean isEnabled()
	{
		if (super.isEnabled() == false) {
			return false;
		}
		
		Call call = getCall();
		return ActionUtils.isOtherActionsEnabled(call, CallHandler.isCallConnected(call.getId()));
	}

	public Menu getMenu(Control parent) 
	{		
		// Only one menu is kept: the previous one is disposed before a new one is created, so a
		// menu reference obtained earlier becomes unusable after the next call.
		if (menu != null)
			menu.dispose();
			
		menu = new Menu(parent);
		
		initMenu();
		populateMenu(menu);
		
		return menu;
	}
	

	
	private void populateMenu(Menu menu) 
	{

		CallAction chat_action = getActionForMenuItem("com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarChat");
		final CallAction chatAction = chat_action;
		// Each item's enabled flag is a snapshot taken while the menu is built and does not follow
		// later changes to the action.
		MenuItem chatItem = new MenuItem(menu, 64);
		chatItem.setText(chat_action.getMenuText());
        chatItem.setEnabled(chat_action.isEnabled());
		chatItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				chatAction.run();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		CallAction inviteOthers_action = getActionForMenuItem("com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarInviteOthers");
		final CallAction inviteAction = inviteOthers_action;
		MenuItem inviteItem = new MenuItem(menu, 64);
		inviteItem.setText(inviteOthers_action.getMenuText());
        inviteItem.setEnabled(inviteOthers_action.isEnabled());
		inviteItem.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				inviteAction.run();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// Instant Meeting comes from a separate action that may be absent, so its item is added
		// only when the lookup returns an action.
		CallAction instantMeeting_action = getActionForMenuItem("com.ibm.collaboration.telephony.ui.meetings.call.ui.actions.ToolBarInstantMeeting");
		if (instantMeeting_action != null) {
			final CallAction instantMeetingAction = instantMeeting_action;
			MenuItem instantMeetingItem = new MenuItem(menu, 64);
			instantMeetingItem.setText(instantMeeting_action.getMenuText());
			instantMeetingItem.setEnabled(instantMeeting_action.isEnabled());
			instantMeetingItem.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					instantMeetingAction.run();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}

		// The menu is placed directly under the tool item when its bounds are known, and it is
		// made visible at the end of every build.
		Rectangle bounds = getToolItemBounds();
		
		if (bounds != null)
			menu.setLocation(bounds.x, bounds.y + bounds.height);
		
		menu.setVisible(true);	
	}

	private void initMenu() { 				
		menu.addMenuListener(new MenuListener() {
			
			@Override
			public void menuShown(MenuEvent menuevent) {				
				// The menu is repopulated only when the shown menu has a parent menu, meaning it
				// is used as a cascade; the old items are disposed first so entries are not
				// duplicated.
				if (!(menuevent.getSource() instanceof Menu))
					return;

				Menu parentmenu = ((Menu)menuevent.getSource()).getParentMenu();

				if (parentmenu != null)	
				{
					MenuItem[] items = menu.getItems();
					for (int i = 0; (items != null && i < items.length); i++)
					{
						items[i].dispose();						
					}
					populateMenu(menu);
				}				
			}
			
			@Override
			public void menuHidden(MenuEvent menuevent) {

			}
		});
		
		
	}

	@Override
	public Menu getMenu(Menu parent) {
		if (menu != null)
			menu.dispose();
		
		menu = new Menu(parent);
    	
		initMenu();
		populateMenu(menu);

		
		return menu;
	}
	
	
	public Menu getMenu() {
		
		return menu;
	}


}
