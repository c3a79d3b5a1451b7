/*
 * Holds the identifying data of a Notes selection (display name, title, replica ID, server, file
 * path, view URL and raw URL) plus the view context and workbench part it came from, and exposes
 * that data to Eclipse consumers through getAdapter. getAdapter picks a builder by the requested
 * class: URI and URL are parsed from getUrl, the URI providers pair getLabel with that URI, and
 * the multi-URI provider also needs a view URL from setViewUrl or from a view-located context. The
 * property-source adapter fills a map lazily through addPropertiesToMap, which subclasses extend
 * with their own keys. copyData copies all of these fields and the document key from another
 * summary.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;
import com.ibm.rcp.ui.launcher.IMultiURIProvider;
import com.ibm.rcp.ui.launcher.IURIProvider;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.util.LiveNameAccess;
import com.ibm.workplace.noteswc.views.NotesView;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class NotesDocumentSummary extends com.ibm.csi.types.DocumentSummary implements IAdaptable
{
	private java.lang.String _displayName;
	private java.lang.String _title;
	private java.lang.String _replica;
	private java.lang.String _dbPath;
	private java.lang.String _dbServer;
	/**
	 * Explicit view URL; while it is null, getViewUrl falls back to the view context.
	 */
	private java.lang.String _view;		
	/**
	 * Drives getLabel, getViewUrl, the multi-URI provider and the title properties; each of those
	 * reads tolerates a null context.
	 */
	private NotesViewContext context;
	private IWorkbenchPart part;
	
	public void setDisplayName(java.lang.String value)
	{
		_displayName = value;
	}
	public java.lang.String getDisplayName()
	{
		return _displayName;
	}

	public java.lang.String getTitle()
	{
		return _title;
	}
	public void setTitle(java.lang.String value)
	{
		_title = value;
	}

	public void setReplicaID(java.lang.String value)
	{
		_replica = value;
	}
	public java.lang.String getReplicaID()
	{
		return _replica;
	}
	
	public void setFilePath(java.lang.String value)
	{
		_dbPath = value;
	}
	public java.lang.String getFilePath()
	{
		return _dbPath;
	}
	
	public void setServer(java.lang.String value)
	{
		_dbServer = value;
	}
	public java.lang.String getServer()
	{
		return _dbServer;
	}

	public NotesViewContext getViewContext()
	{
		return context;
	}
	public void setViewContext(NotesViewContext ctx)
	{
		context = ctx;
	}
	
	public IWorkbenchPart getWorkbenchPart()
	{
		return part;
	}
	public void setWorkbenchPart(IWorkbenchPart newPart)
	{
		part = newPart;
	}
	
	public void setViewUrl(String viewUrl){
		_view = viewUrl;
	}
	
	/**
	 * An explicit value always wins. The context URL is used only when its primary location equals
	 * LOCATION_VIEW; any other location, or no context, gives null, and buildMultiURIProvider then
	 * returns null.
	 */
	public String getViewUrl(){
		// see if set explicitly
		if (_view != null) {
			return _view;
		}
		
		// otherwise, look at context
		NotesViewContext ctx = getViewContext();
		if (ctx != null
				&& ctx.getPrimaryLocation() == NotesViewContext.LOCATION_VIEW)
		{
			return ctx.getUrl();
		}
		
		return null;
	}
	
	/**
	 * Compares the requested class with equals against each supported type in turn and returns
	 * null for any other type, so callers must handle null. The current and the com.ibm.rcp.jface
	 * IURIProvider types get separate builders with the same content. Each call builds a new
	 * provider or property source, so property maps are not shared between calls.
	 */
	public Object getAdapter(Class adapter)
	{
		if (adapter.equals(IURIProvider.class))
			return buildURIProvider();
		if (adapter.equals(com.ibm.rcp.jface.launcher.IURIProvider.class))
			return buildDeprecatedURIProvider();
		if (adapter.equals(IMultiURIProvider.class))
			return buildMultiURIProvider();
		if (adapter.equals(URI.class))
			return buildURI();
		if (adapter.equals(IWorkbenchAdapter.class))
			return new NotesSummaryWorkbenchAdapter();
		if (adapter.equals(IPropertySource.class))
			return new NotesSummaryPropertySource(this);
		if (adapter.equals(DocumentSummary.class))
			return this;
		if (adapter.equals(URL.class))
			return buildURL();
		if (adapter.equals(LiveNameSelection.class))
		{
			return LiveNameAccess.buildLiveNameSelection(getDisplayName(), isCategory());			
		}
		return null;
	}
	
	protected java.net.URI buildURI()
	{
		java.net.URI result = null;
		String urlText = getUrl();
		if (urlText != null)
			try
			{
				result = new URI(urlText);
			}
			catch (java.net.URISyntaxException ex)
			{
			}
		
		return result;
	}
	
	/**
	 * Same shape as buildURI but uses java.net.URL, which also rejects text whose protocol has no
	 * registered handler. A string can therefore give a URI but no URL.
	 */
	private java.net.URL buildURL()
	{
		java.net.URL result = null;
		String urlText = getUrl();
		if (urlText != null)
			try
			{
				result = new URL(urlText);
			}
			catch (java.net.MalformedURLException ex)
			{
			}
		
		return result;
	}
	
	/**
	 * Returns null when the context's primary location is LOCATION_DOCUMENT, when there is no view
	 * URL, when buildURIProvider gives null (label and URI both null), or when the view URL fails
	 * to parse. Otherwise it pairs an application provider pointing at the view URI with the
	 * document provider. Both reuse the label captured here, so later changes to the summary are
	 * not reflected.
	 */
	protected IMultiURIProvider buildMultiURIProvider() {
		
		// don't provide a multi if the context's primary location is 3
		NotesViewContext ctx = getViewContext();
		if(ctx != null && ctx.getPrimaryLocation() == NotesViewContext.LOCATION_DOCUMENT){
			return null;
		}
		
		// make sure we have a valid view
		final String viewUrl = getViewUrl();
		if(viewUrl == null){
			return null;
		}
		
		// build a URI provider
		IURIProvider provider = buildURIProvider();
		if(provider == null){
			return null;
		}
		
		try {
			final String label = getLabel();
			final URI view = new URI(viewUrl);
			IMultiURIProvider mp = new IMultiURIProvider()
			{
				public IURIProvider getApplicationURIProvider() {

					IURIProvider application = new IURIProvider()
					{
						public ImageDescriptor getImageDescriptor()
						{
							return null;
						}
						public String getTitle()
						{
							return label;
						}
						public URI getURI()
						{
							return view;
						}					
					};	
					
					return application;
				}

				public IURIProvider getDocumentURIProvider() {
					return provider;
				}			
			};
			return mp;
		} catch (URISyntaxException ex) {
			//ignore
		}
		
		return null;
	}
	
	/**
	 * Returns null only when both the label and the URI are null; either one may be null by itself
	 * in the returned provider. Label and URI are captured once, so the provider is a snapshot of
	 * this summary.
	 */
	private IURIProvider buildURIProvider()
	{
		final String label = getLabel();
		final URI uri = buildURI();
		if (uri == null && label == null)		
			return null;
		IURIProvider provider = new IURIProvider()
		{
			public String getTitle()
			{
				return label;
			}
			public URI getURI()
			{
				return uri;
			}
			public ImageDescriptor getImageDescriptor()
			{
				return null;
			}					
		};	
		
		return provider;

	}
	/**
	 * Same snapshot logic as buildURIProvider, built for the com.ibm.rcp.jface.launcher variant of
	 * the interface.
	 */
	private com.ibm.rcp.jface.launcher.IURIProvider buildDeprecatedURIProvider()
	{
		final String label = getLabel();
		final URI uri = buildURI();
		if (uri == null && label == null)		
			return null;
		com.ibm.rcp.jface.launcher.IURIProvider provider = new com.ibm.rcp.jface.launcher.IURIProvider()
		{
			public String getTitle()
			{
				return label;
			}
			public URI getURI()
			{
				return uri;
			}
			public ImageDescriptor getImageDescriptor()
			{
				return null;
			}					
		};	
		
		return provider;

	}
	/**
	 * A non-null context always decides the label, even when its title is null. The workbench
	 * part's title is used only when there is no context, and the result is null when neither is
	 * set.
	 */
	public String getLabel()
	{
		NotesViewContext ctx = getViewContext();		
		if (ctx == null)
		{
			IWorkbenchPart workbenchPart = getWorkbenchPart();
			if (workbenchPart != null)
				return workbenchPart.getTitle();
		}
		else
			return ctx.getTitle();
		return null;
	}
	/**
	 * Supplies only a label. Children, parent and image are always null, and an object that is not
	 * a NotesDocumentSummary gets a null label.
	 */
	private static class NotesSummaryWorkbenchAdapter implements IWorkbenchAdapter
	{
		/* (non-Javadoc)
		 * @see org.eclipse.ui.model.IWorkbenchAdapter#getChildren(java.lang.Object)
		 */
		public Object[] getChildren(Object o)
		{
			return null;
		}
		/* (non-Javadoc)
		 * @see org.eclipse.ui.model.IWorkbenchAdapter#getImageDescriptor(java.lang.Object)
		 */
		public ImageDescriptor getImageDescriptor(Object object)
		{
			return null;
		}
		/* (non-Javadoc)
		 * @see org.eclipse.ui.model.IWorkbenchAdapter#getLabel(java.lang.Object)
		 */
		public String getLabel(Object o)
		{
			if (o instanceof NotesDocumentSummary == false)
				return null;
			
			return ((NotesDocumentSummary)o).getLabel();
		}
		/* (non-Javadoc)
		 * @see org.eclipse.ui.model.IWorkbenchAdapter#getParent(java.lang.Object)
		 */
		public Object getParent(Object o)
		{
			return null;
		}	
	}
	
	/**
	 * Fills the map under notesdoc.* keys. Every value here passes through addProperty, so null or
	 * blank values are left out instead of being stored as empty. The overrides in
	 * NotesFieldSelection and NotesFileCaretSelection call this first and then add their own keys.
	 */
	protected void addPropertiesToMap(Map propertyMap)
	{
		NotesViewContext ctx = getViewContext();
		java.lang.String s;
		if (ctx != null)
		{
			// An explicit title takes precedence; the context's title for location type 3 is the
			// fallback.
			s = getTitle();
			if (s != null)
				addProperty(propertyMap, "notesdoc.title", s);
			else
				addTitleProperty(propertyMap, ctx, "notesdoc.title", 
						3);
			// View and database titles are added only when the context reports those location
			// types.
			addTitleProperty(propertyMap, ctx, "notesdoc.view", 1);
			addTitleProperty(propertyMap, ctx, "notesdoc.db", 2);
		}
		
		IWorkbenchPart workbenchPart = getWorkbenchPart();
		// Only a NotesView part supplies a description; other parts add nothing.
		if (workbenchPart != null && workbenchPart instanceof com.ibm.workplace.noteswc.views.NotesView)
		{
			s = ((NotesView)workbenchPart).getContentDescription();
			addProperty(propertyMap, "notesdoc.description", s);
		}
		
		s = getDisplayName();
		if (s != null)
		{
			addProperty(propertyMap, "notesdoc.names", s);
		}
		s = getReplicaID();
		addProperty(propertyMap, "notesdoc.replicaid", s);
		s = getServer();
		if (s != null)
		{			
			if (s.trim().length() == 0)
				s = "Local";
			
		}
		addProperty(propertyMap, "notesdoc.server", s);
		s = getFilePath();
		addProperty(propertyMap, "notesdoc.filepath", s);
	}
	
	/**
	 * Returns without adding anything when the context lacks the location type, so getTitle(type)
	 * is asked only for types that are present.
	 */
	private void addTitleProperty(Map map, NotesViewContext ctx, String key,
			int type)
	{
		if (ctx.hasLocation(type) == false)
			return;
		String value = ctx.getTitle(type);
		addProperty(map, key, value);
	}

	/**
	 * Trims before storing: " Inbox " is stored as "Inbox", and "   " is not stored at all. An
	 * existing key is overwritten.
	 */
	private void addProperty(Map map, String key, String value)
	{
		if (value != null)
		{
			value = value.trim();
			if (value.length() > 0)
				map.put(key, value);
		}
	}
	/**
	 * Non-static so it can call the enclosing summary's addPropertiesToMap. The first accessor to
	 * run builds the map, which is then kept. Later changes to the summary are not picked up, and
	 * setPropertyValue and resetPropertyValue change only this cached map.
	 */
	class NotesSummaryPropertySource implements IPropertySource
	{
		private NotesDocumentSummary doc;
		private Map propertyMap;
		
		
		/**
		 * Create a new property source from an NotesDocumentSummary
		 */
		public NotesSummaryPropertySource(NotesDocumentSummary doc)
		{
			this.doc = doc;
			this.propertyMap = null;
		}

		public Object getEditableValue() {
			return null;
		}	

		/**
		 * Returns null instead of an empty array when there are no properties. Each key serves as
		 * both the descriptor id and its display name, and HashMap iteration gives no fixed order.
		 */
		public IPropertyDescriptor[] getPropertyDescriptors() {
				if (propertyMap == null)
				{
					createProperties();
				}
				if (propertyMap.size() == 0)
				{
					return null;
				}
				Iterator keys = propertyMap.keySet().iterator();
				List descriptors = new ArrayList();
				while (keys.hasNext())
				{
					Object key = keys.next();
					PropertyDescriptor pd = new PropertyDescriptor(key, key.toString());
					descriptors.add(pd);
				}
				IPropertyDescriptor[] result = new IPropertyDescriptor[descriptors.size()];
				result = (IPropertyDescriptor[]) descriptors.toArray(result);
				return result;		
		}

		public Object getPropertyValue(Object id) {
			if (propertyMap == null)
			{
				createProperties();
			}
			return propertyMap.get(id);			
		}

		public boolean isPropertySet(Object id) {
			if (propertyMap == null)
			{
				createProperties();
			}
			return propertyMap.containsKey(id);
		}

		public void resetPropertyValue(Object id) {
			if (propertyMap == null)
			{
				createProperties();
			}
			propertyMap.remove(id);
		}

		public void setPropertyValue(Object id, Object value) {
			if (propertyMap == null)
			{
				createProperties();
			}
			propertyMap.put(id, value);
		}
		
		/**
		 * Creates the properties map for the data.
		 */
		private void createProperties()
		{
			// With no document, an empty map keeps the later map calls from failing.
			if (doc != null)
			{
				propertyMap = createProperties(doc);
			}
			else
			{
				propertyMap = new HashMap();
			}
		}
		
		/**
		 * Creates the properties map for the data.
		 */
		private Map createProperties(NotesDocumentSummary doc)
		{
			// The map is filled by the enclosing instance's addPropertiesToMap, so subclass
			// overrides contribute their keys.
			HashMap result = new HashMap();			
			NotesDocumentSummary.this.addPropertiesToMap(result);
			return result;		
		}
	}

	/**
	 * Raw URL text; buildURI and buildURL parse it into a URI or URL only when asked.
	 */
	private java.lang.String _url;

	 public java.lang.String getUrl() 
	 {
		return _url;
	 }
	 /** 
	  * @return The _url value, as a java.lang.String.
	  */
	 protected java.lang.String getUrlValue() {
	 	return _url;
	 }

	 public void setUrl(java.lang.String param) 
	 {
		_url = param;
	 }

	 
		/**
		 * Copy the data from the specified document summary.
		 * 
		 * @param docSummary
		 *                   a document summary
		 */
		public void copyData(NotesDocumentSummary docSummary)
		{
			// Context and part are copied as references, so both summaries share the same objects.
			// NotesFieldSelection copies its own fields first and then calls this.
			this._url = docSummary._url;
			this._dbPath = docSummary._dbPath;
			this._dbServer = docSummary._dbServer;
			this._displayName = docSummary._displayName;
			this._replica = docSummary._replica;
			this._title = docSummary._title;
			this._view = docSummary._view;
			this.context = docSummary.context;
			this.part = docSummary.part;
			this.setDocumentKey(docSummary.getDocumentKey());
		}
	 
}
