/*
 * Holds the renderer definitions declared for one render kit within one library fragment, along
 * with the kit's aliases, an optional base render kit id and keyed extension data. Renderers are
 * stored twice. A map keyed by an id built from renderer type and component family serves lookups.
 * A list keeps registration order for getDefs and getRendererKeys. register keeps the two in step,
 * so a renderer registered under an existing key replaces the old one in both and moves to the end
 * of the list. refreshReferences passes the refresh on to renderers that support it.
 */
package com.ibm.xsp.registry;

import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacesRenderKitFragmentImpl implements FacesRenderKitFragment, FacesReferenceContainer{

    private final String _renderKitId;
    private final FacesLibraryFragment _config;
    /**
     * The map and the list hold the same definitions and are kept in step by register.
     */
    private Map<String, FacesRendererDefinition> _rendererMap = new HashMap<String, FacesRendererDefinition>(0);
    private List<FacesRendererDefinition> _rendererList = new ArrayList<FacesRendererDefinition>(0);
    private String _baseRenderKitId;
    /**
     * Starts as the shared empty list, which cannot be added to. registerRenderKitAlias swaps in a
     * mutable list before the first add.
     */
    private List<String> _renderKitAliases = Collections.emptyList();
    private Map<String, Object> _extensions;
    
    public FacesRenderKitFragmentImpl(FacesLibraryFragment config, String renderKitId) {
        this._renderKitId = renderKitId;
        this._config = config;  
    }
    
    public String getRenderKitId() {
        return _renderKitId;
    }
    
    public String getBaseRenderKitId() {
        return _baseRenderKitId;
    }

    public void register(FacesRendererDefinition renderer){
        String key = getKey(renderer);
        FacesRendererDefinition old = _rendererMap.get(key);
        if(old != null) {
            // Removing the old entry keeps one list entry per key. For example, registering X and
            // then Y with the same type and family leaves the list as [Y] and maps the key to Y.
            _rendererList.remove(old);
            logOverwritingDefinition(renderer, old);
        }
        _rendererList.add(renderer);
        _rendererMap.put(key, renderer);
    }

    private void logOverwritingDefinition(FacesRendererDefinition renderer, FacesRendererDefinition old) {
        if ( CoreLogger.get().isWarnEnabled() ) {
            String errorString = ResourceHandler.getLoggingString("warn.FacesRenderKitFragmentImpl.Rendererdefinitionwithclass0being"); 
            // The warning names the replaced class and the file, while the trace message adds both
            // classes and the type, family and render kit id.
            Object[] args = new Object[] { old.getJavaClass().getName(), getLibraryFragment().getFilePath() }; 
            CoreLogger.get().warnp(this, "register", errorString, args);
        }                
        if ( CoreLogger.get().isTraceDebugEnabled() ) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("existing renderer definition in this file. The old renderer-class was ");
            buffer.append(old.getJavaClass().getName());
            buffer.append(". ");
            buffer.append("The new renderer-class is ");
            buffer.append(renderer.getJavaClass().getName());
            buffer.append(". ");
            buffer.append("Both renderers have component-family ");
            buffer.append(old.getComponentFamily());
            buffer.append(", renderer-type ");
            buffer.append(old.getRendererType());
            buffer.append(", render-kit-id ");
            buffer.append(getRenderKitId());
            buffer.append(" and are defined in the file ");
            buffer.append(getLibraryFragment().getFilePath());
            buffer.append(". ");
            CoreLogger.get().traceDebugp(FacesRenderKitFragmentImpl.class, "register()", buffer.toString());
        }
        
    }

    public List<String> getRendererKeys() {
        // With no renderers, the shared immutable empty list is returned. Otherwise keys are
        // rebuilt from each definition in registration order.
        if(_rendererList.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<String> keys = new ArrayList<String>();
        for(FacesRendererDefinition r : _rendererList){
            String key = getKey(r);
            keys.add(key);
        }
        return keys;
    }
    
    /**
     * Get the key that should be used to store the given definition in the map
     */
    private static String getKey(FacesRendererDefinition renderer) {
        return RegistryUtil.getRendererId(renderer.getRendererType(), renderer.getComponentFamily());
    }

    public FacesRendererDefinition getRendererDefinition(String rendererType, String componentFamily){
        // A null type or family cannot form a key, so the map lookup is skipped.
        if(null == rendererType || null == componentFamily){
            // If we don't get all of the values back, it surely isn't in the map
            return null;
        }
        String key = RegistryUtil.getRendererId(rendererType, componentFamily);
        return _rendererMap.get(key);
    }
    
    public FacesRendererDefinition getRenderer(String key){
        // Expects a key in the same form that getRendererKeys returns.
        return _rendererMap.get(key);
    }
    
    public List<FacesRendererDefinition> getDefs(){
        return UnmodifiableUtil.list(_rendererList);
    }

    public void registerRenderKitAlias(String alias) {
        // Any empty list, including the initial immutable one, is replaced by a new mutable list.
        // Nothing is lost because an empty list holds no aliases.
        if(_renderKitAliases.isEmpty()) {
            _renderKitAliases = new ArrayList<String>(1);
        } 
        // A repeated alias is not added again, and it is reported only at trace debug level.
        if(_renderKitAliases.contains(alias)) {
            if ( CoreLogger.get().isTraceDebugEnabled() ) {
                StringBuilder buffer = new StringBuilder();
                buffer.append("The ");
                buffer.append("render-kit-alias");
                buffer.append(" ");
                buffer.append(alias);
                buffer.append(" already exists in the ");
                buffer.append("render-kit");
                buffer.append(" ");
                buffer.append(getRenderKitId());
                buffer.append(" in the file ");
                buffer.append(getLibraryFragment().getFilePath());
                buffer.append(".");
                CoreLogger.get().traceDebugp(FacesRenderKitFragmentImpl.class, "registerRenderKitAlias", buffer.toString());
            }
        } else{
            _renderKitAliases.add(alias);
        }
    }
    
    public void setBaseRenderKitId(String baseRenderKitId){
        _baseRenderKitId = baseRenderKitId;
    }

    public FacesLibraryFragment getLibraryFragment() {
        return _config;
    }

    public boolean isRenderKitAlias(String renderKitAlias) {
        return _renderKitAliases.contains(renderKitAlias);
    }

    public List<String> getAliases() {
        return UnmodifiableUtil.list(_renderKitAliases);
    }

    public Object getExtension(String key) {
        // The extensions map is created on the first setExtension, so until then every key reads
        // as null.
        if(null == _extensions) {
            return null;
        }
        return _extensions.get(key);
    }

    public void setExtension(String key, Object data) {
        if(null == _extensions) {
            _extensions = new HashMap<String, Object>();
        }
        _extensions.put(key, data);
    }
    
    public void refreshReferences(){
        // Iterates the map values, so refresh order follows the HashMap, not registration order.
        for(FacesRendererDefinition rdef : _rendererMap.values()) {
            if(null != rdef && rdef instanceof FacesReferenceContainer) {
                ((FacesReferenceContainer)rdef).refreshReferences();
            }
        }
    }
}
