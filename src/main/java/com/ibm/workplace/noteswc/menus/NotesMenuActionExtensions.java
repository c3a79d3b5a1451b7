/*
 * Runs contributed menu listeners when a context menu for a known item id is shown. Configuration
 * elements read from the extension registry become MenuDescriptors, filed in the ids map under
 * every item id each one lists. A registry listener adds or removes descriptors as extensions
 * change. Callers pick the before or after pass, and get back only the menu items the listeners
 * added, along with their combined flags.
 */
package com.ibm.workplace.noteswc.menus;

import com.ibm.workplace.noteswc.NoteswcPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IMenuManager;

public class NotesMenuActionExtensions
{
	private static NotesMenuActionExtensions instance = null;
	private static final String EXTENSION_ID = "com.ibm.notes.client.menuListener";
	/**
	 * Maps an item id string to a non-empty List of MenuDescriptor, since removeId drops a key
	 * once its list becomes empty.
	 */
	private HashMap ids = new HashMap();
	
	/**
	 * The first call runs the constructor, which reads the registry, so the ids map is filled
	 * before any menu pass.
	 */
	public static NotesMenuActionExtensions getInstance()
	{
		if (instance == null)
		instance = new NotesMenuActionExtensions();
		return instance;
	}
	public MenuAdditions contextBeforeAction(IMenuManager menu, com.ibm.workplace.noteswc.contextmenus.NotesMenuItem menuItem )
	{
		return contextMenuAboutToShow(menu, menuItem, true);
	}
	public MenuAdditions contextAfterAction(IMenuManager menu, com.ibm.workplace.noteswc.contextmenus.NotesMenuItem menuItem )
	{
		return contextMenuAboutToShow(menu, menuItem, false);
	}  
	/**
	 * Calls each descriptor filed under the item's id whose location matches the pass, ORs their
	 * returned flags, and then works out which items they added by comparing menu contents before
	 * and after the calls.
	 */
	private MenuAdditions contextMenuAboutToShow(IMenuManager menu, com.ibm.workplace.noteswc.contextmenus.NotesMenuItem menuItem, boolean before)
	{
		String id = menuItem.getId();
		if ( id == null )
			return new MenuAdditions();
		List list = (List) ids.get(id);
		if ( list == null )
			return new MenuAdditions();
		int flags = 0;
		boolean called = false;
		// make a copy of the items in the menu before we extend it
		List oldItems = new ArrayList( Arrays.asList( menu.getItems() ) );
		Iterator it = list.iterator();
		while ( it.hasNext() )
		{
			MenuDescriptor md = (MenuDescriptor) it.next();
			// Every descriptor in this list has id among its keys, because addId files it only
			// under ids from getIds, so isBefore never reads a missing entry.
			if ( md.isBefore(id) == before )
			{
				called = true;
				flags = flags | md.contextMenuAboutToShow( menu, menuItem );
			}
		}
		if(called == false)	return new MenuAdditions();
		// remove old items
		List newItems = new ArrayList( Arrays.asList(menu.getItems() ) );
		// With old items [A,B] and new items [A,B,C], the result is [C]. If none of the old items
		// remain in the menu, the result is empty. If the menu started empty, every current item
		// counts as added.
		if ( oldItems.size() > 0 )
			if ( ! newItems.removeAll( oldItems ) )
			{
				return new MenuAdditions();
			}

		return new MenuAdditions( newItems, flags );
	}
	public class MenuAdditions
	{
		private List list;
		private int flags;
		public MenuAdditions()
		{
			this( new ArrayList(), 0 );
		}
		public MenuAdditions( List list, int flags )
		{
			this.list = list;
			this.flags = flags;
		}
		public List getItems()
		{
			return list;
		}
		public boolean hideAdditions()
		{
			// Bit 2 asks callers to hide the additions; flags 3 sets both this and hideAction.
			if ( (flags & 2) != 0)
				return true;		
			return false;
		}
		public boolean hideAction()
		{
			if ( (flags & 1 ) != 0)
				return true;		
			return false;
		}
	}
	/**
	 * Protected constructor. This is a singleton
	 */
	protected NotesMenuActionExtensions()
	{
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// The change listener is registered before the initial read.
		registry.addRegistryChangeListener( new RegistryListener(), NoteswcPlugin.PLUGIN_ID );
		IConfigurationElement[] elements = registry.getConfigurationElementsFor(EXTENSION_ID);
		buildRegistry(elements, true);
	}
	/**
	 * Builds a fresh descriptor per element even for removal, so removeId depends on
	 * MenuDescriptor.equals to find the stored one.
	 */
	private void buildRegistry( IConfigurationElement[] elements, boolean add )
	{
		for ( int i = 0; i < elements.length; ++i )
		{
			MenuDescriptor md = new MenuDescriptor(elements[i]);
			Iterator it = md.getIds().iterator();
			while ( it.hasNext() )
			{
				String id = (String) it.next();
				if ( add )
					addId( id, md);
				else
					removeId( id, md );
			}
		}
	}
	private void addId( String id, MenuDescriptor md )
	{
		List list = (List) ids.get(id);
		if ( list == null )
		{
			list = new ArrayList();
			ids.put(id, list);
		}
		list.add(md);
	}
	private void removeId( String id, MenuDescriptor md )
	{
		List list = (List) ids.get(id);
		if ( list != null )
		{
			list.remove(md);
			if ( list.size() == 0 )
				ids.remove(id);
		}
	}
	/**
	 * Wraps one contributed element: its id attribute, a map from item id to "before" or "after",
	 * and a lazily created listener.
	 */
	private class MenuDescriptor
	implements NotesMenuActionListener
	{
		private static final String ATT_CLASS    = "class";
		private static final String ATT_ID       = "id";
		private static final String ELEM_ITEM    = "item";
		private static final String ATT_ELEM_ID  = "id";
		private static final String ATT_ELEM_LOCATION = "location";

		public static final String LOCATION_BEFORE = "before";
		public static final String LOCATION_AFTER = "after";
		private IConfigurationElement configElement;
		private NotesMenuActionListener mal;
		private boolean failed;
		private String id;
		private HashMap map; // this is a map of ID to string (before/after)
		public MenuDescriptor( IConfigurationElement ce )
		{
			this.configElement = ce;
			mal = null;
			failed = false;
			id = ce.getAttribute(ATT_ID);

			map = new HashMap();

			IConfigurationElement elements[] = ce.getChildren(ELEM_ITEM);
			if ( elements != null )
			{
				for ( int i = 0; i < elements.length; ++i )
				{
					String itemId = elements[i].getAttribute(ATT_ELEM_ID);
					
					if ( (itemId == null) || (itemId.length()==0) )
						continue; // bad xml
					
					String loc = elements[i].getAttribute(ATT_ELEM_LOCATION);

					// Only a case-insensitive "after" selects after; a missing or other value,
					// such as "middle", becomes before.
					String putLoc = ((loc != null) && (loc.equalsIgnoreCase(LOCATION_AFTER))
							? LOCATION_AFTER : LOCATION_BEFORE);
					map.put( itemId, putLoc );
				}
			}
		}
		/**
		 * Creates the contributed class on first use and caches it; after one failure it returns
		 * null on every later call without retrying.
		 */
		public NotesMenuActionListener getMAL()
		{
			try
			{
				if ( mal == null )
				{
					if ( failed )
						return null;
				
					mal = (NotesMenuActionListener) configElement.createExecutableExtension(ATT_CLASS);
				}
				return mal;
			}
			catch ( Throwable t )
			{
				failed = true;
				t.printStackTrace();
				return null;
			}
		}
		/**
		 * Delegates to the contributed listener, if it can be created.
		 * 
		 * @return the listener's flags, or 0 if there is no listener
		 */
		public int contextMenuAboutToShow(IMenuManager menu, com.ibm.workplace.noteswc.contextmenus.NotesMenuItem menuItem)
		{
			NotesMenuActionListener l = getMAL();
			if ( l == null )
				return 0;
			return l.contextMenuAboutToShow(menu, menuItem);
		}
		public boolean isInterested( String id )
		{
			return map.containsKey(id);
		}
		public boolean isBefore( String id )
		{
			 return ! ((String) map.get(id)).equals(LOCATION_AFTER);
		}
		public Set getIds()
		{
			return map.keySet();
		}
		/**
		 * Equality is by the element's id attribute, which lets removal match a descriptor built
		 * earlier from the same extension.
		 */
		public boolean equals( Object obj )
		{
			if ( obj instanceof MenuDescriptor )
				return id.equals( ((MenuDescriptor) obj).id );
			return false;
		}
	}
	class RegistryListener implements IRegistryChangeListener
	{
		private static final String EXT_POINT="menuListener"; //$NON-NLS-1$
		public void registryChanged( IRegistryChangeEvent event )
		{
			IExtensionDelta deltas[] = event.getExtensionDeltas(NoteswcPlugin.PLUGIN_ID, EXT_POINT);
			for ( int i = 0; i < deltas.length; ++i )
			{

				// Any delta kind other than ADDED is handled as a removal.
				if ( deltas[i].getKind() == IExtensionDelta.ADDED )
				{
					IConfigurationElement elements[] = deltas[i].getExtension().getConfigurationElements();
					buildRegistry(elements, true);
				}
				else
				{
					IConfigurationElement elements[] = deltas[i].getExtension().getConfigurationElements();
					buildRegistry(elements, false);
				}
			}
		}
	}
}
