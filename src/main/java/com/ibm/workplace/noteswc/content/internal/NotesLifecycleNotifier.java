/*
 * Fans out document open, modify and close events to lifecycle listeners, both ones added in code
 * and ones declared as extensions in the plugin registry. The constructor reads the declared
 * extensions once and registers a registry listener that adds or removes their descriptors as
 * extensions come and go, all in one shared listener list. Each notify method goes through
 * notifyListeners, which calls the matching callback on each listener. Declared listeners are
 * wrapped in descriptors that filter documents, count opens and create the real listener only when
 * first needed.
 */
package com.ibm.workplace.noteswc.content.internal;

import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.content.IDocumentLifecycleListener;
import com.ibm.workplace.noteswc.selection.NotesOpenDocumentSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

public class NotesLifecycleNotifier {
    /**
     * Single shared notifier, created on the first getInstance call; creating it also hooks into
     * the extension registry.
     */
    private static NotesLifecycleNotifier instance;
    
    /**
     * Action codes passed to notifyListeners to pick which callback to call.
     */
    private static final int ACTION_OPENED = 1;
    private static final int ACTION_MODIFIED = 2;
    private static final int ACTION_CLOSED = 3;
    /**
     * Full extension point id read at construction; the registry listener watches the same point
     * by plugin id plus local name.
     */
    private static final String EXTENSION_ID="com.ibm.notes.client.documentLifecycle";

    /**
     * Holds both code-registered listeners and LifecycleDescriptor wrappers; every element must
     * implement IDocumentLifecycleListener because notifyListeners casts each one.
     */
    private List listeners = new ArrayList();

    public static NotesLifecycleNotifier getInstance() {
        if (instance == null) {
            instance = new NotesLifecycleNotifier();
        }
        return instance;
    }

    public synchronized void notifyOpened(NotesOpenDocumentSummary doc) {
        notifyListeners(ACTION_OPENED,doc);
        
    }

    public synchronized void notifyModified(NotesOpenDocumentSummary doc) {
        notifyListeners(ACTION_MODIFIED,doc);                
    }

    public synchronized void notifyClosed(NotesOpenDocumentSummary doc) {
        notifyListeners(ACTION_CLOSED,doc);
        
    }
    
    private void notifyListeners(int action, NotesOpenDocumentSummary doc) {
        // Iterates a copy, so a listener added or removed during a callback or by a registry
        // change does not disturb this pass; such changes take effect on the next notification.
        List listenerList = new ArrayList(listeners);
        Iterator iter = listenerList.iterator();
        while (iter.hasNext()) {
            IDocumentLifecycleListener listener = (IDocumentLifecycleListener)iter.next();
            // A code other than the three constants matches no case, and the listener is skipped.
            switch(action) {
                case ACTION_OPENED:
                    listener.documentOpened(doc);
                    break;
                case ACTION_MODIFIED:
                    listener.documentModified(doc);
                    break;
                case ACTION_CLOSED:
                    listener.documentClosed(doc);
                    break;
            }
        }
        
    }
    
    public void addListener(IDocumentLifecycleListener list) {
        listeners.add(list);
    }
    public void removeListener(IDocumentLifecycleListener list) {
        listeners.remove(list);
    }

    class RegistryListener implements IRegistryChangeListener {
        private static final String EXT_POINT = "documentLifecycle";

        public void registryChanged(IRegistryChangeEvent event) {
            // Only deltas for this plugin's documentLifecycle point are handled; an empty array
            // means nothing to do.
            IExtensionDelta changes[] = event.getExtensionDeltas(NoteswcPlugin.PLUGIN_ID, EXT_POINT);
            for (int i = 0; i < changes.length; i++) {
                // Every kind other than ADDED is treated as a removal.
                if (changes[i].getKind() == IExtensionDelta.ADDED) {
                    IExtension extension = changes[i].getExtension();
                    IConfigurationElement[] elements = extension.getConfigurationElements();
                    buildRegistry(elements,true);
                } else {
                    IExtension extension = changes[i].getExtension();
                    IConfigurationElement[] elements = extension.getConfigurationElements();
                    buildRegistry(elements,false);
                }
            }
        }
    }

    /**
     * For removal a fresh descriptor is built, and List.remove finds the stored one through
     * LifecycleDescriptor.equals, which compares only the class attribute; so removal drops the
     * first stored descriptor naming the same class.
     */
    private void buildRegistry(IConfigurationElement[] elements,boolean add) {
        for (int i = 0; i < elements.length; i++) {
            LifecycleDescriptor ld = new LifecycleDescriptor(elements[i]);
            if (add){
                listeners.add(ld);
            } else {
                listeners.remove(ld);
            }
        }
    }

    public NotesLifecycleNotifier()
    {
        IExtensionRegistry reg = Platform.getExtensionRegistry();
        reg.addRegistryChangeListener(new RegistryListener(), NoteswcPlugin.PLUGIN_ID);
        IConfigurationElement[] elements = reg.getConfigurationElementsFor(EXTENSION_ID);
        buildRegistry(elements,true);
    }
        
    /**
     * Stands in for one declared listener: it filters documents by the optional readwrite, preview
     * and annotation attributes, keeps an open count per document so closes and modifies go only
     * to documents whose open was forwarded, and loads the declared class lazily.
     */
    private static class LifecycleDescriptor implements IDocumentLifecycleListener {
        private static final String ATT_CLASS = "class";

        private static final String ATT_RW = "readwrite";

        private static final String ATT_PREVIEW = "preview";

        private static final String ATT_ANNOTATION = "annotation";

        private IConfigurationElement configElement;

        private IDocumentLifecycleListener dll;

        private boolean failed;

        /**
         * Value of the class attribute; the sole identity used by equals.
         */
        private String id;

        /**
         * Filters are tri-state: null means the attribute was absent or neither true nor false,
         * and that document flag is not checked.
         */
        private Boolean readwrite;

        private Boolean preview;

        private Boolean annotation;

        /**
         * Maps the key built by getKey to how many times that document has been reported open to
         * this listener.
         */
        private Map opened;

        public LifecycleDescriptor(IConfigurationElement element) {
            opened = new HashMap();
            configElement = element;
            dll = null;
            failed = false;
            id = element.getAttribute(ATT_CLASS);
            readwrite = getBoolean(element, ATT_RW);
            preview = getBoolean(element, ATT_PREVIEW);
            annotation = getBoolean(element, ATT_ANNOTATION);
        }

        /**
         * Case-insensitive: "TRUE" gives true, "False" gives false, while "yes" or a missing
         * attribute gives null.
         */
        private Boolean getBoolean(IConfigurationElement element, String name) {
            Boolean ret = null;
            String value = element.getAttribute(name);
            if (value != null) {
                if (value.equalsIgnoreCase("true")) {
                    ret = new Boolean(true);
                } else if (value.equalsIgnoreCase("false")) {
                    ret = new Boolean(false);
                }
            }
            return ret;
        }

        /**
         * Each non-null filter must equal the document's flag. Example: readwrite true and preview
         * false accept a read-write document outside preview, reject a read-only one, and ignore
         * the annotation flag.
         */
        private boolean isInterested(NotesOpenDocumentSummary doc) {
            boolean ret = true;
            if (readwrite != null) {
                if (readwrite.booleanValue() != doc.isReadWrite())
                ret = false;
            }
            if (preview != null) {
                if (preview.booleanValue() != doc.isPreview())
                ret = false;
            }
            if (annotation != null) {
                if (annotation.booleanValue() != doc.isAnnotation())
                ret = false;
            }
            return ret;
        }
        
        /**
         * Creates the class named by the class attribute on the first call and reuses it; any
         * Throwable marks the descriptor failed, so later calls return null without trying again
         * and callers skip the event.
         */
        public IDocumentLifecycleListener getDLL() {
            try {
                if (dll == null) {
                    if (failed)
                    return null;
                    dll = (IDocumentLifecycleListener) configElement.createExecutableExtension(ATT_CLASS);
                }
                return dll;
            } catch (Throwable t) {
                failed = true;
                t.printStackTrace();
            }
            return null;
        }
        
        /**
         * Joins the outline handle, the preview-pane flag and the note handle as text: handle 12,
         * not in the preview pane, note handle 34 gives "12false34", so the same note inside and
         * outside the preview pane is counted separately.
         */
        private Object getKey(NotesOpenDocumentSummary doc) {
            StringBuffer key = new StringBuffer();
            key.append(doc.getHandle());
            key.append(doc.isInPreviewPane());
            key.append(doc.getNoteHandle());
            return key.toString();
        }

        public synchronized void documentClosed(NotesOpenDocumentSummary doc) {
            Object key = getKey(doc);
            // Removing first and reinserting only when the count exceeds one drops the entry on
            // the last close: a count of 2 becomes 1, a count of 1 leaves no entry. A key never
            // counted returns here without notifying.
            Integer count = (Integer) opened.remove(key);
            if (count == null)
            return;
            if (count.intValue() > 1)
            opened.put(key, new Integer(count.intValue() - 1));
            IDocumentLifecycleListener dll = getDLL();
            if (dll == null)
            return;
            dll.documentClosed(doc);
        }

        public synchronized void documentModified(NotesOpenDocumentSummary doc) {
            Object key = getKey(doc);
            Integer count = (Integer) opened.get(key);
            if (!isInterested(doc))
            return;

            IDocumentLifecycleListener dll = getDLL();
            if (dll == null)
            return;
            // A modify for a document not yet counted becomes an open, which records a count and
            // sends documentOpened instead of documentModified.
            if (count != null)
            dll.documentModified(doc);
            else
            documentOpened(doc);
        }

        public synchronized void documentOpened(NotesOpenDocumentSummary doc) {
            if (!isInterested(doc))
            return;
            IDocumentLifecycleListener dll = getDLL();
            if (dll == null)
                return;
            // The count is recorded only after the listener instance exists, so a failed load
            // leaves no entry and later closes for that document stay silent.
            Object key = getKey(doc);
            Integer count = (Integer) opened.get(key);
            if (count == null)
                count = new Integer(0);
            count = new Integer(count.intValue() + 1);
            opened.put(key, count);
            dll.documentOpened(doc);
        }

        /**
         * Equality by class attribute alone is what lets buildRegistry remove a descriptor by
         * passing a newly built one.
         */
        public boolean equals(Object obj) {
            if (obj instanceof LifecycleDescriptor)
            return id.equals(((LifecycleDescriptor) obj).id);
            return false;
        }
    }
    
    }
