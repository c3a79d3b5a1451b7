/*
 * Collects what one library file contributes under one namespace: faces definitions keyed by id,
 * and render kit fragments keyed by render kit id. Definitions are held both in an ordered list
 * and a map, which register and remove keep in step. Kit fragments use a lazily created map plus
 * an id list that records registration order. Registering under an existing key replaces the old
 * entry, moves its key to the end and logs a warning. refreshReferences then re-resolves
 * cross-references for all held definitions and kit fragments.
 */
package com.ibm.xsp.registry;

import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.registry.ref.ReferenceUtil;
import com.ibm.xsp.util.NullArgumentException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements a {@link FacesLibraryFragment}
 * 
 * @see FacesLibraryFragment
 */
public class LibraryFragmentImpl implements FacesLibraryFragment {
    
    private final String _filePath;
    private List<FacesDefinition> _definitionList = new ArrayList<FacesDefinition>();
    private Map<String,FacesDefinition> _definitionMap = new HashMap<String, FacesDefinition>();
    private final String _namespaceUri;
    private final String _defaultPrefix;
    private final FacesProject _project;
    /**
     * Null until the first kit fragment is registered; getRenderKitIds and getRenderKitFragment
     * treat null as empty.
     */
    private Map<String,FacesRenderKitFragment> _kitFrags;
    /**
     * Registration order of the kit ids, kept beside _kitFrags because the map itself has no
     * order.
     */
    private List<String> _kitFragIds;
    private Map<String,Object> _extensions;
    
    /**
     * The namespace URI and project are required; filePath and defaultPrefix may be null.
     */
    public LibraryFragmentImpl(String namespaceUri, String defaultPrefix, FacesProject project, String filePath) {
        super();
        if (namespaceUri == null) {
        	String msg = ResourceHandler.getString("LibraryFragmentImpl.ThenamespaceUricannotbenull");  // $NLS-LibraryFragmentImpl.ThenamespaceUricannotbenull-1$
            throw new IllegalArgumentException(msg);
        }
        this._namespaceUri = namespaceUri;
        if (project == null) {
            throw new NullArgumentException(FacesProject.class);
        }
        this._project = project;
        this._filePath = filePath;
        this._defaultPrefix = defaultPrefix;
    }
    
    // =================================================================
    // Content
    // =================================================================
    
    public void register(FacesRenderKitFragment kit) {
        String key = kit.getRenderKitId();
        if (_kitFrags == null) {
            _kitFrags = new HashMap<String,FacesRenderKitFragment>();
            _kitFragIds = new ArrayList<String>();
        } else {
            // The first registration only creates the collections, so the overwrite check applies
            // from the second one on.
            FacesRenderKitFragment currentKit = _kitFrags.get(key);
            // Only a different fragment under the same id counts as an overwrite. Its id is
            // removed here and re-added below, so it moves to the end of the order.
            if(currentKit != null && currentKit!=kit) {
                // Remove the existing key
                _kitFragIds.remove(key);
                // Log this action
                logOverwritingKitFragment(currentKit);
            }
        }
        _kitFrags.put(key, kit);
        _kitFragIds.add(key);
    }
    @SuppressWarnings("nls")
    private void logOverwritingKitFragment(FacesRenderKitFragment currentKit) {
        if(CoreLogger.get().isWarnEnabled()) {
            Object[] params = new Object[]{
                FacesRenderKitFragment.class.getName(),
                "render-kit-id",
                currentKit.getRenderKitId(),
                FacesLibraryFragment.class.getName(),
                getFilePath()
            };
            String msg = ResourceHandler.getLoggingString("warn.LibraryFragmentImpl.Overwrotethe0forthe12inthe34");  // $NON-NLS-1$
            CoreLogger.get().warnp(this, "logOverwritingKitFragment", msg, params);
        }
    }
    
    public List<String> getRenderKitIds() {
        // An empty list is returned before any kit is registered; otherwise the id list is
        // returned wrapped.
        return _kitFragIds==null ? Collections.<String>emptyList() : UnmodifiableUtil.list(_kitFragIds); 
    }
    
    public FacesRenderKitFragment getRenderKitFragment(String renderKitId) {
        return _kitFrags==null ? null : _kitFrags.get(renderKitId);
    }
    
    public String getFilePath() {
        return this._filePath;
    }

    public void register(FacesDefinition definition) {
        // A definition with the same id replaces the old one. The old one leaves the list, and the
        // new one is appended at the end rather than taking the old position.
        FacesDefinition old = _definitionMap.get(definition.getId());
        if(old!=null) {
            _definitionList.remove(old);
            logOverwritingDefinition(definition,old);
        }
        _definitionList.add(definition);
        _definitionMap.put(definition.getId(), definition);
    }
    @SuppressWarnings("nls")
    private void logOverwritingDefinition(FacesDefinition definition, FacesDefinition old) {
        if(CoreLogger.get().isWarnEnabled()) {
            Object[] params = new Object[]{
                definition.getId(),
                old.getJavaClass(),
                definition.getJavaClass()
            };
            String msg = ResourceHandler.getLoggingString("warn.LibraryFragmentImpl.Overwritingtheexistingdefinitionw");  // $NON-NLS-1$
            CoreLogger.get().warnp(this, "logOverwritingDefinition", msg, params);
        }
    }
    public boolean remove(FacesDefinition definition) {
        // Returns false for null or an empty fragment, before any id lookup.
        if(definition==null || _definitionMap.isEmpty()) {
            return false;
        }
        FacesDefinition old = _definitionMap.get(definition.getId());
        // Only the identical registered instance is removed; a different definition with the same
        // id leaves both structures unchanged and returns false.
        if(old==definition) {
            _definitionMap.remove(definition.getId());
            _definitionList.remove(old);
            return true;
        }
        return false;
    }
    public List<FacesDefinition> getDefs() {
        return UnmodifiableUtil.list(_definitionList);
    }
    
    // =================================================================
    // Internals
    // =================================================================
    
    public String getNamespaceUri() {
        return this._namespaceUri;
    }
    
    public FacesProject getProject() {
        return this._project;
    }
    public FacesDefinition getDefinition(String definitionId) {
        return _definitionMap==null ? null : _definitionMap.get(definitionId);
    }
    public String getDefaultPrefix() {
        return _defaultPrefix;
    }
    
    // =================================================================
    // Extensions
    // =================================================================
    
    public Object getExtension(String key) {
        return _extensions==null ? null : _extensions.get(key);
    }
    public void setExtension(String key, Object value) {
        if(_extensions==null) {
            _extensions = new HashMap<String,Object>();
        }
        _extensions.put(key, value);
    }
    
    // =================================================================
    // Reference handling
    // =================================================================
    
    @SuppressWarnings("rawtypes")
	public void refreshReferences() {
        // Definitions are refreshed before kit fragments.
        ReferenceUtil.refreshReferences(_definitionList);
        if(_kitFrags!=null) {
            ReferenceUtil.refreshReferences((Collection)_kitFrags.values());
        }
    }
    
    @Override
    public String toString() {
        // Appends the file path to the default identity string to tell fragments apart in logs.
        return super.toString()+_filePath;
    }
}
