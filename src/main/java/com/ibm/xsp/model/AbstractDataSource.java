/*
 * Base for data sources that load a DataContainer, keep it under a bean id either in view state or
 * in a scoped bean manager, and publish its data object to the EL under the var name.
 * Per-rendering values such as the unique id and bean id live in RuntimeProperties, which
 * beginRuntimeProperties selects and endRuntimeProperties clears. When the component sits under a
 * row-indexed ancestor there is one such set per row path. getBeanId and getUniqueId open a
 * temporary begin/end pair when none is active, while pushData and popData keep one open between
 * them. Subclasses supply loading, saving, request-parameter reading and the unique id, and
 * saveState and restoreState carry the cached properties and view-scoped containers across
 * requests.
 */
package com.ibm.xsp.model;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.application.ApplicationEx;
import com.ibm.xsp.beanmanagement.FacesBeanManager;
import com.ibm.xsp.complex.ValueBindingObjectImpl;
import com.ibm.xsp.component.FacesRowIndex;
import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.util.DataPublisher;
import com.ibm.xsp.util.FacesUtil;
import com.ibm.xsp.util.TypedUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * Base implementation of the <code>DataSource</code> interface.
 *
 */
public abstract class AbstractDataSource extends ValueBindingObjectImpl implements DataSource {
    
    /**
     * Read-only view joining request attributes and request parameters, handed to
     * readRequestParams. get prefers an attribute over a parameter with the same key, and size
     * counts such a key twice. clear does nothing, and the other mutators and views throw
     * UnsupportedOperationException.
     */
    private static class RequestMap implements Map<String, Object> {
        private Map _requestMap;
        private Map _requestParameterMap;
        
        RequestMap(FacesContext facesContext) {
            ExternalContext extCtx = facesContext.getExternalContext();
            _requestMap = extCtx.getRequestMap();
            _requestParameterMap = extCtx.getRequestParameterMap();                
        }
        public void clear() {
            // noop
        }
        public boolean containsKey(Object key) {
            return _requestMap.containsKey(key) || _requestParameterMap.containsKey(key);
        }
        public boolean containsValue(Object value) {
            return _requestMap.containsValue(value) || _requestParameterMap.containsValue(value);
        }
        public Set entrySet() {
            throw new UnsupportedOperationException();
        }
        public Object get(Object key) {
            Object v = _requestMap.get(key) ;
            if(v==null) {
                v = _requestParameterMap.get(key);
            }
            return v;
        }
        public boolean isEmpty() {
            return _requestMap.isEmpty() && _requestParameterMap.isEmpty() ;
        }
        public Set keySet() {
            throw new UnsupportedOperationException();
        }
        public Object put(String key, Object value) {
            throw new UnsupportedOperationException();
        }
        public void putAll(@SuppressWarnings("rawtypes")
		Map t) {
            throw new UnsupportedOperationException();
        }
        public Object remove(Object key) {
            throw new UnsupportedOperationException();
        }
        public int size() {
            return _requestMap.size() + _requestParameterMap.size();
        }
        public Collection values() {
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * Values computed once per rendering sequence; Serializable, since the single set and the
     * per-row map are placed in the saved state.
     */
    protected static class RuntimeProperties implements Serializable {
        private static final long serialVersionUID = 1L;
        public String _beanId;
        public String _uniqueId;
        public int _renderingSequenceId;
    }
    
    private String _var;
    private String _scope;
    private boolean _ignoreRequestParams;
    private boolean _ignoreRequestParams_set;
    private String _requestParamPrefix;
    /**
     * Rendering sequence seen last; when it changes, the per-row properties are discarded.
     */
    private int _renderingSequenceId;
    /**
     * Cached base bean id, without any row suffixes.
     */
    private String _uniqueBeanId;
    /**
     * View-scope containers keyed by bean id, kept in the component state.
     */
    private HashMap<String/*bindingName*/, DataContainer> _viewDataContainer;
    /**
     * Used when the component has no row-indexed ancestor.
     */
    private RuntimeProperties _singleRuntimeProperties;
    /**
     * Per-row properties keyed by computeRuntimeKey, rebuilt on each rendering sequence.
     */
    private Map<String, RuntimeProperties> _repeatRuntimeProperties;
    /**
     * Set only between beginRuntimeProperties and endRuntimeProperties; transient, so it is never
     * saved.
     */
    private transient RuntimeProperties _currentRuntimeProperties;

    /**
     * Inside an active begin/end pair the current properties are used. Otherwise a temporary pair
     * is opened, which may create properties and read request parameters on the way, and it is
     * closed in finally so no current set is left behind.
     */
    public final String getBeanId() {
        if(hasRuntimeProperties()) {
            return getRuntimeProperties()._beanId;   
        }
        beginRuntimeProperties();
        try {
            return getRuntimeProperties()._beanId;   
        } finally {
            endRuntimeProperties();
        }
    }
    
    /**
     * Same begin/end handling as getBeanId.
     */
    public final String getUniqueId() {
        if(hasRuntimeProperties()) {
            return getRuntimeProperties()._uniqueId;   
        }
        beginRuntimeProperties();
        try {
            return getRuntimeProperties()._uniqueId;   
        } finally {
            endRuntimeProperties();
        }
    }
    
    protected boolean isDataShared() {
        // Returns true if the dataSource is not unique per view rendering (application or session scope) 
        String dataSourceScope = getEffectiveScope();
        return (StringUtil.equals(dataSourceScope,"application") || StringUtil.equals(dataSourceScope,"session"));  
    }

    /**
     * The base is built once and cached: "__", the restore id, the component id, '|' and the var,
     * so component ds with var doc gives "__" + restoreId + "ds|doc". When nested, the current row
     * index of each row-indexed ancestor is appended from the innermost outward, so row 2 inside
     * row 5 adds "|2|5". That longer result is rebuilt on every call because it follows the
     * current rows.
     */
    protected String computeUniqueBeanId() {
        // __[state ID][component ID] | [var]
        if(_uniqueBeanId==null) {
            StringBuilder uniqueBeanId = new StringBuilder();;
            uniqueBeanId.append("__");
            UIComponent c = getComponent();
            uniqueBeanId.append(FacesUtil.getRestoreId(FacesContext.getCurrentInstance(), c));       // just in case the component ids are the same
            uniqueBeanId.append(c.getId());
            uniqueBeanId.append('|');
            uniqueBeanId.append(_var);
            _uniqueBeanId = uniqueBeanId.substring(0);
        }
        
        // If the data source is contained with the iterator, then it needs
        // a different beanId for each iteration based on its position.
        if(isNestedInUIIterator()) {
            StringBuilder uniqueBeanId = new StringBuilder();
            uniqueBeanId.append(_uniqueBeanId);
            UIComponent c = getComponent().getParent();
            while(c!=null) {
                if(c instanceof FacesRowIndex) {
                    int rowIndex = ((FacesRowIndex)c).getRowIndex();
                    uniqueBeanId.append('|');
                    uniqueBeanId.append(rowIndex);
                }
                c = c.getParent();
            }
            return uniqueBeanId.toString();
        }
        
        return _uniqueBeanId;
    }
    
    private transient Boolean _nestedIterator;
    /**
     * The answer is cached after the first walk over the ancestors, starting at the parent. With
     * no component it returns false and caches nothing.
     */
    protected boolean isNestedInUIIterator() {
        UIComponent c = getComponent();
        if(c==null) {
            return false;
        }
        if(_nestedIterator!=null) {
            return _nestedIterator;
        }
        c = c.getParent();
        while(c!=null) {
            if(c instanceof FacesRowIndex) {
                _nestedIterator = Boolean.TRUE;
                return _nestedIterator;
            }
            c = c.getParent();
        }
        _nestedIterator = Boolean.FALSE;
        return _nestedIterator;
    }
    
    /**
     * Identifies the data being loaded: getDataContainer reloads whenever this differs from the
     * stored container's id, and in application or session scope it is also the bean id.
     */
    protected abstract String composeUniqueId();
    
    protected boolean hasRuntimeProperties() {
        if(_currentRuntimeProperties!=null) {
            return true;
        }
        return false;
    }
    
    protected RuntimeProperties getRuntimeProperties() {
        return _currentRuntimeProperties;
    }
    
    protected RuntimeProperties createRuntimeProperties() {
        return new RuntimeProperties();
    }
    
    /**
     * Runs once per properties set and rendering sequence, before composeUniqueId, so any values
     * it stores are in place when the id is composed.
     */
    protected void initializeRuntimeProperties(RuntimeProperties rp) {
        // To be overriden
    }
    
    /**
     * Selects or creates the properties for the current rendering and row path and makes them
     * current; endRuntimeProperties must follow, as getBeanId and the pushData/popData pair
     * arrange.
     */
    protected void beginRuntimeProperties() {
        // Initialize current values
        // Note that the DataSource is called before the UIIterator properties are set
        FacesContext fc = getFacesContext();
        FacesContextEx fce = (FacesContextEx)fc;
        int sequence = fce.getRenderingSequence();
        // A new sequence drops the per-row map; the single set is kept but reinitialized below
        // because its own sequence id no longer matches.
        if(sequence!=_renderingSequenceId) {
            _renderingSequenceId = sequence;
            _repeatRuntimeProperties = null;
        }
        // Select the instance
        RuntimeProperties rp = null;
        // Single...
        if(_singleRuntimeProperties!=null) {
            rp = _singleRuntimeProperties; 
        } else {
            if(_repeatRuntimeProperties!=null) {
                // Each row path gets its own set, created the first time that path is seen.
                String key = computeRuntimeKey();
                rp = _repeatRuntimeProperties.get(key);
                if(rp==null) {
                    rp = createRuntimeProperties();
                    _repeatRuntimeProperties.put(key,rp);
                }
            } else {
                // Should we delay that until runtime?
                // The DataSource is called before the UIIterator properties are set. 
                if (isNestedInUIIterator()) {
                    _repeatRuntimeProperties = new HashMap<String, RuntimeProperties>();
                    String key = computeRuntimeKey();
                    rp = createRuntimeProperties();
                    _repeatRuntimeProperties.put(key, rp);
                } else {
                    _singleRuntimeProperties = createRuntimeProperties();
                    rp = _singleRuntimeProperties; 
                }

                // Request parameters are read only here, when no properties existed yet. The
                // per-row map is dropped on each sequence, so nested sources read them again each
                // time, while the single set survives in saved state and reads them once.
                if (!isIgnoreRequestParams()) {
                    RequestMap requestMap = new RequestMap(fc);
                    this.readRequestParams(fc, requestMap);
                }
            }
        }
        // Initialization runs once per set and sequence. Shared scopes use the unique id as the
        // bean id, so sources composing the same unique id share one container; other scopes get
        // the per-component bean id.
        if(sequence!=rp._renderingSequenceId) {
            rp._renderingSequenceId = sequence;
            
            // To be overriden
            initializeRuntimeProperties(rp);

            rp._uniqueId = composeUniqueId();
            if(isDataShared()) {
                rp._beanId = rp._uniqueId;
            } else {
                rp._beanId = computeUniqueBeanId();
            }
        }
        _currentRuntimeProperties = rp;
    }
    
    protected void endRuntimeProperties() {
        _currentRuntimeProperties = null;
    }
    
    /**
     * Unlike computeUniqueBeanId, this starts at the component itself and joins row indexes with
     * ':' innermost first, so row 2 inside row 5 gives "2:5". Outside any row-indexed ancestor the
     * key is empty.
     */
    private String computeRuntimeKey() {
        StringBuilder key = new StringBuilder();
        UIComponent c = getComponent();
        while(c!=null) {
            if(c instanceof FacesRowIndex) {
                int rowIndex = ((FacesRowIndex)c).getRowIndex();
                if(key.length()>0) {
                    key.append(':');
                }
                key.append(rowIndex);
            }
            c = c.getParent();
        }
        return key.toString();
    }

    /**
     * Returns the shared NO_VARS array when var is null or empty, so pushData publishes nothing.
     */
    public String[] getVars() {
        String var = getVar();
        if(StringUtil.isEmpty(var)) {
            return NO_VARS;
        }
        return new String[]{var};
    }
    public String getVar() {
        return _var;
    }
    public void setVar(String var) {
        // Trimmed so surrounding spaces reach neither the EL names nor the bean id built from var.
        _var = var==null ? null : var.trim();
    }
    
    /**
     * A literal scope wins; the binding is evaluated only when none was set, and its result is not
     * cached.
     */
    public String getScope() {
    	if(_scope==null) {
    		ValueBinding vb = getValueBinding("scope");
    		if(vb!=null) {
    			return (String)vb.getValue(getFacesContext());
    		}
    	}
        return _scope;
    }
    /**
     * Defaults to view, which keeps the container in this object's state instead of a bean
     * manager.
     */
    public String getEffectiveScope() {
        String scope = this.getScope(); 
        if(scope==null) {
            scope = "view";   
        }
        return scope;
    }
    public void setScope(String scope) {
        _scope = scope;
    }
    
    /**
     * An explicit setter call wins, even with false; otherwise a non-null binding value is used,
     * else false.
     */
    public boolean isIgnoreRequestParams() {
        if(_ignoreRequestParams_set) {
            return _ignoreRequestParams;
        }
        ValueBinding vb = getValueBinding("ignoreRequestParams");
        if(vb!=null) {
            Object v = vb.getValue(getFacesContext());
            if(v!=null) {
                return (Boolean)v;
            }
        }
        return false;
    }
    public void setIgnoreRequestParams(boolean ignoreRequestParams) {
        _ignoreRequestParams = ignoreRequestParams;
        _ignoreRequestParams_set = true;
    }
    
    public String getRequestParamPrefix() {
        if(_requestParamPrefix==null) {
            ValueBinding vb = getValueBinding("requestParamPrefix");
            if(vb!=null) {
                return (String)vb.getValue(getFacesContext());
            }
        }
        return _requestParamPrefix;
    }
    public void setRequestParamPrefix(String requestParamPrefix) {
        _requestParamPrefix = requestParamPrefix;
    }
    
    
    /**
     * The container is reloaded when absent or when its id no longer matches getUniqueId, for
     * example after the unique id changes between renderings. The data source mode is set to
     * loading during load and restored in finally even if load fails. An IOException is wrapped in
     * FacesExceptionEx, and a null result is not stored.
     */
    public DataContainer getDataContainer()  {
        // Initialize current values
        FacesContext context = getFacesContext();
        if(context==null) {
            return null;
        }
        DataContainer dc = getDataContainer(context);
        if(dc==null || !StringUtil.equals(dc.getId(), getUniqueId())) {
            // Need to load the data 
            FacesContextEx fc = (FacesContextEx)context;
            int dataSourceMode = fc.getDataSourceMode();
            try {
                fc.setDataSourceMode(FacesContextEx.DATASOURCE_BEINGLOADED);
                dc = load(context);
            } catch(IOException e) {
                throw new FacesExceptionEx(e);
            } finally {
                fc.setDataSourceMode(dataSourceMode);
            }
            if(dc!=null) {
                putDataContainer(context,dc);
            }
        }
        return dc;
    }
    
    /**
     * Clears the stored container first, so the following getDataContainer always calls load.
     */
    public void refresh() {
        FacesContext context = getFacesContext();
        if(context==null) {
            return;
        }
        putDataContainer(context,null);
        getDataContainer();
    }
    
    /**
     * Outside a begin/end pair it saves the single set, or each per-row set in turn, making each
     * one current while it is saved. One failed save makes the result false, but the remaining
     * rows are still saved. Inside a pair only the current set is saved.
     */
    public boolean save(FacesContext facesContext, boolean partialDelete) throws FacesExceptionEx{
        boolean result=true;
        if(_currentRuntimeProperties==null) {
            if(_singleRuntimeProperties!=null) {
                _currentRuntimeProperties = _singleRuntimeProperties; 
            	try{
            		result=_saveData(facesContext,partialDelete);
            	}finally{
            		_currentRuntimeProperties=null;
            	}
            } else if(_repeatRuntimeProperties!=null) {
                for(Iterator<RuntimeProperties> i=_repeatRuntimeProperties.values().iterator(); i.hasNext(); ) {
                    _currentRuntimeProperties = i.next();
                    try{
                    	if(!_saveData(facesContext,partialDelete)){
                    		result=false;
                    	}
                    }finally{
                    	_currentRuntimeProperties=null;
                    }
                }
            }
        } else {
            result=_saveData(facesContext,partialDelete);
        }
        return result;
    }
    /**
     * Read-only sources and a missing container both count as success. The mode is set to saving
     * during the subclass save and restored in finally, and with partialDelete the stored bean is
     * removed only after a successful save.
     */
    private boolean _saveData(FacesContext facesContext, boolean partialDelete) throws FacesExceptionEx{
        if(isReadonly()) {
            return true;
        }
        DataContainer dataContainer = getDataContainer(facesContext);
        if (dataContainer !=null) {
            FacesContextEx fc = (FacesContextEx) facesContext;
            int dataSourceMode = fc.getDataSourceMode();
            try {
                fc.setDataSourceMode(FacesContextEx.DATASOURCE_BEINGSAVED);
                if (!save(facesContext, dataContainer)) {
                	return false;
                }
            } finally {
                fc.setDataSourceMode(dataSourceMode);
            }
            if (partialDelete) {
                removeBean(facesContext);
            }
        }
        return true;
    }
    
    /**
     * Opens a begin with no matching end, which popData closes, so the two must be called as a
     * pair. For each var it pushes the data object, a var plus .READONLY flag and a var plus
     * .DATASOURCE reference, recording earlier values in undo.
     */
    public void pushData(FacesContext facesContext, UIComponent event, Map<String, Object> context, List<DataPublisher.ShadowedObject> undo) throws FacesExceptionEx{
        beginRuntimeProperties();
        
        String[] vars = getVars();
        Object dataObject =	getDataObject();
        Boolean isReadonly = isReadonly();
        
        DataPublisher publisher = ((FacesContextEx)facesContext).getDataPublisher();
        
        // MANDATORY: Puts the objects into the EL context  
            for(int i=0; i<vars.length; i++) {
            publisher.pushObject(undo, vars[i], dataObject);
            publisher.pushObject(undo, vars[i]+".READONLY", isReadonly);
            // make the DataSource (if needed) available to the components
            publisher.pushObject(undo, vars[i]+".DATASOURCE",this);
        }
    }
    
    public void popData(FacesContext facesContext, UIComponent event, Map<String, Object> context) throws FacesExceptionEx{
        endRuntimeProperties();
    }
    
    /**
     * Removes the bean represented by this {@code DataSource}.
     * <p>
     * If {@code scope} is specified, the delete should only be performed if the
     * scope of this {@code DataSource} matches the one specified.
     * 
     * @param facesContext Faces context
     * @param scope    scope to match
     * @return whether or not the delete was successful
     */
    public boolean removeBean(FacesContext facesContext, String scope) {
        // A null scope matches any scope.
        String s = getEffectiveScope();
        if(scope!=null && !StringUtil.equals(scope,s)) {
            return false;        
        }
        removeBean(facesContext);
        return true;
    }
    
    public abstract Object getDataObject();
    public abstract boolean isReadonly();
    public abstract boolean save(FacesContext context, DataContainer dc) throws FacesExceptionEx;
    public abstract DataContainer load(FacesContext context) throws IOException;
    
    public abstract void readRequestParams(FacesContext facesContext, Map<String,Object> requestParamValuesMap);
    
    // ==========================================================================
    // State
    // ==========================================================================
    @Override
    public Object saveState(FacesContext facesContext) {
        // A transient data source saves nothing, and restoreState then skips as well.
        if(isTransient()) {
            return null;
        }
        // The slot order here must match the reads in restoreState, so adding a field means
        // growing the array and reading it at the same position. The current properties and the
        // nesting flag are transient and are not saved.
        Object[] state = new Object[11];
        state[0] = super.saveState(facesContext);
        state[1] = _var;
        state[2] = _scope;

        state[3] = _ignoreRequestParams ? Boolean.TRUE : Boolean.FALSE;
        state[4] = _ignoreRequestParams_set ? Boolean.TRUE : Boolean.FALSE;
        state[5] = _requestParamPrefix;
        state[6] = _singleRuntimeProperties;
        state[7] = _repeatRuntimeProperties;
        state[8] = _renderingSequenceId;
        state[9] = _uniqueBeanId;
        state[10] = _viewDataContainer;
        return state;
    }
    @Override
    public void restoreState(FacesContext facesContext, Object object){
        if(isTransient()) {
            return;
        }
        Object[] state = (Object[])object;
        int i = 0;
        super.restoreState(facesContext,state[i++]);
        _var = (String)state[i++];
        _scope = (String)state[i++];

        _ignoreRequestParams = (Boolean)state[i++];
        _ignoreRequestParams_set = (Boolean)state[i++];
        _requestParamPrefix = (String)state[i++];
        _singleRuntimeProperties = (RuntimeProperties)state[i++];
        _repeatRuntimeProperties = TypedUtil.toAnyMap((Map)state[i++]);
        _renderingSequenceId = (Integer)state[i++];
        _uniqueBeanId = (String)state[i++];
        _viewDataContainer = (HashMap)state[i++];
    }

    // ==========================================================================
    // Utility
    // ==========================================================================
    
    protected UIViewRootEx getViewRoot(FacesContext context) {
        // Falls back to the view root reached from the component when the context has none yet.
        UIViewRoot root = context.getViewRoot();
        if(root==null) {
            root = FacesUtil.getViewRoot(getComponent());
        }
        return (UIViewRootEx)root;
    }
    
    /**
     * View scope stores the container in this object's map under the current bean id, so it
     * travels with the saved state, and a null dc is stored as an entry that later reads return as
     * null. Any other scope goes to that scope's bean manager, and a scope without one throws with
     * a localized message.
     */
    public void putDataContainer(FacesContext facesContext, DataContainer dc) {
        if(StringUtil.equals(getEffectiveScope(), "view")) {
            if(_viewDataContainer==null) {
                _viewDataContainer = new HashMap<String, DataContainer>();
            }
            String bindingName = getBeanId();
            _viewDataContainer.put(bindingName, dc);
        } else {
            ApplicationEx application = (ApplicationEx)facesContext.getApplication();
            String scope = getEffectiveScope();
            FacesBeanManager bm = application.getBeanManager(scope);
            if (bm==null) {
                String s = StringUtil.format(ResourceHandler.getString("AbstractDataSource.Unsupportedscope0"), new Object[]{scope});
                throw new FacesExceptionEx(s);
            }
            bm.putBean(facesContext,getBeanId(),dc);
        }
    }
    
    /**
     * Unlike putDataContainer, a scope with no bean manager gives null instead of an exception.
     */
    protected DataContainer getDataContainer(FacesContext facesContext) {
        String scope = getEffectiveScope();
        if (StringUtil.equals(scope, "view")) {
            if (_viewDataContainer != null) {
                String bindingName = getBeanId();
                return _viewDataContainer.get(bindingName);
            }
            return null;
        }
        ApplicationEx application = (ApplicationEx)facesContext.getApplication();
        FacesBeanManager bm = application.getBeanManager(scope);
        if (bm==null) {
            return null;
        }
        // Use the resolved _beanId as key here...
        return (DataContainer) bm.getBean(facesContext, getBeanId());
    }
    
    /**
     * An emptied view map is set to null so the saved state holds no empty map; a scope with no
     * bean manager is ignored.
     */
    protected void removeBean(FacesContext facesContext) {
        String scope = getEffectiveScope();        
        if (StringUtil.equals(scope, "view")) {
            if (_viewDataContainer != null) {
                String bindingName = getBeanId();
                _viewDataContainer.remove(bindingName);
                if(_viewDataContainer.isEmpty()) {
                    _viewDataContainer = null;
                }
            }
        } else {
            ApplicationEx application = (ApplicationEx)facesContext.getApplication();
            FacesBeanManager bm = application.getBeanManager(scope);
            if (bm==null) {
                return;
            }
            // Use the resolved _beanId as key here...
            bm.removeBean(facesContext, getBeanId());
        }
    }
    
    
    /**
     * Prefix ds1_ with name id gives ds1_id; a null or empty prefix leaves the name unchanged.
     */
    protected String prefixRequestParam(String rpName) {
        String prefix = getRequestParamPrefix();
        if(StringUtil.isNotEmpty(prefix)) {
            return prefix+rpName;
        }
        return rpName;
    }
    
    /**
     * Shared empty result returned by getVars.
     */
    public static final String[] NO_VARS = new String[0]; 
}
