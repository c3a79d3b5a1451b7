/*
 * Holds every renderer definition registered for one render kit id, gathered from any number of
 * fragments, and resolves renderers by falling back to an optional base kit. Fragments are kept
 * newest first, so a renderer or alias in a later fragment hides an earlier one with the same key.
 * The base kit id comes from the first fragment that names one. The base kit itself is looked up
 * in the registry lazily, on first need. Conflicting base ids, a base that cannot be found and
 * inheritance loops go to a replaceable handler instead of throwing.
 */
package com.ibm.xsp.registry;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.util.NullArgumentException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * @see FacesRenderKitLibrary
 *
 */
public class FacesRenderKitImpl implements UpdatableRenderKitLibrary {
    
    private final String _renderKitId;
    private final FacesRegistry _registry;
    /**
     * Ordered newest first: addRenderKitFragment inserts at index 0, and every lookup scans from
     * index 0.
     */
    private final List<FacesRenderKitFragment> _kitFrags;
    /**
     * Set by the first fragment that has a non-empty base id. It is reset to null once resolution
     * fails, so the lookup is not retried.
     */
    private String _baseRenderKitId;
    /**
     * Resolved lazily from _baseRenderKitId by getBaseRenderKitLibrary; it stays null while no
     * base is declared or after resolution fails.
     */
    private FacesRenderKitLibrary _baseKit;
    /**
     * Receives base-kit errors. It starts as DefaultKitImplHandler, which only logs them.
     */
    private KitImplHandler _handler;
    
    /**
     * Both arguments must be non-null. The fields are assigned before the checks, but a thrown
     * exception means the object is never handed out.
     */
    public FacesRenderKitImpl(FacesRegistry _registry, String renderKitId) {
        super();
        this._handler = new DefaultKitImplHandler();
        this._renderKitId = renderKitId;
        this._registry = _registry;
        if (_registry == null) {
            throw new NullArgumentException(FacesRegistry.class);
        }
        if (renderKitId == null) {
            String msg = ResourceHandler.getString("FacesRenderKitImpl.TheStringrenderKitIdcannotbenull");  // $NLS-FacesRenderKitImpl.TheStringrenderKitIdcannotbenull-1$
            throw new IllegalArgumentException(msg);
        }
        _kitFrags = new ArrayList<FacesRenderKitFragment>();
    }
    
    // =================================================================
    // Content
    // =================================================================
    
    public String getRenderKitId() {
        return this._renderKitId;
    }

    /**
     * Local fragments win over the base kit. The base kit's own getRenderer continues the chain,
     * so the lookup walks the whole base-kit hierarchy.
     */
    public FacesRendererDefinition getRenderer(String rendererType) {
        FacesRendererDefinition r = getNonInheritedRenderer(rendererType);
        if (r != null) {
            return r;
        }
        FacesRenderKitLibrary baseLibrary = getBaseRenderKitLibrary();
        if (baseLibrary != null) {
            return baseLibrary.getRenderer(rendererType);
        }
        return null;
    }

    /**
     * Gets locally defined renderer keys
     * 
     * @return a List of Strings
     */
    @SuppressWarnings("unchecked")
    public List<String> getNonInheritedRendererKeys() {
        // Stays null until a fragment contributes keys, so a kit with no local keys returns the
        // shared empty list.
        List<String> ret = null;
        for (int i = 0, nSize = _kitFrags.size(); i < nSize; i++) {
            List<String> list = _kitFrags.get(i).getRendererKeys();
            if (!list.isEmpty()) {
                // Make sure we have a the object
                if (ret == null) {
                    ret = new ArrayList<String>();
                }
                // As the map replaces definitions, the new ones are added at
                // the end of our list
                ret.removeAll(list);
                ret.addAll(list);
            }
        }
        if (ret == null) {
            ret = Collections.emptyList();
        }
        return ret;
    }
    
    /**
     * Gets locally defined aliases
     * 
     * @return a List of Strings
     */
    @SuppressWarnings("unchecked")
    public List<String> getAliases() {
        // Built the same way as getNonInheritedRendererKeys: de-duplicated, and positioned by the
        // last fragment in list order that declares each alias.
        List<String> ret = null;
        for (int i = 0, nSize = _kitFrags.size(); i < nSize; i++) {
            List<String> list = _kitFrags.get(i).getAliases();
            if (!list.isEmpty()) {
                // Make sure we have a the object
                if (ret == null) {
                    ret = new ArrayList<String>();
                }
                // As the map replaces definitions, the new ones are added at
                // the end of our list
                ret.removeAll(list);
                ret.addAll(list);
            }
        }
        if (ret == null) {
            ret = Collections.emptyList();
        }
        return ret;
    }

    /**
     * Tests if there's a locally defined render kit alias
     */
    public boolean isRenderKitAlias(String alias) {
        // Checks only this kit's own fragments; aliases of the base kit are not consulted.
        for (int i = 0; i < _kitFrags.size(); i++) {
            if (_kitFrags.get(i).isRenderKitAlias(alias)) {
                return true;
            }
        }
        return false;
    }
    
    public FacesRenderKitLibrary getBaseRenderKitLibrary() {
        // Resolution runs once: afterwards either _baseKit is set or _baseRenderKitId is null, so
        // later calls skip this block.
        if (_baseRenderKitId != null && _baseKit == null) {
            // Load the base kit.
            // If there is an issue, reset the _baseRenderKitId so that we don't
            // attempt this again.
            _baseKit = _registry.getRenderKitLibrary(_baseRenderKitId);
            if (_baseKit != null) {
                // We have to be careful not to have loops in the chain of base kits
                boolean containsLoop = false;
                // The chain is walked through each kit's own getBaseRenderKitLibrary, which
                // resolves those kits too. A loop is found when this kit's id reappears anywhere
                // above it.
                for (FacesRenderKitLibrary c=_baseKit; c!=null; c=c.getBaseRenderKitLibrary()) {
                    if (StringUtil.equals(_renderKitId, c.getRenderKitId())) {
                        containsLoop = true;
                        break;
                    }
                }
                // On a loop the base is dropped entirely, so renderer lookups stay local instead
                // of recursing forever.
                if (containsLoop) {
                    _handler.handleKitBaseLoop(_renderKitId,_baseRenderKitId);
                    _baseKit = null;
                    _baseRenderKitId = null;
                }
                
            } else {
            	// Report the error
            	_handler.handleKitBaseNotFound(_renderKitId, _baseRenderKitId);
                // Clearing the id stops further registry lookups; the method then returns null.
                _baseRenderKitId = null; // This does not exist
            }
        }
        return _baseKit;
    }

    // =================================================================
    // Internals
    // =================================================================

    public List<FacesRenderKitFragment> getNonInheritedRenderKitFragments() {
        // Returns the internal list wrapped, in newest-first order.
        return UnmodifiableUtil.list(_kitFrags);
    }
    
    public FacesRegistry getRegistry() {
        return _registry;
    }
    
    /**
     * Adding a fragment can change which renderer getNonInheritedRenderer returns for a key,
     * because the new fragment is searched first.
     */
    public void addRenderKitFragment(FacesRenderKitFragment kit) {
        if (kit == null) {
            throw new NullArgumentException(FacesRenderKitFragment.class);
        }
        // The override check runs only with debug tracing on, since it rebuilds the key list.
        if (CoreLogger.get().isTraceDebugEnabled()) {
            // Check if we're overwriting existing renderers
            List<String> rendererKeys = getNonInheritedRendererKeys();
            // Reduces the current local keys to those the new fragment also defines; each of these
            // is a renderer that the new fragment will hide.
            rendererKeys.retainAll(kit.getRendererKeys());
            if (!rendererKeys.isEmpty()) {
                for (Iterator<String> it = rendererKeys.iterator(); it.hasNext();) {
                    String key = it.next();
                    FacesRendererDefinition newRenderer = kit.getRenderer(key);
                    FacesRendererDefinition existingRenderer = getNonInheritedRenderer(key);
                    CoreLogger.get().traceDebugp(FacesRenderKitImpl.class, "addRenderKitFragment", "Overriding the renderer defined with rendererType " + newRenderer.getRendererType() + ", componentFamily " + newRenderer.getComponentFamily() + " and renderKitId " + getRenderKitId() + ". Using the new definition with renderer-class " + newRenderer.getJavaClass().getName() + ", (ignoring the existing with renderer-class " + existingRenderer.getJavaClass().getName() + ").",  // $NON-NLS-1$
                        new Object[0]);
                }
            }
        }
        
        // Setup the base renderer kit
        String baseId = kit.getBaseRenderKitId();
        // The first non-empty base id is kept. A later fragment with the same id is accepted; a
        // different id is reported through the handler and ignored. Example: bases "A", "A", "B"
        // keep "A" and report "B".
        if (StringUtil.isNotEmpty(baseId)) {
            if (_baseRenderKitId == null || _baseRenderKitId.equals(baseId)) {
                _baseRenderKitId = baseId;
            } else {
            	// Report the error
            	_handler.handleKitConflictingBaseIds(_renderKitId, _baseRenderKitId, baseId);
            }
        }
        
        // Add that to the list
        _kitFrags.add(0, kit);
    }
    
    /**
     * Gets a locally defined renderer
     *  
     * @param rendererType
     * @return the renderer
     */
    public FacesRendererDefinition getNonInheritedRenderer(String rendererType) {
        // Index 0 holds the newest fragment, so the most recently added definition for a renderer
        // type is returned.
        for (int i = 0; i < _kitFrags.size(); i++) {
            FacesRendererDefinition r = _kitFrags.get(i).getRenderer(rendererType);
            if (r != null) {
                return r;
            }
        }
        return null;
    }
    
	// =================================================================
	// Error handling
	// =================================================================
	
	public void setHandler(KitImplHandler handler) {
		// Null is rejected so the error paths can call _handler without a null check.
		if (handler == null) {
			throw new IllegalArgumentException();
		}
		this._handler = handler;
	}
	
	/**
	 * Logs each base-kit problem as a warning, only when warn logging is on. Registration and
	 * lookup carry on either way.
	 */
	public static class DefaultKitImplHandler implements KitImplHandler {
		
		public void handleKitConflictingBaseIds(String renderKitId, String existingBaseId, String newBaseId) {
	        if (CoreLogger.get().isWarnEnabled()) {
				String msg = ResourceHandler.getLoggingString("warn.FacesRenderKitImpl.Therenderkit0hasconflictingbasere");  // $NON-NLS-1$
				CoreLogger.get().warnp(this, "handleKitConflictingBaseIds", msg, new Object[]{renderKitId, existingBaseId, newBaseId});
	        }
		}
		public void handleKitBaseNotFound(String renderKitId, String baseRenderKitId) {
	        if (CoreLogger.get().isWarnEnabled()) {
	        	String msg = ResourceHandler.getLoggingString("warn.FacesRenderKitImpl.Therenderkitwithid0cannotresolvet");  // $NON-NLS-1$
	        	CoreLogger.get().warnp(this, "handleKitBaseNotFound", msg, new Object[]{renderKitId, baseRenderKitId});
	        }
		}
		public void handleKitBaseLoop(String renderKitId, String baseRenderKitId) {
	        if (CoreLogger.get().isWarnEnabled()) {
	        	String msg =  ResourceHandler.getLoggingString("warn.FacesRenderKitImpl.Inheritenceloopdetectedinrenderki");  // $NON-NLS-1$
	        	CoreLogger.get().warnp(this, "handleKitBaseLoop", msg,  new Object[]{renderKitId,baseRenderKitId});
	        }
		}
	}

}
