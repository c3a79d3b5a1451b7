/*
 * Keeps shared lookup tables for Notes windows and applications in three static Hashtables. The
 * first holds grouping info per key, the second maps window reference ids to workbench windows,
 * and the third holds CAInfo per window reference id. A grouping-info value is a single
 * NotesGroupingInfo while only one window uses the key, and an ArrayList of them once a second
 * window does; store raises a page count or adds an entry, and clear lowers the count or removes
 * the entry. Grouping-info access is serialised on GROUPINGINFO_MUTEX, and CAInfo writes are
 * synchronised on the instance. Separate methods translate window-navigation preferences and
 * application modes into numeric open modes and group styles.
 */
package com.ibm.workplace.noteswc.util;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.launcher.SwitcherGroupInfo;
import com.ibm.workplace.notes.cahandler.CAInfo;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.views.NotesGroupingInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 *  This class contains Notes specific methods and objects which are reused across different UI apps/views
 */

public class GroupingInfoUtil
{
    /**
     * Each value is a NotesGroupingInfo or an ArrayList of NotesGroupingInfo; every reader tests
     * which one it has before casting.
     */
    private static Hashtable _groupingInfoMap;
	private static Hashtable _windowRefMap ;
    private static Hashtable<String, CAInfo> _caInfoMap;
	
    /**
     * Holds the last preference string read by getOpenMode.
     */
    private static String windowNavigation ;
	
	private static GroupingInfoUtil _instance;
	
    private static final Object GROUPINGINFO_MUTEX = new Object();
    public static final String NOTESGROUPINFO_CLASS = NotesGroupingInfo.class.getName();
	public static final String NEW_WINDOW_PERSONALITY = "com.ibm.rcp.platform.internal.launchInNewWindowpersonality";
	
    /**
     * Lazily creates the shared instance; the synchronized modifier keeps two threads from both
     * creating it.
     */
    public static synchronized GroupingInfoUtil getInstance()
    {
        if (_instance == null)
            _instance = new GroupingInfoUtil();

        return _instance;
    }
    
    /**
     * Every construction assigns new empty tables to the static fields, replacing whatever earlier
     * instances had stored.
     */
    public GroupingInfoUtil()
    {
        _groupingInfoMap = new Hashtable();
		_windowRefMap = new Hashtable() ;
		_caInfoMap = new Hashtable() ;
    }
    
    /**
     * Reads the navigation preference from the managed settings node, defaulting to "NEW_TAB".
     * "NEW_WINDOW" gives 3, "GROUPED_TAB" gives 2 and any other value, including the default,
     * gives 1. The result is 0 only when the node is missing.
     */
    public int getOpenMode()
    {
    	synchronized(GROUPINGINFO_MUTEX)
    	{
    		int openMode = 0; 
    		IEclipsePreferences nodeScope = new ManagedSettingsScope().getNode("com.ibm.rcp.ui") ;
    		
    		if (nodeScope != null)
    		{
    			// Scope found. Lets try to load our values...
    			windowNavigation = nodeScope.get("CURRENT_WINDOW_NAVIGATION_PREFERENCE", "NEW_TAB");

    			if (windowNavigation.equals("NEW_WINDOW")) {
    				openMode = 3;
    			} else if (windowNavigation.equals("GROUPED_TAB")) {
    				openMode = 2;
    			} else {
    				// It's in "inTab" mode
    				openMode = 1;
    			}
    		}
    		
    		return openMode ;
    	}
    }

    /**
     * Maps an application mode and a new-window request to an open mode; for example, appMode 1
     * with openNewWindow true gives 3, appMode 3 without a new window gives 0, and any unlisted
     * appMode also gives 0.
     */
    public int getRelevantMode(int appMode, boolean openNewWindow)
    {
    	synchronized (GROUPINGINFO_MUTEX)
    	{
        	int mode = 0;

			switch (appMode)
			{
			case 1:
				if (openNewWindow)
					mode = 3;
				else
					mode = 1;
				break;
				
			case 2:
				mode = 1;
				break;

			case 3:
				if (openNewWindow)
					mode = 3;
				else
					mode = 0;
				break;
	
			case 4:
				mode = 1;
				break;

			case 5:
				mode = 1;
				break;

			case 6:
				mode = 1;
				break;

			default:
			}
			
    		return mode;
   		}
    }

	/**
	 * Always returns a new SwitcherGroupInfo; an unlisted appMode gets group style 0, the same as
	 * appMode 3.
	 */
	public SwitcherGroupInfo getRelevantGroupInfo(int appMode)
	{
		synchronized (GROUPINGINFO_MUTEX)
		{
    		SwitcherGroupInfo groupInfo = new SwitcherGroupInfo();
    		int info = 0;
			
			switch (appMode)
			{
			case 1:
				info = 2;
				break;
				
			case 2:
				info = 2;
				break;
				
			case 3:
				info = 0;
				break;
				
			case 4:
				info = 4;
				break;
				
			case 5:
				info = 4;
				break;
				
			case 6:
				info = 4;
				break;
				
			default:
			}
			
			groupInfo.setGroupStyle(info);
			
    		return groupInfo;
   		}
    }

    /**
     * Records one more page for key in window. The first call creates a single entry; a repeat
     * call for the same window raises its page count; a call for another window turns the value
     * into a list of two. For example, storing K with W1, then K with W1, then K with W2 leaves
     * [W1 info with count raised once, W2 info]. A null window never matches, so each such call
     * adds a new entry.
     */
    public void storeGroupingInfo(String key, IPerspectiveDescriptor perspective, IWorkbenchWindow window)
    {
		if (key == null) //This is handled, separately if window is NULL, but if the key is NULL, we do nothing
			return;

    	synchronized(GROUPINGINFO_MUTEX)
    	{
    		Object o = _groupingInfoMap.get(key);
    		NotesGroupingInfo groupInfo = null;
    		ArrayList list = null;
    		boolean createArrayListFlag = false;
    		boolean createFlag = false;
    		
    		if (o != null)
    		{
    			// The class is compared by exact name, so any object that is not exactly a
    			// NotesGroupingInfo is handled as an ArrayList.
    			if (NOTESGROUPINFO_CLASS.equals(o.getClass().getName()))
    			{
    				if ((window != null) && (window == ((NotesGroupingInfo)o).getWindow()))
    				{
    					//Same app, same window...
    					((NotesGroupingInfo)o).modifyPageCount(1);
    					return;
    				}
    				else
    				{
    					//Same app but different window
    					list = new ArrayList(2);
    					list.add((NotesGroupingInfo)o);
    					createArrayListFlag = true;
    				}
    			}
    			else
    			{
    				// Arraylist 

    				list = (ArrayList) o;

					for (Iterator iter = list.iterator(); iter.hasNext();)
					{
						NotesGroupingInfo info = (NotesGroupingInfo)iter.next();
						
						if ((window != null) && (window == info.getWindow()))
						{
							// Found the window
							info.modifyPageCount(1);
							return;
						}
					}
					
					//Window wasn't found
					createArrayListFlag = true;
				}
   			}
    		else
    		{
    			createFlag = true;
    		}

   			if (createFlag || createArrayListFlag)
   			{
   				groupInfo = new NotesGroupingInfo();
   				groupInfo.setPerspectiveDescriptor(perspective);
   				groupInfo.setWindow(window);
    	
   				if (createArrayListFlag)
   				{
   					// The list is put back even when it came from the map already; for a new list
   					// this replaces the single entry.
   					list.add(groupInfo);
   					_groupingInfoMap.put(key, list);
   				}
   				else
   				{
    				_groupingInfoMap.put(key, groupInfo);
   				}
   			}
    	}
    }

    /**
     * Returns the raw value, which may be a single NotesGroupingInfo or an ArrayList; callers must
     * check which.
     */
    public Object getGroupingInfo(String key)
    {
		if (key == null)
			return null;
		
    	synchronized(GROUPINGINFO_MUTEX)
    	{
    		return _groupingInfoMap.get(key);
    	}
    }

    /**
     * Returns the entry whose window is the same object as window, or null; a null window never
     * matches.
     */
    public Object getGroupingInfo(String key, IWorkbenchWindow window)
    {
		if (key == null)
			return null;

    	synchronized(GROUPINGINFO_MUTEX)
    	{
    		Object o = _groupingInfoMap.get(key);
    		
    		NotesGroupingInfo groupingInfo = null;

    		if (o != null)
    		{
    			if (NOTESGROUPINFO_CLASS.equals(o.getClass().getName()))
    			{
    				if ((window != null) && (window == ((NotesGroupingInfo)o).getWindow()))
    				{
    					//Same app, same window...
    					groupingInfo = (NotesGroupingInfo) o;
    				}
    			}
    			else
    			{
    				// Arraylist. Check if window present 

    				ArrayList list = (ArrayList) o;
    				
					for (Iterator iter = list.iterator(); iter.hasNext();)
					{
						NotesGroupingInfo info = (NotesGroupingInfo)iter.next();
						
						if ((window != null) && (window == info.getWindow()))
						{
							groupingInfo = info;
							break;
						}
					}
    			}
    		}

   			if (groupingInfo != null)
   			{
   				return groupingInfo;
   			}
    	}
    	
		return null;
    }

    /**
     * Undoes one store for key and window. A single entry is handled without comparing its window,
     * while in a list only the first entry with the same window is affected. An entry whose page
     * count is 1 is dropped, and the whole key is dropped when it was the only entry in the list;
     * otherwise its count is lowered. A null key does nothing.
     */
    public void clearGroupingInfo(String key, IWorkbenchWindow window)
    {
    	synchronized(GROUPINGINFO_MUTEX)
    	{

    		if (key != null)
    		{
    			// Check key. If none, return
	    		Object o = _groupingInfoMap.get(key);

	   			if (o == null)
	   				return;

	    		if (o != null)
	    		{
	    			if (NOTESGROUPINFO_CLASS.equals(o.getClass().getName()))
	    			{
	    				clearNotesGroupingInfo(key, (NotesGroupingInfo)o);
	    				return;
	    			}
	    			else
	    			{
	    				ArrayList list = (ArrayList) o;
	    				// This is the list size, not a page count: 1 means the entry being dropped
	    				// is the last one, so the key itself is removed.
	    				int pageCount = list.size();
	    				
						for (Iterator iter = list.iterator(); iter.hasNext();)
						{
							NotesGroupingInfo info = (NotesGroupingInfo)iter.next();
							if ((window != null) && (window == info.getWindow()))
							{
								if (clearNotesGroupingInfo(null, info))
								{
									if (pageCount == 1)
									{
										_groupingInfoMap.remove(key);
									}
									else
									{
										list.remove(info);
									}
								}
								return;
							}
						}
						// Nothing found...
						return;
	    			}
	    		}
    		}

   		}
    }

	/**
	 * Returns true when the entry's page count is 1, meaning it should be dropped, and removes key
	 * only if key is non-null. A null key lets the caller remove the entry from a list instead.
	 * Otherwise it lowers the count by one and returns false.
	 */
	private boolean clearNotesGroupingInfo(Object key, NotesGroupingInfo info)
	{
		if (info.getPageCount() == 1)
		{
			//Clear this
			if (key != null)
				_groupingInfoMap.remove(key);
			return true;
		}

		info.modifyPageCount(-1);
		return false;
	}

	/**
	 * Hashtable throws NullPointerException when the id or the window is null.
	 */
	public void setReferenceWindow(String wndRefId, IWorkbenchWindow window)
	{
		_windowRefMap.put(wndRefId, window) ;
	}
	public IWorkbenchWindow getReferenceWindow(String wndRefId)
	{
		return (IWorkbenchWindow) _windowRefMap.get(wndRefId) ;
	}
	/**
	 * Linear reverse lookup by object identity; it returns the first matching id in Hashtable
	 * order, or null.
	 */
	public String getWndRefID(IWorkbenchWindow window){
		
		Object key =null ;
		for (Iterator iter = _windowRefMap.keySet().iterator(); iter.hasNext();)
		{
			key = iter.next(); 
			if(window == _windowRefMap.get(key)){
				
				return (String)key ;
			}			
		}
		return null ;
	}
	
	/**
	 * For document, view or unknown locations, a known window reference id is looked up first. On
	 * a miss with a page id, every workbench window's active page is searched for an open
	 * perspective whose id equals the page id, and a match is cached under the reference id.
	 * Anything still not found falls back to the active tabbed window. Without a reference id,
	 * non-Mac platforms give the designer window for client type "DESIGNER" and the primary window
	 * otherwise, while Mac gives the active tabbed window. All other locations give the primary
	 * window.
	 */
	public IWorkbenchWindow getReferenceWindow(NotesViewContext context){

		
		
		if(NotesViewContext.LOCATION_DOCUMENT == context.getPrimaryLocation() || NotesViewContext.LOCATION_VIEW == context.getPrimaryLocation() || 
				context.getPrimaryLocation() == NotesViewContext.LOCATION_UNKNOWN){
		
			String wndRefId = context.getWindowReference();
			if(wndRefId != null)
			{
				Object window = _windowRefMap.get(wndRefId) ;
				if(window == null){
					String pageId = context.getPageId();
					if(pageId != null){
						
						IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
						
						for(int i = 0 ; i < windows.length ; i++){
							IWorkbenchPage page = null ;
							if(windows[i] != null){
								page  = windows[i].getActivePage();
								if(page != null){
									IPerspectiveDescriptor all[] =  page.getOpenPerspectives();
									for(int j=0;j < all.length ;j++)
									{
										if(all[j] != null)
										{
											if((pageId).equals(all[j].getId()))
											{
												if(wndRefId != null)
													_windowRefMap.put(wndRefId, windows[i]);					
												return windows[i] ;
											}
										}
									}									
								}
								
							}
						}
					}

				}
				// Reached only after the perspective search found nothing or there was no page id
				// to search with.
				if(window == null){
					return NoteswcPluginUtil.getActiveTabbedWindow() ;
				}else{
					return (IWorkbenchWindow)window;
				}
			}


			if (!NoteswcPluginUtil._isMacPlatform)
			{
				String clientType = context.getClientType();
				if (clientType != null && !"".equalsIgnoreCase(clientType) && "DESIGNER".equalsIgnoreCase(clientType))
				{
					return NoteswcPluginUtil.getDesignerWindow() ;
				}
				return NoteswcPluginUtil.getPrimaryWindow() ;
			}
			else
				return NoteswcPluginUtil.getActiveTabbedWindow() ;
		}
		return NoteswcPluginUtil.getPrimaryWindow() ;
	}
	
	// removes the reference entry mapped to the given window
	public void clearWindowReference(IWorkbenchWindow window){
		
		Object key =null ;
		for (Iterator iter = _windowRefMap.keySet().iterator(); iter.hasNext();)
		{
			key = iter.next(); 
			if(window == _windowRefMap.get(key)){
				// Breaking right after the remove avoids advancing an iterator over a table that
				// has just been changed; only the first matching id is removed.
				_windowRefMap.remove(key);
				break;
			}	
		}

	}
	
	
	public synchronized void setCAInfo(String wndRefId, CAInfo caInfo){
		_caInfoMap.put(wndRefId, caInfo);
	}
	
	public CAInfo getCAInfo(String wndRefId)
	{
		return _caInfoMap.get(wndRefId);
	}
	/**
	 * Does nothing when no CAInfo is stored for the id.
	 */
	public synchronized void updateDesktopEntry(String wndRefId, String desktopEntry)
	{
		CAInfo caInfo = _caInfoMap.get(wndRefId);
		if(caInfo != null)
			caInfo.setDesktopEntry(desktopEntry) ;
	}
	
	public synchronized CAInfo removeCAInfo(String wndRefId){
		return _caInfoMap.remove(wndRefId) ;
	}
	
	// is called to find out whether an page has been already opened for DesktopEntry passed.
	public CAInfo[] hasDesktopEntry(String desktopEntry){
		
		ArrayList list = new ArrayList() ;
		if(desktopEntry != null){
	        Enumeration entries = _caInfoMap.keys();
	        while (entries.hasMoreElements()) {
	        	String key = (String) entries.nextElement();
	            CAInfo info = _caInfoMap.get(key);
	            if(desktopEntry.equals(info.getDesktopEntry())){
	            	list.add(info); 
	            }
	        }			
		}
		if(list.size() != 0){
			CAInfo returnCaInfo[] = (CAInfo[])list.toArray(new CAInfo[list.size()]) ;
			list.clear();
			list = null ;
			return returnCaInfo;
		}
		return null ;
	}
	
	
}
