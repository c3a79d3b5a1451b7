package com.ibm.workplace.noteswc.menus;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.IMenuService;

/**
 * Top-level menu manager that always reports itself static and clean, keeps its own key/value
 * data, and pulls menu contributions registered under "menu:" plus its id.
 */
public class NotesTopMenuManager extends MenuManager {
	/**
	 * Per-menu data; null keys are dropped by setData, while null values are stored.
	 */
	private Map _table = new HashMap(2);
	private IMenuService _menuService = null;
	/**
	 * Constructor for NotesTopMenuManager.
	 * 
	 * @param menuText_
	 */
	public NotesTopMenuManager(String menuText_) {
		super(menuText_);

	}
	
	public NotesTopMenuManager(String menuText_, String menuId_) {
		super(menuText_, menuId_);
	}


    /**
     * Returns null when the menu has no id, because contributions are looked up by "menu:" plus
     * the id.
     */
    private IMenuService createMenuService() {
        String id = getId();
        if (id == null) {
            return null;
        }
        IWorkbench workbench = PlatformUI.getWorkbench();
        if (workbench == null) {
            return null;
        }
        return workbench.getService(IMenuService.class);
    }

	public boolean isDynamic() {
		return false; //Generally, top menu is static.
	}

	public boolean isDirty() {
		return false; //Generally, top menu is not dirty.
	}
	
	public void setData(String key, Object data) {
		if (key == null) {
			return;
		}
		_table.put(key, data);
	} 

	public Object getData(String key) {
		return _table.get(key);
	} 

	public String toString() {
		return super.toString();
	}
	
	/**
	 * Hands contributions back to the menu service before the superclass disposes the items.
	 */
	public void dispose()
	{
        if (_menuService != null)
        {
            _menuService.releaseContributions(this);
            _menuService = null;
        }
        
		super.dispose();
	}
	
    private boolean hasAdditionsItem()
    {
        IContributionItem additionsItem = find("additions");

        if (additionsItem == null) {
            return false;
        }

        return true;
    }

    /**
     * Makes sure an "additions" separator exists, then fills contributions from the menu service
     * on the first call; the platform keeps them for later calls, and releasing them would take
     * down the menu's widget while it opens. Returns true if a separator was added or
     * contributions were requested.
     */
    protected boolean addAdditions()
    {
    	boolean bPopulated = false;
        if (!hasAdditionsItem())
        {
            IContributionItem sep = new Separator("additions");
            add(sep);
            bPopulated = true;
        }

        if (_menuService == null)
        {
            _menuService = createMenuService();
        }
        else
        {
            return bPopulated;
        }
        if (_menuService != null)
        {
            String menuId = getId();
            _menuService.populateContributionManager(this, "menu:" + menuId);
            bPopulated = true;
        }
        return bPopulated;
    }
}
