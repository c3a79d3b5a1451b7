// Stand-in for the platform's composite application runtime (com.ibm.rcp.portal.app, com.ibm.rcp.topology): no applications are deployed here.
package com.ibm.rcp.portal.app.ui.service;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbenchWindow;

import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

/**
 * Shows pages of the composite applications in the catalog and tells listeners of it.
 */
public class CompositeApplicationUIService {
	private final List<CompositeApplicationUIAdapterListener> listeners = new CopyOnWriteArrayList<CompositeApplicationUIAdapterListener>();

	public void addListener(CompositeApplicationUIAdapterListener l) {
		listeners.add(l);
	}

	public void removeListener(CompositeApplicationUIAdapterListener l) {
		listeners.remove(l);
	}

	protected void fire(CompositeApplicationUIEvent e) {
		for (CompositeApplicationUIAdapterListener l : listeners)
			l.event(e);
	}

	public void showApplication(URL url, String pageId, IProgressMonitor monitor) throws CompositeApplicationException {
		showApplication(url, pageId, null, monitor);
	}

	/** Asks the listeners to open the page; an application not in the catalog fails to open. */
	public void showApplication(URL url, String pageId, IWorkbenchWindow window, IProgressMonitor monitor) throws CompositeApplicationException {
		CompositeApplicationEntry app = null;
		for (Object o : CompositeApplicationServiceFactory.getServiceInstance().getApplications())
			if (((CompositeApplicationEntry) o).getURL().toString().equals(url.toString()))
				app = (CompositeApplicationEntry) o;
		if (app == null) {
			fire(new CompositeApplicationUIEvent("ApplicationFailedToOpen", null, url, pageId, null));
			throw new CompositeApplicationException("no application at " + url);
		}
		fire(new CompositeApplicationUIEvent("PageOpenRequested", app.getGuid(), url, pageId, pageId));
	}

	/**
	 * This stub ignores the window argument and opens no new window. It does the same as
	 * showApplication with a null window: it fires PageOpenRequested, or fires
	 * ApplicationFailedToOpen and throws. The platform's service opens the application in a new
	 * workbench window.
	 */
	public void showApplicationInNewWindow(URL url, String pageId, IWorkbenchWindow window, IProgressMonitor monitor) throws CompositeApplicationException {
		showApplication(url, pageId, null, monitor);
	}

	/** @return the cai: URL that opens the page of the application */
	public URL createBookmarkUrl(GUID guid, String pageId) throws CompositeApplicationException {
		CompositeApplicationEntry app = CompositeApplicationServiceFactory.getServiceInstance().getApplication(guid);
		if (app == null)
			throw new CompositeApplicationException("no application " + guid);
		try {
			return new URL(null, "cai:///" + guid + "?pageid=" + pageId, new java.net.URLStreamHandler() {
				protected java.net.URLConnection openConnection(URL u) {
					return null;
				}
			});
		} catch (MalformedURLException e) {
			throw new CompositeApplicationException(e.getMessage());
		}
	}
}
