package com.ibm.workplace.noteswc.menus;

import java.util.ArrayList;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.MenuManager;

//This class represents a Notes root menu.
public class NotesTopMenuItem {
	private String _name;
	private int _id;
	private int _topMenuIndex;
	private IMenuListener _topMenuListener;
	private MenuManager _topMenu;
	private ArrayList _childMenuItems;
	private boolean _isMerged;
	private boolean _isAdded = true;

	public NotesTopMenuItem(String name, int id) {
		_name = name;
		_id = id;
		// Starts with room for one child; addChildMenuItem grows it as needed.
		_childMenuItems = new ArrayList(1);
	}
	
	/**
	 * Leaves the child list null, so getChildMenuItems and addChildMenuItem throw
	 * NullPointerException until setChildMenuItems supplies a list.
	 */
	public NotesTopMenuItem() {
	}

	/**
	 * Returns a fresh array each call, so callers can't change the backing list through it; the
	 * cast fails if any element is not a NotesMenuItem.
	 */
	public NotesMenuItem[] getChildMenuItems() {
		NotesMenuItem[] ars = new NotesMenuItem[_childMenuItems.size()];
		ars = (NotesMenuItem[]) _childMenuItems.toArray(ars);
		return ars;
	}
	
	/**
	 * Stores the caller's list as is, so later changes to it show through this item.
	 */
	public void setChildMenuItems(ArrayList l) {
		_childMenuItems = l;
	}
	
	/**
	 * Returns the live list; changes made through it alter this item's children directly.
	 */
	protected ArrayList getChildMenuItemsAsList(){
	    return _childMenuItems;
	}

	/**
	 * @return Returns the _id.
	 */
	public int getId() {
		return _id;
	}
	
	/**
	 * @param id The _id to set.
	 */
	public void setId(int id) {
		this._id = id;
	}

	/**
	 * @return Returns the _name.
	 */
	public String getName() {
		return _name;
	}
	
	/**
	 * @param name The _name to set.
	 */
	public void setName(String name) {
		this._name = name;
	}

	/**
	 * @return Returns the _topMenu.
	 */
	public MenuManager getTopMenu() {
		return _topMenu;
	}
	
	/**
	 * @param menu The _topMenu to set.
	 */
	public void setTopMenu(MenuManager menu) {
		_topMenu = menu;
	}

	/**
	 * @return Returns the _topMenuListener.
	 */
	public IMenuListener getTopMenuListener() {
		return _topMenuListener;
	}
	
	/**
	 * @param listener The _topMenuListener to set.
	 */
	public void setTopMenuListener(IMenuListener listener) {
		_topMenuListener = listener;
	}

	/**
	 * @return Returns the _topMenuIndex.
	 */
	public int getTopMenuIndex() {
		return _topMenuIndex;
	}
	
	/**
	 * @param menuIndex The _topMenuIndex to set.
	 */
	public void setTopMenuIndex(int menuIndex) {
		_topMenuIndex = menuIndex;
	}

	/**
	 * @param info The child menu item to add; null is ignored.
	 */
	public void addChildMenuItem(Object  info) {
		if(info != null) {
			_childMenuItems.add(info);
		}
	}

	/**
	 * Formats as "[name,id,topMenuIndex]", for example "[File,5,0]"; a null name prints as "null".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(7);
		String delim = ",";
		
		sb.append("[");
		sb.append(_name);
		sb.append(delim);
		sb.append(_id);
		sb.append(delim);
		sb.append(_topMenuIndex);
		sb.append("]");
		
		return sb.toString();
	}

	/**
	 * @return the _isMerged
	 */
	public boolean isMerged() {
		return _isMerged;
	}

	/**
	 * @param merged_ the _isMerged to set
	 */
	public void setMerged( boolean merged_) {
		_isMerged = merged_;
	}

	/**
	 * @return the _isAdded
	 */
	public boolean isAdded() {
		return _isAdded;
	}

	/**
	 * @param added_ the _isAdded to set
	 */
	public void setAdded( boolean added_) {
		_isAdded = added_;
	}
}
