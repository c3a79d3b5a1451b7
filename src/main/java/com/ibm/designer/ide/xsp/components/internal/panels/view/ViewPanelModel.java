package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.HashMap;
import java.util.Map;

public class ViewPanelModel
{
	public final static int	QUERY_TYPE_DOMINOVIEW		= 1;
	public final static int	QUERY_TYPE_PAGEDATASOURCE	= 2;
	public final static int	QUERY_UNDEFINED				= -1;

	/**
	 * Describes one kind of view data source: an int key, labels, a namespace and element name
	 * pair, and a panel context id.
	 */
	static class ViewQueryKey
	{

		int				key;
		String			name;
		String			displayName;
		String[]		definition;
		String			panelContextId;

		/**
		 * @return definition
		 */
		public String[] getDefinition()
		{
			return definition;
		}

		/**
		 * @param definition
		 */
		public void setDefinition(String[] definition)
		{
			this.definition = definition;
		}

		/**
		 * @return displayName
		 */
		public String getDisplayName()
		{
			return displayName;
		}

		/**
		 * @param displayName
		 */
		public void setDisplayName(String displayName)
		{
			this.displayName = displayName;
		}

		/**
		 * @return name
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @param name
		 */
		public void setName(String name)
		{
			this.name = name;
		}

		/**
		 * @return key
		 */
		public int getKey()
		{
			return key;
		}

		/**
		 * @param key
		 */
		public void setKey(int key)
		{
			this.key = key;
		}

		/**
		 * @param key
		 * @param name
		 * @param displayName
		 * @param def
		 * @param panelContextId
		 */
		public ViewQueryKey(int key, String name, String displayName, String[] def, String panelContextId)
		{
			this.key = key;
			this.name = name;
			this.displayName = displayName;
			this.definition = def;
			this.panelContextId = panelContextId;
		}

		/**
		 * Test if the two definitions refer to the same query definition
		 * 
		 * @param def
		 * @return true if namespace and name match
		 */
		public boolean isSameDefinition(String[] def)
		{
			// The argument must hold exactly two entries, namespace then local name; any other
			// length never matches. A null array or null entries throw.
			if (def.length != 2) { return false; }
			// def has exactly two entries here
			if (def[0].equals(this.definition[0]) && def[1].equals(this.definition[1])) { return true; }
			return false;
		}

		/**
		 * @return panelContextId
		 */
		public String getPanelContextId()
		{
			return panelContextId;
		}

		/**
		 * @param panelContextId
		 */
		public void setPanelContextId(String panelContextId)
		{
			this.panelContextId = panelContextId;
		}
	}

	/**
	 * Static registry shared by all callers, keyed by the QUERY_TYPE constants; getQueryTypes
	 * returns the live map.
	 */
	static Map<Integer, ViewQueryKey>	_queryTypes					= new HashMap<Integer, ViewQueryKey>();
	static
	{
		_queryTypes.put(new Integer(QUERY_TYPE_DOMINOVIEW), new ViewQueryKey(QUERY_TYPE_DOMINOVIEW, ResourceHandler
				.getString("ViewPanelModel.DominoView"), ResourceHandler.getString("ViewPanelModel.DominoView.2"), new String[] {
				"http://www.ibm.com/xsp/core", "dominoView" }, "viewDominoQuery"));
		_queryTypes.put(new Integer(QUERY_TYPE_PAGEDATASOURCE), new ViewQueryKey(QUERY_TYPE_PAGEDATASOURCE, ResourceHandler
				.getString("ViewPanelModel.DataSource.1"), ResourceHandler.getString("ViewPanelModel.DataSource"), new String[] {
				"pds", "pageData" }, "viewPageData"));
	}

	/**
	 * @return queryTypes
	 */
	public static Map<Integer, ViewQueryKey> getQueryTypes()
	{
		return _queryTypes;
	}

	/**
	 * @param def
	 * @return queryType
	 */
	public static int getViewQueryKeyByXspDefinition(String[] def)
	{
		// Iteration order of the HashMap is unspecified; this is unambiguous only because the
		// registered definitions differ.
		for (ViewQueryKey key : getQueryTypes().values())
		{
			if (key.isSameDefinition(def)) { return key.getKey(); }
		}
		// Returned when no registered definition matches, including arrays not of length two.
		return QUERY_UNDEFINED;
	}
}
