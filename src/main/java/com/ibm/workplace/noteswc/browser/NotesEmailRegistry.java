package com.ibm.workplace.noteswc.browser;

import com.ibm.workplace.noteswc.NoteswcPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

/**
 * This class is responsible for loading/parsing the extension
 * point data, intantiating, and opening
 * NotesEmailListener extensions 
 *
 */
class NotesEmailRegistry {
	/**
	 * Listeners contribute through this extension point id. Change events, by contrast, are
	 * filtered by plugin id plus "mimeListener".
	 */
	private static final String EXTENSION_ID = "com.ibm.notes.client.mimeListener";
            
	/**
	 * One registry is shared by all browsers and created lazily under the class lock.
	 */
	private static InternalRegistry registry;
	private NotesEmailBrowser browser;
	private List opened;

	/**
	 * Get/create InternalRegistry singleton
	 * 
	 * @return NotesEmailListener registry
	 */
	private static synchronized InternalRegistry getRegistry() {
		if (registry == null) {
			registry = new InternalRegistry();
		}
		
		return registry;
	}

	/**
	 * Constructor
	 *
	 */
	protected NotesEmailRegistry(NotesEmailBrowser newBrowser) {
		this.browser = newBrowser;
	}

	/**
	 * Open all registered NotesEmailListener implementations
	 */
	public synchronized void open() {
		// Each call creates fresh listener instances. The previous list is replaced without being
		// closed.
		opened = getRegistry().open(browser);
    }
                               
	/**
	 * Close all currently opened NotesEmailListener implementations
	 *
	 */
	public void close() {
		// This throws a NullPointerException if open() was never called, because opened is still
		// null.
		for (Iterator i = opened.iterator(); i.hasNext();) {
			((NotesEmailListener)i.next()).close();
		}
	}
    
	private static class InternalRegistry {
		private List listeners;
		
		/**
		 * Initialize listeners
		 */
		private InternalRegistry() {
            listeners = new ArrayList();
            IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();

            // Register this listener prior to building the default registry.
            extensionRegistry.addRegistryChangeListener(new RegistryListener(), NoteswcPlugin.PLUGIN_ID);
           
            // Retrieve our default registry
            IConfigurationElement[] configElems = extensionRegistry.getConfigurationElementsFor(EXTENSION_ID);
            buildRegistry(configElems,true);  
		}

        /**
         * Called by the Registry ChangeListener and by the constructor
         * to build/rebuild the NotesEmailListener list
         * @param configElems
         * @param added
         */
        private void buildRegistry(IConfigurationElement[] configElems, boolean added) {
            for (int j = 0; j < configElems.length; j++) {
                MimeDescriptor desc = new MimeDescriptor(configElems[j]);
                if (added) {
                    listeners.add(desc);   
                } else {
                    // Removal relies on MimeDescriptor.equals, which compares class names. Only
                    // the first descriptor with that class name is removed.
                    listeners.remove(desc);
                }
            }  
        }

		/**
		 * Get instances of all registered NotesEmailListener implementations
		 * @param browser The browser for this email instance
		 * @return List of opened NotesEmailListeners
		 */
        public List open(NotesEmailBrowser browser) {
            List opened = new ArrayList();
            
            MimeDescriptor md;
            for (Iterator iter = listeners.iterator(); iter.hasNext();) {
                md = (MimeDescriptor) iter.next();
                NotesEmailListener eml = md.open(browser);
                // Extensions that failed to instantiate are skipped, so the list returned may be
                // shorter than the number registered.
                if (eml != null) {
                    opened.add(eml);
                }                    
                     
            }
            return opened;
        }
	}
    
    /**
     * Class that contains the configuration elements for individual extensions
     * and is reponsible for creating instances for using by the parent NotesEmailRegistry class.
     */
	private static class MimeDescriptor {
		private static final String ATT_CLASS = "class";

		private IConfigurationElement configElement;
		private String id;
		private boolean failed;

		/**
		 * Constructor
		 * @param newConfigElement
		 */
		public MimeDescriptor(IConfigurationElement newConfigElement) {
			this.configElement = newConfigElement;
			failed = false;
			id = newConfigElement.getAttribute(ATT_CLASS);
		}

		/**
		 * Get an instance of the implementation.
		 * 
		 * @return NotesEmailListener implementation instance, or null if creation failed
		 */
		public synchronized NotesEmailListener getEML() {
			try {
				// After one failure the descriptor is disabled for good; creation is never
				// retried.
				if (failed) {
					return null;
				}
				
				return (NotesEmailListener)this.configElement
						.createExecutableExtension(ATT_CLASS);
			} catch (Throwable e) {
				failed = true;
				return null;
			}
		}

		/**
		 * Open listener on specified browser
		 * @param eb The NotesEmailBrower object
		 * @return The opened NotesEmailListener instance
		 */
		public NotesEmailListener open(NotesEmailBrowser eb) {
			NotesEmailListener eml = getEML();
            if (eml != null) {
                eml.init(eb);
                eml.open();
            }
            
			return eml;
		}

        /**
         * For lists containment logic
         */
		@Override
		public boolean equals(Object o) {
            if (o instanceof MimeDescriptor) {
                MimeDescriptor desc = (MimeDescriptor)o;
                return this.id.equals(desc.id);
            }
            return false;
		}
	}
    
    
    private static class RegistryListener implements IRegistryChangeListener {
        private static final String EXT_POINT = "mimeListener";
        public void registryChanged(IRegistryChangeEvent event) {
            IExtensionDelta[] deltas = event.getExtensionDeltas(NoteswcPlugin.PLUGIN_ID, EXT_POINT);

            for (int i=0; i < deltas.length; i++) {
                // Every delta kind other than ADDED, removals included, is treated as a removal.
                if (deltas[i].getKind() == IExtensionDelta.ADDED) {
                    IExtension ext = deltas[i].getExtension();
                    IConfigurationElement[] configElems = ext.getConfigurationElements();
                    NotesEmailRegistry.getRegistry().buildRegistry(configElems,true);
                } else {
                    IExtension ext = deltas[i].getExtension();
                    IConfigurationElement[] configElems = ext.getConfigurationElements();
                    NotesEmailRegistry.getRegistry().buildRegistry(configElems,false);
                }
            }
        }
    }
}
