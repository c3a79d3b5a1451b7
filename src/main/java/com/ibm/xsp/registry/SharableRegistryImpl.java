/*
 * Holds one registry's own projects and an ordered list of dependency registries, and builds two
 * levels of lookup maps from them. refreshReferences clears all four maps. It then groups every
 * file fragment of the local projects into local libraries by namespace URI and into local
 * render-kit libraries by kit id. Next it creates one aggregate library for each namespace and kit
 * id known locally or in any dependency, and finally asks each local project to refresh its
 * references. getLibrary, getRenderKitLibrary and the non-local find methods read the aggregate
 * maps, while the Local variants read only the local maps. All of them return null or empty
 * results until refreshReferences has run.
 */
package com.ibm.xsp.registry;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.ResourceHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SharableRegistryImpl implements FacesSharableRegistry {
    
    /**
     * The constructor rejects a null id, so a freshly built registry always has one.
     */
    private String                              _id;
    /**
     * Opaque type code that is stored and returned unchanged; it is 0 unless setRegistryType is
     * called.
     */
    private int                                 _registryType = 0;
    /**
     * Kept ordered and free of duplicates by addDependBefore. The same list is handed to every
     * aggregate library built during a refresh, and getProjectList walks it in this order.
     */
    private List<FacesSharableRegistry>         _depends;
    private List<FacesProject>                  _projs;
    /**
     * Filled only by createLocalDefinitionGroups, keyed by namespace URI; one library merges the
     * fragments of every local project that share that URI.
     */
    private Map<String,UpdatableLibrary>        _localLibs;
    private Map<String,UpdatableRenderKitLibrary> _localKits;
    /**
     * Aggregates for every namespace URI seen locally or in a dependency; these are what
     * getLibrary and the find methods search.
     */
    private Map<String,AggregateLibrary>        _delegatingLibs;
    private Map<String,AggregateRenderKitLibrary> _delegatingKits;

    public SharableRegistryImpl(String registryId) {
        _depends = new ArrayList<FacesSharableRegistry>(6);
        _projs = new ArrayList<FacesProject>(1);
        _localLibs = new HashMap<String,UpdatableLibrary>();
        _localKits = new HashMap<String,UpdatableRenderKitLibrary>();
        _delegatingLibs = new HashMap<String,AggregateLibrary>();
        _delegatingKits = new HashMap<String,AggregateRenderKitLibrary>();
        _id = registryId;
        // The maps are created before this check, but a null id still aborts construction with an
        // IllegalArgumentException.
        if(registryId==null) {
            String msg = ResourceHandler.getString("SharableRegistryImpl.TheStringidcannotbenull"); //$NON-NLS-1$
            throw new IllegalArgumentException(msg);
        }
    }
    public void setId(String id) {
        _id = id;
        if(_id==null) {
            String msg = ResourceHandler.getString("SharableRegistryImpl.TheStringidcannotbenull.1");
            throw new IllegalArgumentException(msg);
        }
    }

    // Shared Registry ID
    public String getId() {
        return _id;
    }

    public void addDepend(FacesSharableRegistry registry) {
        addDependBefore(registry,null);
    }
    /**
     * The contains test outside the lock is a quick exit. It is repeated under the lock because
     * another thread may add the same registry in between. Example: with depends [A,B],
     * addDependBefore(C,B) gives [A,C,B]. A null or absent before appends instead, giving [A,B,C].
     */
    public void addDependBefore(FacesSharableRegistry registry, FacesSharableRegistry before) {
        if(registry!=null && !_depends.contains(registry)) {
	        synchronized(_depends) {
	            if(_depends.contains(registry)) {
	                return;
	            }
	            // indexOf yields -1 when before is not in the list, which falls through to the
	            // append branch.
	            int pos = before==null ? -1 : _depends.indexOf(before);
	            if(pos<0) {
	                _depends.add(registry);
	            } else {
	                _depends.add(pos,registry);
	            }
	        }
        }
    }
    /**
     * Uses the same check-then-lock pattern as addDependBefore; it returns true only when this
     * call did the removal.
     */
    public boolean removeDepend(FacesSharableRegistry registry) {
        if(registry!=null && _depends.contains(registry)) {
	        synchronized(_depends) {
	            if(!_depends.contains(registry)) {
	                return false;
	            }
	            _depends.remove(registry);
	            return true;
	        }
        }
        return false;
    }
    /**
     * Matches by id rather than by identity and removes only the first dependency whose id equals
     * the argument. equals is called on the argument, so a dependency with a null id never
     * matches.
     */
    public boolean removeDepend(String id) {
        if(id==null) {
            return false;
        }
        FacesSharableRegistry depend = null;
        synchronized(_depends) {
            for(int i=0; i<_depends.size(); i++) {
                FacesSharableRegistry r = _depends.get(i);
                if(id.equals(r.getId())) {
                    depend = r;
                    break;
                }
            }
            if(depend==null) {
                return false;
            }
            _depends.remove(depend);
            return true;
        }
    }

    public FacesLibrary getLocalLibrary(String namespaceUri) {
        return _localLibs.get(namespaceUri);
    }
    /**
     * Throws on a null URI, so a fragment without a namespace URI stops
     * createLocalDefinitionGroups with an IllegalArgumentException.
     */
    private UpdatableLibrary createLocalLibrary(String namespaceUri) {
        if(namespaceUri==null) {
            String msg = ResourceHandler.getString("SharableRegistryImpl.ThenamespaceUricannotbenull"); //$NON-NLS-1$
            throw new IllegalArgumentException(msg);
        }
        return new FacesLibraryImpl(this, namespaceUri);
    }
    
    /**
     * The new project is built before the duplicate check so that both it and the existing one can
     * appear in the error message. Only this registry's own projects are checked, not those of
     * dependencies.
     */
    public FacesProjectImpl createProject(String projectId) {
        FacesProjectImpl p = new FacesProjectImpl(projectId,this);
        FacesProject existing = getProjectById(this,projectId);
        if(existing!=null) {
            String msg = ResourceHandler.getString("SharableRegistryImpl.Theprojectcannotregisteredbecause"); //$NON-NLS-1$
            throw new IllegalArgumentException(StringUtil.format(msg,projectId,existing,p));
        }
        _projs.add(p);
        return p;
    }
    public List<FacesProject> getLocalProjectList() {
        // Returns the live list itself, so callers see projects added later by createProject.
        return _projs;
    }

    
    
    // Render Kit
    private UpdatableRenderKitLibrary createLocalRenderKitLibrary(String id) {
        if(StringUtil.isEmpty(id)) {
            String msg = ResourceHandler.getString("SharableRegistryImpl.TherenderKitIdcannotbeempty"); //$NON-NLS-1$
            throw new IllegalArgumentException(msg);
        }
        if(_localKits.get(id)!=null) {
            String msg = ResourceHandler.getString("SharableRegistryImpl.Cannotcreatea0withtherenderKitId1"); //$NON-NLS-1$
            throw new IllegalArgumentException(StringUtil.format( msg, FacesRenderKitLibrary.class.getName(), id ));
        }
        return new FacesRenderKitImpl(this,id);
    }
    public FacesRenderKitLibrary getLocalRenderKitLibrary(String id) {
        return _localKits.get(id);
    }
    public Collection<String> getLocalRenderKitIds() {
        return UnmodifiableUtil.collection(_localKits.keySet());
    }
    
    
    

    /*
     * Rebuilds the local libraries from the project fragments, then the
     * delegating libraries used at runtime, and finally resolves the
     * references in the projects.
     */
    public void refreshReferences() {
        
        // Reset
        clearCachedReferences();
        
        // Create the local libraries that aggregate the fragments
        createLocalDefinitionGroups();
        
        // Now create the delegating definitions
        createDelegateDefinitionGroups();

        // Resolve the references in the projects
        resolveReferencesInProjects();
    }
    
    /**
     * Local keys are processed first, then each dependency's local keys in dependency order.
     * containsKey ensures one aggregate per key. Example: local namespaces {a} and one dependency
     * with {a,b} yield exactly two aggregates, for a and b. Dependencies are read through
     * getLocalNamespaceUris and getLocalRenderKitIds. For a dependency of this class, those local
     * maps are only filled by its own refreshReferences, so it should be refreshed before this
     * registry.
     */
    private void createDelegateDefinitionGroups() {
        // Create the local Libraries
        List<FacesSharableRegistry> depends = getDepends();
        for(String nsUri : _localLibs.keySet()) {
            AggregateLibrary localLib = new AggregateLibrary( nsUri, this, depends );
            _delegatingLibs.put(nsUri, localLib);
        }
        for(String renderKitId : _localKits.keySet()) {
            AggregateRenderKitLibrary localKit = new AggregateRenderKitLibrary(renderKitId, this, depends);
            _delegatingKits.put(renderKitId, localKit);
        }
        // And now the ones from the dependencies
        for(FacesSharableRegistry depend: depends) {
            for(String ns: depend.getLocalNamespaceUris()) {
                if(!_delegatingLibs.containsKey(ns)) {
                    AggregateLibrary lib = new AggregateLibrary(ns,this,depends);
                    _delegatingLibs.put(ns, lib);
                }
            }
            for(String kitId: depend.getLocalRenderKitIds()) {
                if(!_delegatingKits.containsKey(kitId)) {
                    AggregateRenderKitLibrary lib = new AggregateRenderKitLibrary(kitId,this,depends);
                    _delegatingKits.put(kitId, lib);
                }
            }
        }
    }

    /**
     * Clears only the derived maps; projects and dependencies are kept so they can be rebuilt
     * from.
     */
    private void clearCachedReferences() {
        _localLibs.clear();
        _localKits.clear();
        _delegatingLibs.clear();
        _delegatingKits.clear();
    }
 
    /*
     * Resolve the references in all the projects.
     */
    private void resolveReferencesInProjects() {
        // Runs last, after all four maps have been rebuilt from the current projects and
        // dependencies.
        for( FacesProject project: _projs ) {
            project.refreshReferences();
        }
    }

    /*
     * Create the local libraries by examinning the file fragments
     */
    private void createLocalDefinitionGroups() {
        // Visits projects in insertion order, so fragments sharing a namespace URI are added to
        // one library in project order.
        for( Iterator<FacesProject> project = _projs.iterator(); project.hasNext(); /* */ ) {
            for( FacesLibraryFragment file: project.next().getFiles() ) {
                
                // Add the fragment to the library
                String nsUri = file.getNamespaceUri();
                UpdatableLibrary lib = _localLibs.get(nsUri);
                if(lib==null) {
                    lib = createLocalLibrary(nsUri);
                    _localLibs.put(nsUri,lib);
                }
                lib.addLibraryFragment(file);
                
                // Add the renderer kit definitions as well
                for(String renderKit: file.getRenderKitIds()) {
                    UpdatableRenderKitLibrary kitLib = _localKits.get(renderKit);
                    if(kitLib==null) {
                        kitLib = createLocalRenderKitLibrary(renderKit);
                        _localKits.put(renderKit, kitLib);
                    }
                    // Each render-kit id that a fragment reports contributes that fragment's
                    // render-kit part to the single local kit library for the id.
                    kitLib.addRenderKitFragment(file.getRenderKitFragment(renderKit));
                }
            }
        }
    }

    // FacesRegistry methods
    
    
    public List<FacesProject> getProjectList() {
        // When both lists are empty, the shared empty list from Collections is returned. Otherwise
        // a new list is built with the dependencies' projects first, in dependency order, followed
        // by the local projects.
        if(_depends.isEmpty() && _projs.isEmpty()) {
            return Collections.emptyList();
        }
        List<FacesProject> list = new ArrayList<FacesProject>();
        if(!_depends.isEmpty()) {
            for(FacesSharableRegistry r: _depends) {
                list.addAll(r.getLocalProjectList());
            }
        }
        if(!_projs.isEmpty()) {
            list.addAll(_projs);
        }
        return list;
    }
    
    public FacesLibrary getLibrary(String namespaceUri) {
        return _delegatingLibs.get(namespaceUri);
    }
    public Collection<String> getNamespaceUris() {
        return UnmodifiableUtil.collection(_delegatingLibs.keySet());
    }
    
    
    // Render Kit
    public Collection<String> getRenderKitIds() {
        return UnmodifiableUtil.collection(_delegatingKits.keySet());
    }
    public FacesRenderKitLibrary getRenderKitLibrary(String id) {
        return _delegatingKits.get(id);
    }

    /**
     * Unlike clearCachedReferences, this also drops dependencies and projects, so a later
     * refreshReferences has nothing to rebuild.
     */
    public void releaseAll() {
        _depends.clear();
        _projs.clear();
        _localLibs.clear();
        _localKits.clear();
        _delegatingLibs.clear();
        _delegatingKits.clear();
    }
    public List<FacesSharableRegistry> getDepends() {
        return UnmodifiableUtil.list(_depends);
    }

    public String toString() {
        // The class has no superclass of its own, so this appends the id to Object's
        // class-name-and-hash string.
        return super.toString()+getId();
    }

    /**
     * True only when an aggregate library exists for the URI, which requires a prior
     * refreshReferences.
     */
    public boolean isNamespaceUri(String namespaceUri) {
        FacesLibrary lib = getLibrary(namespaceUri);
        return lib!=null ? true : false;
    }
    /**
     * Returns null both when the namespace is unknown and when the name resolves to a definition
     * of another kind.
     */
    public FacesComplexDefinition findComplex(String namespaceUri, String name) {
        FacesLibrary lib = getLibrary(namespaceUri);
        if(lib!=null) {
            FacesDefinition def = lib.getDefinition(name);
            if(def instanceof FacesComplexDefinition) {
                return (FacesComplexDefinition)def;
            }
        }
        return null;
    }
    /**
     * Namespace keys come from the aggregate map itself, so getLibrary never returns null here and
     * getDefs is called without a check.
     */
    public List<FacesComplexDefinition> findComplexDefs() {
        ArrayList<FacesComplexDefinition> list = new ArrayList<FacesComplexDefinition>();
        for( String ns: getNamespaceUris() ) {
            FacesLibrary library = getLibrary(ns);
            List<FacesDefinition> defs = library.getDefs();
            for(FacesDefinition def: defs) {
                if(def instanceof FacesComplexDefinition) {
                    list.add((FacesComplexDefinition)def);
                }
            }
        }
        return list;
    }

    public List<FacesDefinition> findDefs() {
        ArrayList<FacesDefinition> list = new ArrayList<FacesDefinition>();
        for( String ns: getNamespaceUris() ) {
            FacesLibrary library = getLibrary(ns);
            list.addAll(library.getDefs());
        }
        return list;
    }
    public FacesComponentDefinition findComponent(String namespaceUri, String name) {
        FacesLibrary lib = getLibrary(namespaceUri);
        if(lib!=null) {
            FacesDefinition def = lib.getDefinition(name);
            if(def instanceof FacesComponentDefinition) {
                return (FacesComponentDefinition)def;
            }
        }
        return null;
    }
    public List<FacesComponentDefinition> findComponentDefs() {
        ArrayList<FacesComponentDefinition> list = new ArrayList<FacesComponentDefinition>();
        for( String ns: getNamespaceUris() ) {
            FacesLibrary library = getLibrary(ns);
            List<FacesDefinition> defs = library.getDefs();
            for(FacesDefinition def: defs) {
                if(def instanceof FacesComponentDefinition) {
                    list.add((FacesComponentDefinition)def);
                }
            }
        }
        return list;
    }
    
    public FacesCompositeComponentDefinition findComposite(String namespaceUri, String name) {
        FacesLibrary lib = getLibrary(namespaceUri);
        if(lib!=null) {
            FacesDefinition def = lib.getDefinition(name);
            if(def instanceof FacesCompositeComponentDefinition) {
                return (FacesCompositeComponentDefinition)def;
            }
        }
        return null;
    }
    public List<FacesCompositeComponentDefinition> findCompositeDefs() {
        ArrayList<FacesCompositeComponentDefinition> list = new ArrayList<FacesCompositeComponentDefinition>();
        for( String ns: getNamespaceUris() ) {
            FacesLibrary library = getLibrary(ns);
            List<FacesDefinition> defs = library.getDefs();
            for(FacesDefinition def: defs) {
                if(def instanceof FacesCompositeComponentDefinition) {
                    list.add((FacesCompositeComponentDefinition)def);
                }
            }
        }
        return list;
    }

    /**
     * Same filter as findCompositeDefs, but restricted to the libraries built from this registry's
     * own projects.
     */
    public List<FacesCompositeComponentDefinition> findCompositeLocalDefs() {
        ArrayList<FacesCompositeComponentDefinition> list = new ArrayList<FacesCompositeComponentDefinition>();
        for( String ns: getLocalNamespaceUris() ) {
            FacesLibrary library = getLocalLibrary(ns);
            List<FacesDefinition> defs = library.getDefs();
            for(FacesDefinition def: defs) {
                if(def instanceof FacesCompositeComponentDefinition) {
                    list.add((FacesCompositeComponentDefinition)def);
                }
            }
        }
        return list;
    }
    public List<FacesComponentDefinition> findComponentLocalDefs() {
        ArrayList<FacesComponentDefinition> list = new ArrayList<FacesComponentDefinition>();
        for( String ns: getLocalNamespaceUris() ) {
            FacesLibrary library = getLocalLibrary(ns);
            List<FacesDefinition> defs = library.getDefs();
            for(FacesDefinition def: defs) {
                if(def instanceof FacesComponentDefinition) {
                    list.add((FacesComponentDefinition)def);
                }
            }
        }
        return list;
    }
    public List<FacesComplexDefinition> findComplexLocalDefs() {
        ArrayList<FacesComplexDefinition> list = new ArrayList<FacesComplexDefinition>();
        for( String ns: getLocalNamespaceUris() ) {
            FacesLibrary library = getLocalLibrary(ns);
            List<FacesDefinition> defs = library.getDefs();
            for(FacesDefinition def: defs) {
                if(def instanceof FacesComplexDefinition) {
                    list.add((FacesComplexDefinition)def);
                }
            }
        }
        return list;
    }
    public List<FacesDefinition> findLocalDefs() {
        ArrayList<FacesDefinition> list = new ArrayList<FacesDefinition>();
        for( String ns: getLocalNamespaceUris() ) {
            FacesLibrary library = getLocalLibrary(ns);
            list.addAll(library.getDefs());
        }
        return list;
    }
    public FacesDefinition findDef(String namespaceUri, String name) {
        FacesLibrary lib = getLibrary(namespaceUri);
        if(lib!=null) {
            FacesDefinition def = lib.getDefinition(name);
            if(def!=null) {
                return def;
            }
        }
        return null;
    }
    /**
     * Searches in two steps. First each aggregate library is asked for a definition under the id,
     * and a hit is accepted only if its reference id equals the id. If none matches, every
     * fragment of every project is scanned, dependency projects first. The first match wins.
     */
    public FacesDefinition findDef(String id) {
        if(id==null) {
            return null;
        }
        for( String ns: getNamespaceUris() ) {
            FacesLibrary library = getLibrary(ns);
            FacesDefinition def = library.getDefinition(id);
            if(def!=null && id.equals(def.getReferenceId())) {
                return def;
            }
        }
        for( FacesProject p: getProjectList() ) {
            for( FacesLibraryFragment f: p.getFiles() ) {
                for( FacesDefinition d: f.getDefs() ) {
                    if(id.equals(d.getReferenceId())) {
                        return d;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Identity comparison with the registry that RegistryUtil reports for the definition.
     */
    public boolean isLocalDef(FacesDefinition def) {
        FacesRegistry r = RegistryUtil.getRegistry(def);
        return this==r;
    }
    public Collection<String> getLocalNamespaceUris() {
        return UnmodifiableUtil.collection(_localLibs.keySet());
    }


    
    
    
    /**
     * registry type support.
     */
    public int getRegistryType() {
        return _registryType;
    }
    public void setRegistryType(int type) {
        _registryType = type;
    }
    

    // ------------------------------------------------------
    // Internals
    // ------------------------------------------------------
    
    private FacesProject getProjectById(FacesRegistry r, String id) {
        // Scans only this registry's projects, and calls equals on id, so the id must not be null
        // when any project exists.
        for(FacesProject p: _projs) {
            if(id.equals(p.getId())) {
                return p;
            }
        }
        return null;
    }
}
