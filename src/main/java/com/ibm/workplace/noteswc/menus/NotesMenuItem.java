package com.ibm.workplace.noteswc.menus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

/**
 * Model class to represent Menu items.
 */

public class NotesMenuItem
{

	private int _id;
	private String _name;
	private IContributionItem _menuItem;
	private IMenuManager _childMenu;
	private IMenuListener _menuListener;
	private int _topMenuIndex;
	private int _itemIndex;
	private boolean _isDisabled;
	private boolean _isChecked;
	private boolean _isSeparator;
	private boolean _hasSubMenu;
	private boolean _isMerged;
	private List _subMenuItems;
	private String _idStr;

	public NotesMenuItem()
	{

	}

	/**
	 * Both constructors leave the string id and submenu list unset until their setters are called.
	 */
	protected NotesMenuItem(String name, int id)
	{
		_name = name;
		_id = id;
	}

	protected NotesMenuItem(int id)
	{
		_id = id;
	}

	/**
	 * Gets the Id for Menu item.
	 * 
	 * @return int id
	 */
	public int getId()
	{
		return _id;
	}

	/**
	 * Sets the Id for Menu item
	 * 
	 * @param id
	 *            Id of menu item
	 */
	public void setId(int id)
	{
		_id = id;
	}

	/**
	 * Gets the string Id for Menu item.
	 * 
	 * @return String Id
	 */
	public String getIdStr()
	{
		return _idStr;
	}

	/**
	 * Sets the string id for Menu item
	 * 
	 * @param idStr
	 *            string id of menu item
	 */
	public void setIdStr(String idStr)
	{
		_idStr = idStr;
	}

	/**
	 * Gets underlying IContributionItem
	 */
	public IContributionItem getMenuItem()
	{
		return _menuItem;
	}

	/**
	 * Sets IContributionItem for Menu item.
	 * 
	 * @param menuItem
	 *            IContributionItem
	 */
	public void setMenuItem(IContributionItem menuItem)
	{
		_menuItem = menuItem;
	}

	/**
	 * Gets name of the menu
	 * 
	 * @return String
	 */
	public String getName()
	{
		// Never returns null: a missing name is replaced by, and stored as, an empty string.
		if (_name == null)
		{
			_name = "";
		}
		return _name;
	}

	/**
	 * Sets name for the menu
	 * 
	 * @param string
	 *            name of menu
	 */
	public void setName(String string)
	{
		_name = string;
	}

	/**
	 * Gets Item index
	 */
	public int getItemIndex()
	{
		return _itemIndex;
	}

	/**
	 * Sets the Item index
	 * 
	 * @param itemIndex
	 */
	public void setItemIndex(int itemIndex)
	{
		_itemIndex = itemIndex;
	}

	/**
	 * Gets Top Menu index
	 */
	public int getTopMenuIndex()
	{
		return _topMenuIndex;
	}

	/**
	 * Changes the top menu index of this item
	 */
	public void setTopMenuIndex(int topMenuIndex)
	{
		// Negative indexes are clamped to 0.
		if (topMenuIndex < 0)
			_topMenuIndex = 0;
		else
			_topMenuIndex = topMenuIndex;
	}

	public boolean isSeparator()
	{
		return _isSeparator;
	}

	public void setSeparator(boolean b)
	{
		_isSeparator = b;
	}

	public boolean hasSubMenu()
	{
		return _hasSubMenu;
	}

	/**
	 * Always replaces the submenu list with a new empty one, even when b is false, so earlier
	 * submenu items are dropped.
	 */
	public void setHasSubMenu(boolean b)
	{
		_hasSubMenu = b;
		_subMenuItems = new ArrayList(1);
	}

	public boolean isChecked()
	{
		return _isChecked;
	}

	public void setChecked(boolean checked)
	{
		_isChecked = checked;
	}

	
	public boolean isDisabled()
	{
		return _isDisabled;
	}

	public void setDisabled(boolean disabled)
	{
		_isDisabled = disabled;
	}
	
	/**
	 * Adds a sub menu item to the caller of this method.
	 */
	public void addSubMenuItem(NotesMenuItem menuItem)
	{
		// Sub items are accepted only after setHasSubMenu has created the list; before that, and
		// for null items, the call does nothing.
		if (_subMenuItems != null)
		{
			if (menuItem != null)
				_subMenuItems.add(menuItem);
		}
	}

	/**
	 * Gets sub menu items
	 */
	public NotesMenuItem[] getSubMenuItems()
	{
		// Returns null, not an empty array, when setHasSubMenu was never called.
		if (_subMenuItems != null)
		{
			NotesMenuItem[] subMenu = new NotesMenuItem[_subMenuItems.size()];
			_subMenuItems.toArray(subMenu);
			return subMenu;
		}

		return null;
	}

	/**
	 * Returns the live list, not a copy, so callers can clear it directly.
	 */
	protected List getSubMenuItemsAsList()
	{
		return _subMenuItems;
	}

	/**
	 * Gets reference to the Child menu.
	 * 
	 * @return MenuManager
	 */
	public IMenuManager getChildMenu()
	{
		return _childMenu;
	}

	/**
	 * Sets reference to the Child menu.
	 */
	public void setChildMenu(IMenuManager menu)
	{
		_childMenu = menu;
	}
	
	
	/**
	 * Gives "[name,id,itemIndex,topMenuIndex]"; the raw field is used, so an unset name prints as
	 * "null".
	 */
	public String toString()
	{
		final String separator = ",";
		StringBuffer textBuffer = new StringBuffer(9);
		textBuffer.append("[");
		textBuffer.append(_name);
		textBuffer.append(separator);
		textBuffer.append(_id);
		textBuffer.append(separator);
		textBuffer.append(_itemIndex);
		textBuffer.append(separator);
		textBuffer.append(_topMenuIndex);
		textBuffer.append("]");

		return textBuffer.toString();
	}

	/**
	 * Returns true if a merge item has been merge with another contributor 
	 * item, otherwise it returns false, indicating that the item has been added.
	 * 
	 * @return  boolean
	 */
	public boolean isMerged()
	{
		return _isMerged;
	}
	
	/**
	 * Sets isMerged flag
	 * 
	 * @param isMerged
	 */
	public void setMerged(boolean isMerged)
	{
		_isMerged = isMerged;
	}
	
	/**
	 * Sets IMenuListener for the menu item if it has sub menu.
	 */
	public void setMenuListener(IMenuListener listener)
	{
		_menuListener = listener;	
	}
	
	/**
	 * Gets IMenuListener of the menu item if it has sub menuu.
	 */
	public IMenuListener getMenuListener()
	{
		return _menuListener;
	}
}
