/*
 * Chooses which email browser widget to build for a Notes email URL. It keeps a list of
 * descriptors read from contributed extensions, each pairing a contributed factory with the MIME
 * types it claims, and either hands the request to a matching factory or falls back to a
 * NotesEmailBrowser. The constructor fills the list once. A registry listener then adds
 * descriptors for added extensions and removes them for any other delta. getInstance hands out one
 * shared factory, created on its first call.
 */
package com.ibm.workplace.noteswc.browser;

import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;

public class NotesEmailBrowserFactory implements EmailBrowserFactory {

	private static final String EXTENSION_ID = "com.ibm.notes.client.emailBrowser"; //$NON-NLS-1$
	private static EmailBrowserFactory instance;
	private static Logger logger = NotesWcLogger.get();
	/**
	 * Descriptors are kept in contribution order. Lookups scan the whole list, and removal finds
	 * an entry through the descriptor's id-based equals.
	 */
	private List<EmailBrowserDescriptor> descriptors = new ArrayList<EmailBrowserDescriptor>();
	private IRegistryChangeListener registryChangeListener = new IRegistryChangeListener() {
		private static final String EXT_POINT = "emailBrowser";
		public void registryChanged(IRegistryChangeEvent event) {
			// Only deltas for the emailBrowser point of this plug-in are handled, and every delta
			// kind other than ADDED is treated as a removal.
			IExtensionDelta[] deltas = event.getExtensionDeltas(NoteswcPlugin.PLUGIN_ID, EXT_POINT);
			for (int i = 0; i < deltas.length; i++) {
				if (deltas[i].getKind() == IExtensionDelta.ADDED) {
					// extension was added; add config elements from that
					// bundle
					IConfigurationElement[] cfel = deltas[i].getExtension().getConfigurationElements();
					buildDescriptors(cfel, true);
				} else {
					// extension was removed... remove config elements from
					// that bundle
					IConfigurationElement[] cfel = deltas[i].getExtension().getConfigurationElements();
					buildDescriptors(cfel, false);
				}
			}
		}
	};
	
	
	public static EmailBrowserFactory getInstance() {
		if (instance == null) {
			instance = new NotesEmailBrowserFactory();
		}
		return instance;
	}
	
	
	/**
	 * The change listener is registered before the current elements are read, and both paths feed
	 * the same buildDescriptors method.
	 */
	NotesEmailBrowserFactory() {
		IExtensionRegistry er = Platform.getExtensionRegistry();
		
		er.addRegistryChangeListener(this.registryChangeListener, NoteswcPlugin.PLUGIN_ID);
		
		IConfigurationElement[] cfel = er.getConfigurationElementsFor(EXTENSION_ID);
		buildDescriptors(cfel, true);
	}
	
	/**
	 * @see EmailBrowserFactory
	 */
	public EmailBrowser getBrowser(NotesEmailBrowserURL neb, Composite parent, AbstractNotesControl control) {
		// A contributed browser is tried only when the URL asks for one. A missing descriptor, or
		// one whose class was not an EmailBrowserFactory (leaving its factory null), drops through
		// to the default browser below.
		if (neb.shouldRenderEE()) {
			String mimeType = neb.getEEMimeType();
			EmailBrowserDescriptor brd = getDescriptorForFile(mimeType);
			
			if (brd != null) {
				EmailBrowserFactory factory = brd.getBrowserFactory();
				if (factory != null) {
					return factory.getBrowser(neb, parent, control);
				}
			}
		}
		
		return new NotesEmailBrowser(parent, control, neb.isTabMove(), neb.isRightDoubleClickEnabled());
	}
	
	private EmailBrowserDescriptor getDescriptorForFile(String mimeType) {
		EmailBrowserDescriptor result = null;
		
		if (mimeType != null) {
			
			// Every descriptor is scanned with no early exit, so when several claim the same type
			// the last one in the list wins. The comparison ignores case, so a request for
			// "Text/HTML" matches a declared "text/html".
			for (Iterator<EmailBrowserDescriptor> iterator = descriptors.iterator();iterator.hasNext();  ) {
				EmailBrowserDescriptor currentBrowser = iterator.next();	
				
				for (Iterator<String> mimeTypeI = currentBrowser.getMimeTypes().iterator(); mimeTypeI.hasNext();) {
					String currentMimeType = mimeTypeI.next();
					if (currentMimeType.equalsIgnoreCase(mimeType.toLowerCase())) 							
					{
						result = currentBrowser;
					}
				}
			}
			
		}			
		// Null when mimeType is null or no descriptor claims it.
		return result;
	}
	
	/**
	 * Builds the descriptors of the contributions
	 * 
	 * @param elements
	 * @param add [true=add/false=remove]
	 */
	private void buildDescriptors(IConfigurationElement[] elements, boolean add) {
		for (int i = 0; i < elements.length; i++) {
			try {
				// A descriptor is built even for a removal, which instantiates the contributed
				// class. A CoreException from that skips only this element and is logged, and the
				// loop carries on with the next element.
				EmailBrowserDescriptor brd = new EmailBrowserDescriptor(elements[i]);
				if (add) {
					if (logger.isLoggable(Level.FINEST)) {
						logger.log(Level.FINEST,
								"Adding contribution from " + elements[i].getContributor().getName());
					}
					descriptors.add(brd);
				} else { // remove the descriptor 
					if (logger.isLoggable(Level.FINEST)) {
						logger.log(Level.FINEST,
								"Removing contribution from " + elements[i].getContributor().getName());
					}
					// Drops the first entry whose id equals this one ignoring case, so a removed
					// contribution with id "A" also drops a listed descriptor with id "a". If
					// nothing matches, the list is unchanged.
					descriptors.remove(brd);
				}
				
			} catch (CoreException e) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, "Exception in Notes Email Browser Factory", e);
				}
			}
		}
	}
	
	/**
	 * <p>
	 * Private class which represents an IConfigurationElement. From the
	 * element it instantiates the object declared in "class", the id of the
	 * contribution and each mime type supported.
	 * </p>
	 *
	 */
	private class EmailBrowserDescriptor {
		
		private static final String ATT_ID = "id";
		
		private static final String MIME_TYPE = "mimeType";
		private static final String TYPE = "type";
		private static final String ATT_CLASS = "class";	//$NON-NLS-1$
		private List<String> mimeTypes;
		private EmailBrowserFactory factory;
		private String id;
		
		
		public EmailBrowserDescriptor(IConfigurationElement element) throws CoreException {
			// The "class" attribute is instantiated here. An object that is not an
			// EmailBrowserFactory is not kept, so factory stays null.
			Object obj = element.createExecutableExtension(ATT_CLASS);
			if (obj instanceof EmailBrowserFactory) {
				this.factory = (EmailBrowserFactory) obj;
			}
			this.id = element.getAttribute(ATT_ID);
			mimeTypes = new ArrayList<String>();
			
			IConfigurationElement[] mimeTypesElements = element.getChildren(MIME_TYPE);
			parseMimeTypes(mimeTypesElements);
			
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST,
						"The contribution from " + element.getContributor().getName() + " supports the MIME types " + this.mimeTypes);
			}
		}
		
		public EmailBrowserFactory getBrowserFactory() {
			return this.factory;
		}
		
		private void parseMimeTypes(IConfigurationElement[] mimeTypeElements) {
			for (int i = 0; i < mimeTypeElements.length; i++) {
				IConfigurationElement mt = mimeTypeElements[i];
				mimeTypes.add(mt.getAttribute(TYPE));
			}
		}
		
		public List<String> getMimeTypes() {
			return this.mimeTypes;
		}
		
		public boolean equals(Object ob) {
			boolean eq = false;
			if (ob instanceof EmailBrowserDescriptor) {
				// Equality rests on the id alone, compared ignoring case, which is what lets a
				// freshly built descriptor remove its listed twin.
				eq = ((EmailBrowserDescriptor)ob).id.equalsIgnoreCase(this.id);
			}
			return eq;
		}
	}
	
}
