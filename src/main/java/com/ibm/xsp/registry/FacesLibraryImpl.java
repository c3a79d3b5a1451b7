/*
 * Groups the library fragments that share one namespace URI within a registry. addLibraryFragment
 * inserts at the front, so the list runs newest first. The in-order scans in getDefinition and
 * getFirstDefaultPrefix therefore find the most recently added match. getDefs merges all fragments
 * into one list where each id appears once, taken from the newest fragment that defines it.
 */
package com.ibm.xsp.registry;

import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.util.NullArgumentException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FacesLibraryImpl implements UpdatableLibrary {

    private final FacesRegistry _registry;
    private final String _namespaceUri;
    private final List<FacesLibraryFragment> _fragments;

    public FacesLibraryImpl(FacesRegistry registry, String namespaceUri) {
        _registry = registry;
        _namespaceUri = namespaceUri;
        // Fields are assigned before these checks, but a null registry or namespace URI still
        // makes construction fail.
        if (registry == null) {
            throw new NullArgumentException(FacesRegistry.class);
        }
        if (namespaceUri == null) {
            String msg = ResourceHandler.getString("FacesLibraryImpl.TheStringnamespaceUricannotbenull");
            throw new IllegalArgumentException(msg);
        }
        _fragments = new ArrayList<FacesLibraryFragment>();
    }

    public FacesRegistry getRegistry() {
        return _registry;
    }

    public String getNamespaceUri() {
        return _namespaceUri;
    }

    /**
     * Returns the prefix from the newest fragment that declares one, or null if none does.
     */
    public String getFirstDefaultPrefix() {
        for (Iterator i = _fragments.iterator(); i.hasNext();) {
            FacesLibraryFragment f = (FacesLibraryFragment) i.next();
            String p = f.getDefaultPrefix();
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    public FacesDefinition getDefinition(String id) {
        // The first match in list order wins, so a definition in a later-added fragment hides one
        // with the same id in an earlier fragment.
        for (int i = 0; i < _fragments.size(); i++) {
            FacesLibraryFragment f = _fragments.get(i);
            FacesDefinition d = f.getDefinition(id);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    public List<FacesLibraryFragment> getFiles() {
        return UnmodifiableUtil.list(_fragments);
    }

    public List<FacesDefinition> getDefs() {
        List<FacesDefinition> b = new ArrayList<FacesDefinition>();
        // Ids already taken are recorded so later copies are skipped. For example, a newest
        // fragment defining {a} and an older one defining {a, b} give the newest a followed by the
        // older b.
        List<String> ids = new ArrayList<String>();
        for (Iterator i = _fragments.iterator(); i.hasNext();) {
            FacesLibraryFragment f = (FacesLibraryFragment) i.next();
            for (Iterator ii = f.getDefs().iterator(); ii.hasNext();) {
                FacesDefinition d = (FacesDefinition) ii.next();
                String id = d.getId();
                if (!ids.contains(id)) {
                    b.add(d);
                    ids.add(d.getId());
                }
            }
        }
        return b;
    }

    public void clearLibraryFragments() {
        _fragments.clear();
    }

    public void addLibraryFragment(FacesLibraryFragment configFile) {
        // The override scan runs only when trace debug logging is on, and it only logs: the new
        // fragment is added either way. It runs before insertion, so getDefinition still returns
        // the definition that the new fragment will hide.
        if (CoreLogger.get().isTraceDebugEnabled()) {
            List<FacesDefinition> defs = configFile.getDefs();
            for (Iterator i = defs.iterator(); i.hasNext();) {
                FacesDefinition def = (FacesDefinition) i.next();
                FacesDefinition oldDefinition = getDefinition(def.getId());
                if (oldDefinition != null) {
                    StringBuilder buffer = new StringBuilder();
                    buffer.append("Overriding the definition with id ");
                    buffer.append(def.getId());
                    buffer.append(" in ");
                    buffer.append(getNamespaceUri());
                    buffer.append(". The old definition had java-class ");
                    buffer.append(oldDefinition.getJavaClass().getName());
                    buffer.append(". ");
                    buffer.append("The new definition has java-class ");
                    buffer.append(def.getJavaClass().getName());
                    buffer.append(".");
                    CoreLogger.get().traceDebugp(FacesLibraryImpl.class, ".addLibraryFragment()", buffer.toString());
                }
            }
        }
        //Put it first so files can be overridden
        _fragments.add(0, configFile);
    }

    public boolean removeLibraryFragment(FacesLibraryFragment configFile) {
        // Returns false when the fragment was not in the list.
        return _fragments.remove(configFile);
    }
}
