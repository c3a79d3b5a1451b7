/*
 * Holds a label and a URL string, and turns them into a URI, a URL or an IURIProvider when
 * getAdapter asks for one; any other adapter type gets null. The view context and the workbench
 * part are set by callers and only stored here.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.rcp.ui.launcher.IURIProvider;
import com.ibm.workplace.noteswc.NotesViewContext;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class NotesApplicationInfo implements IAdaptable
{
	private String _label;

	private String _url;

	private NotesViewContext _context;

	private IWorkbenchPart _part;

	public NotesApplicationInfo(String label, String url)
	{
		_label = label;
		_url = url;
	}

	public NotesViewContext getViewContext()
	{
		return _context;
	}

	public void setViewContext(NotesViewContext context)
	{
		_context = context;
	}

	public IWorkbenchPart getWorkbenchPart()
	{
		return _part;
	}

	public void setWorkbenchPart(IWorkbenchPart part)
	{
		_part = part;
	}

	public String getLabel()
	{
		return _label;
	}

	public String getUrl()
	{
		return _url;
	}

	public Object getAdapter(Class adapter)
	{
		if( adapter.equals(IURIProvider.class) ) {
			return buildURIProvider();
		}
		else if( adapter.equals(URI.class) ) {
			return buildURI();
		}
		else if( adapter.equals(URL.class) ) {
			return buildURL();
		}
		
		return null;
	}

	private URI buildURI()
	{
		// A string that cannot be parsed is ignored and gives null, as does a null string.
		URI uri = null;
		
		String url = getUrl();
		
		if( url != null ) {
			try {
				uri = new URI(url);
			}
			catch( URISyntaxException e ) {
			}
		}
		
		return uri;
	}
	
	private URL buildURL()
	{
		URL url = null;
		
		String url_str = getUrl();
		
		if( url_str != null ) {
			try {
				url = new URL(url_str);
			}
			catch( MalformedURLException e ) {
			}
		}
		
		return url;
	}
	
	private IURIProvider buildURIProvider()
	{
		final String label = getLabel();
		final URI uri = buildURI();
		
		// A provider is returned when either the label or the URI exists. Its URI may be null when
		// the URL string fails to parse, and it never has an image.
		if( uri==null && label==null ) {
			return null;
		}
		
		return new IURIProvider() {
			public String getTitle() {
				return label;
			}
			public URI getURI() {
				return uri;
			}
			public ImageDescriptor getImageDescriptor() {
				return null;
			}
		};
	}
}
