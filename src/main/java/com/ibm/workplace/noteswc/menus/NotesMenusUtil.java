package com.ibm.workplace.noteswc.menus;

import com.ibm.workplace.noteswc.NotesWcLogger;

import java.util.HashMap;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.actions.RetargetAction;

/**
 * This class has all the static utility methods required for menu creation and deletion
 */
public class NotesMenusUtil
{

	private static ResourceBundle s_bundle1 = null;
	private static ResourceBundle s_bundle2 = null;
	private static IContributionItem s_dummyItem = null;

	// Static construct
	static
	{
		try
		{
			// If either bundle fails to load, the error is logged and the null bundles make
			// getResourceString return the key unchanged.
			s_bundle1 = ResourceBundle.getBundle("com.ibm.workplace.noteswc.menus.notesmenutable");
			s_bundle2 = ResourceBundle.getBundle("com.ibm.workplace.noteswc.menus.ddemenutable");
		}
		catch (Exception e)
		{
			if ( NotesWcLogger.get().isLoggable( Level.SEVERE ) )
			{
				LogRecord rec = new LogRecord( Level.SEVERE, "err.loading.menutable.resource.bundle");
				rec.setLoggerName( NotesWcLogger.get().getName() );
				rec.setResourceBundle( NotesWcLogger.get().getResourceBundle() );
               
				rec.setResourceBundleName( NotesWcLogger.get().getResourceBundleName() );
				rec.setParameters( new Object[] {} );
				rec.setThrown( e );
				NotesWcLogger.get().log( rec );
			}
		}
	}

	private static MenuItem createMenuItem(Menu parent, int flag, String name, int index)
	{
		MenuItem item = null;

		// An index of -1 appends at the end; any other index is tried as an insert position and,
		// if SWT rejects it, the item is appended instead.
		switch (index)
		{
		case -1 :
			item = new MenuItem(parent, flag);
			break;
		default :
			// FIXME: Throwing exception here. Must analyze why.
			// Workaround:
			// Create a simple item for now, if index exception happens
			try
			{
				item = new MenuItem(parent, flag, index);
			}
			catch (Exception e)
			{
				if( NotesWcLogger.get().isLoggable( Level.FINEST ) ) {
					NotesWcLogger.get().finest("NotesMenusUtil::createMenuItem: Exception in MenuItem creation: " + e.getMessage());
				}
				item = new MenuItem(parent, flag);
			}
			break;
		}

		// setText with empty string
		if (name == null)
		{
			name = "";
		}
		item.setText(name);

		return item;
	}

	/**
	 * Creates separator menu item
	 * @param parent parent menu
	 * @param name name of the item
	 * @param index position of the item relative to parent
	 * @return MenuItm
	 */	
	public static MenuItem createSeparator(Menu parent, String name, int index)
	{
		return createMenuItem(parent, SWT.SEPARATOR, name, index);
	}

	/**
	 * Creates a checked type menu item
	 * @param parent parent menu
	 * @param name name of the item
	 * @param index position of the item relative to parent
	 * @return MenuItm
	 */	
	public static MenuItem createCheckedItem(Menu parent, String name, int index)
	{
		return createMenuItem(parent, SWT.CHECK, name, index);
	}

	/**
	 * Creates a cascade type menu item
	 * @param parent parent menu
	 * @param name name of the item
	 * @param index position of the item relative to parent
	 * @return MenuItm
	 */	
	public static MenuItem createCascadeItem(Menu parent, String name,
															int index)
	{
		return createMenuItem(parent, SWT.CASCADE, name, index);
	}

	/**
	 * Creates a basic type menu item
	 * @param parent parent menu
	 * @param name name of the item
	 * @param index position of the item relative to parent
	 * @return MenuItm
	 */	
	public static MenuItem createSimpleItem(Menu parent, String name, int index)
	{
		return createMenuItem(parent, SWT.NONE, name, index);
	}
	
	/**
	 * Creates a push type menu item
	 * @param parent parent menu
	 * @param name name of the item
	 * @param index position of the item relative to parent
	 * @return MenuItm
	 */		
	public static MenuItem createPushItem(Menu parent, String name, int index)
	{
		return createMenuItem(parent, SWT.PUSH, name, index);
	}

	/**
	 * Creates a radio type menu item
	 * @param parent parent menu
	 * @param name name of the item
	 * @param index position of the item relative to parent
	 * @return MenuItm
	 */		
	public static MenuItem createRadioItem(Menu parent, String name, int index)
	{
		return createMenuItem(parent, SWT.RADIO, name, index);
	}
	
	/**
	 * Loads the given key from one of the resource bundles, Notes (mode 1) or DDE (mode 2)
	 * @param key given key
	 * @param mode resource bundle mode
	 */	
	public static String getResourceString(String key, int mode)
	{
		try
		{
			switch (mode)
			{
				case 1 :
				{
					// Modes other than 1 and 2, a missing bundle, and a missing key all return the
					// key itself, which the lookup methods treat as "not found".
					return (s_bundle1 != null ? s_bundle1.getString(key) : key);
				}
				case 2 :
				{
					return (s_bundle2 != null ? s_bundle2.getString(key) : key);
				}
				default :
					break;
			}// end of switch
		}
		catch (MissingResourceException e)
		{
			return key;
		}
		return key;

	}

	/**
	 * Creates if required simpleCotnributionItem whose action does noting. This can be put on Menu
	 * If disabling trcking items of a menu is required. 
	 * @return IContributionItem
	 */	
	public static IContributionItem getDummyAction()
	{
		// One shared item is created lazily and reused by all menus, so removing it from one menu
		// manager works through identity.
		if (s_dummyItem == null)
		{
			Action action = new Action()
			{
				public void run()
				{
				}
			};
			action.setText(" ");
			action.setId("notesDummyAction");
			s_dummyItem = new ActionContributionItem(action);
		}
		return s_dummyItem;
	}

	/**
	 * Clears the notes menu item list given. Removes from parent menu manager, invokes dispose
	 * on underlying contribution item
	 * @param dropDownMenuItems List of menuitem
	 * @see NotesMenuItem
	 * @param parentMenu parent menu manager
	 */	
	public static void clearNotesMenuItemList(List dropDownMenuItems, IMenuManager parentMenu)
	{

		for (int i = 0; i < dropDownMenuItems.size(); i++)
		{
			NotesMenuItem menuItem = (NotesMenuItem) dropDownMenuItems.get(i);
			// Entries without a contribution item or with a submenu take the submenu branch; a
			// null-item entry without a submenu does nothing.
			if (menuItem.getMenuItem() == null || menuItem.hasSubMenu())
			{
				/**
				 * if the menu item has sub menu, recursively removed sub menus
				 */
				if (menuItem.hasSubMenu())
				{
					// remove all sub menu items
					clearNotesMenuItemList(menuItem.getSubMenuItemsAsList(), menuItem.getChildMenu());
					// remove menulistener
					IMenuListener listener = menuItem.getMenuListener();
					// remove all items, put fake item to disable it, in case menu is still open
					if(menuItem.getChildMenu()!=null)
					{
						if(listener!=null)
							menuItem.getChildMenu().removeMenuListener(listener);
						menuItem.getChildMenu().remove(getDummyAction());
					}
					/**
					 * remove the items from the drop down and parent
					 */
					if (!menuItem.isMerged())
					{
						// remove item
						parentMenu.remove(getDummyAction());
						// Merged items belong to another contributor and are left in place; only
						// added items are removed and disposed.
						parentMenu.remove(menuItem.getMenuItem());
						// dispose of the underlying SWT menu items
						menuItem.getMenuItem().dispose();
						menuItem.setMenuItem(null);

						// clean up sub menu
						if(menuItem.getChildMenu()!=null)
						{
							// update so that submenu items are updated
							menuItem.getChildMenu().update(true);	// if not updated manually throws null pointer exception
							menuItem.getChildMenu().dispose();
							menuItem.setChildMenu(null);
						}
						else {
							if ( NotesWcLogger.get().isLoggable( Level.FINE ) )
								NotesWcLogger.get().log( Level.FINE, "The unlikely null value encountered for item: " + menuItem );
						}
					}
				}
			}
			else
			{
				/**
				 * for leaf item
				 */
				if (!menuItem.isMerged())
				{
					// dispose retarget actions before removing the item
					if ((menuItem.getMenuItem()) instanceof NotesActionContributionItem)
					{
						NotesActionContributionItem item = (NotesActionContributionItem) (menuItem.getMenuItem());
						if (item.getAction() instanceof RetargetAction)
						{
							((RetargetAction) (item.getAction())).dispose();
						}
					}
					// remove item from parent
					parentMenu.remove(menuItem.getMenuItem());
					parentMenu.remove(getDummyAction());
					// dispose of the underlying menuItem
					menuItem.getMenuItem().dispose();
					menuItem.setMenuItem(null);
				}
			}// end of if condition
		}// end of for
		// empty the list
		dropDownMenuItems.clear();
	}

	/**
	 * Extracts comma separated values from a String and returns as int[]
	 * @param token string containing values
	 * @return int[] null if an exception is caught 
	 */
	public static int[] getIntArrayFromString(String token)
	{
		int[] valcids = null;

		if (!isEmpty(token))
		{
			StringTokenizer objTokenizer = new StringTokenizer(token, ",");

			// Get the number of tokens for this screen component id.
			int size = objTokenizer.countTokens();
			// Example: "3,7,12" gives {3, 7, 12}. Any non-integer token (including surrounding
			// spaces, since tokens are not trimmed) makes the whole result null; empty input also
			// gives null.
			valcids = new int[size];
			try
			{
				for (int cnt = 0; objTokenizer.hasMoreTokens(); cnt++)
				{
					// get the value child component id for this event
					valcids[cnt] = Integer.parseInt(objTokenizer.nextToken());
				}// end of for
			}
			catch (NumberFormatException e)
			{
				valcids = null;
			}// end of catch

		}// end of if

		return valcids;
	}

	/**
	 * Extracts integer values from given list(containing NotesMenuItem/Integer objects) 
	 * and returns as int[]
	 * @param list list containing integer values
	 * @return int[] null if the list is null or empty
	 */
	public static int[] getIntegerArray(List list)
	{
		int[] valcids = null;

		if (list != null && list.size() > 0)
		{

			valcids = new int[list.size()];
			// Entries that are neither Integer nor NotesMenuItem remain 0 in the array.
			for (int cnt = 0; cnt < list.size(); cnt++)
			{
				Object obj = list.get(cnt);

				if (obj instanceof Integer)
				{
					valcids[cnt] = ((Integer) obj).intValue();
				}
				else
					if (obj instanceof NotesMenuItem)
					{
						valcids[cnt] = ((NotesMenuItem) obj).getItemIndex();
					}
			}// end of for
		}// end of if
		return valcids;
	}

	/**
	 * Getting true/flase from a null string
	 * @param fieldValue value to be converted to boolean
	 * @return boolean
	 */
	public static boolean getBooleanValue(String fieldValue)
	{
		if (isEmpty(fieldValue))
			return false;
		// Only the text "0" means true; every other value, including "1", means false.
		if (fieldValue.trim().compareTo("0") == 0)
			return true;
		else
			return false;

	}
	
	/**
	 * Getting int from a null string
	 * @param fieldValue value to be converted to int
	 * @return int -1 is returned whenener a converstion error occurs or string is empty/null
	 */	
	public static int getIntValue(String fieldValue)
	{
		if (isEmpty(fieldValue))
			return -1;

		int value = -1;
		fieldValue = fieldValue.trim();

		try
		{
			value = Integer.parseInt(fieldValue);
		}
		catch (NumberFormatException e)
		{
			value = -1;

		}

		return value;
	}

	/**
	 * checks for empty, null or "" string 
	 * @param fieldValue string to check
	 * @return boolean
	 */
	public static boolean isEmpty(String fieldValue)
	{
		if (fieldValue == null)
			return true;
		else if (fieldValue.trim().equals(""))
			return true;
		else
			return false;

	}

	// top menu item add/delete info
	public static class TopItemInfo
	{
		public boolean bFound = false;
		public boolean bMerge = false;
		public boolean bHide = false;
		public String id = null;
		public String lastItem = null;
	}

	// cache of looked up top item info, per resource mode and lower-cased name
	private static HashMap topItemMap = new HashMap();
	private static TopItemInfo NULL_TOP = new TopItemInfo();
	
	public static TopItemInfo getTopItemInfo(String name, int mode)
	{
		// Lookups are cached per mode and lower-cased name, so names differing only in case share
		// one entry; NULL_TOP marks a malformed entry and is returned as null. The maps are not
		// synchronized.
		HashMap map = (HashMap)topItemMap.get(new Integer(mode));
		if (map == null)
		{
			map = new HashMap();
			topItemMap.put(new Integer(mode), map);
		}
		
		String key = name.toLowerCase();
		TopItemInfo info = (TopItemInfo)map.get(key);
		if (info == null)
		{
			info = lookupTopItemInfo(name, mode);
			map.put(key, info);
		}
		
		if (info == NULL_TOP)
			return null;
		else
			return info;
	}
	
	private static TopItemInfo lookupTopItemInfo(String name, int mode)
	{
		TopItemInfo result = new TopItemInfo();
		String key = getResourceString(name,mode);
		result.id = key;
		// The unchanged key means no bundle entry: a result with bFound false and id set to the
		// name is returned and cached.
		if (name.equals(key)) {
			return result;
		} else {
			result.bFound = true;
		}
		StringTokenizer st = new StringTokenizer(key, ",");
		int t_count =st.countTokens();
		// entries without exactly 8 fields are treated as not usable
		if (t_count != 8) {
			return NULL_TOP;
		}
		// 0 is name in property file
		st.nextToken();
		result.bMerge = getBooleanValue(st.nextToken());
		result.bHide = getBooleanValue(st.nextToken());
		String id = st.nextToken().trim();
		String lastItem = null;
		int pos;
		if ((pos = id.indexOf("&")) != -1) {
			lastItem = id.substring(pos+1);
			id = id.substring(0,pos);
		}
		result.id = id;
		result.lastItem = lastItem;
		return result;
    }
	
	// child menu add/delete info
	public static class ChildItemInfo
	{
		public boolean bFound = false;
		public String id = null;
		public String topMenu1 = null;
		public String topMenu2 = null;
		public boolean bMerge = false;
		public boolean bHide = false;
		public boolean bReplace = false;
		public boolean bPrefix = false;
		public boolean bRetarget = false;
		public boolean bBefore = false;
	}

	private static HashMap childItemMap = new HashMap();
	private static ChildItemInfo NULL_ITEM = new ChildItemInfo();
	
	public static ChildItemInfo getChildItemInfo(String name, int mode)
	{
		HashMap map = (HashMap) childItemMap.get(new Integer(mode));
		if (map == null)
		{
			map = new HashMap();
			childItemMap.put(new Integer(mode), map);
		}
		
		String key = name.toLowerCase();
		ChildItemInfo info = (ChildItemInfo) map.get(key);
		if (info == null)
		{
			info = lookupChildItemInfo(name, mode);
			map.put(key, info);
		}
		
		if (info == NULL_ITEM)
			return null;
		else
			return info;
	}
	
	private static ChildItemInfo lookupChildItemInfo(String name, int mode)
	{
		ChildItemInfo result = new ChildItemInfo();
		
		String key = getResourceString(name,mode);
		result.id = key;
		if (name.equals(key)) {
			return result;
		} else {
			result.bFound = true;
		}
		StringTokenizer st = new StringTokenizer(key, ",");
		int t_count =st.countTokens();
		// entries without exactly 8 fields are treated as not usable
		if (t_count != 8) {
				return NULL_ITEM;
		}
		// 0 is name in property file
		String id = st.nextToken();
		result.bMerge = getBooleanValue(st.nextToken());
		result.bHide = getBooleanValue(st.nextToken());
		String topMenus = st.nextToken().trim();
		result.bReplace = getBooleanValue(st.nextToken());
		result.bPrefix = getBooleanValue(st.nextToken());
		result.bRetarget = getBooleanValue(st.nextToken());
		result.bBefore = getBooleanValue(st.nextToken());
		String topMenu2 = null;
		int pos;
		if ((pos = topMenus.indexOf("|")) != -1) {
			topMenu2 = topMenus.substring(pos+1);
			topMenus = topMenus.substring(0,pos);
		}
		result.topMenu1 = topMenus;
		result.topMenu2 = topMenu2;
		result.id = id; 
		return result;
	}
}
