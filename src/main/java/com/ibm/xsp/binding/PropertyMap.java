/*
 * Extends HashMap, so values are stored as given, ValueBinding objects included, and only get
 * resolves them; values() or entrySet() return the bindings themselves. A begin/end pair turns on
 * a cache that lasts until the outermost end, so reads inside the pair evaluate each binding at
 * most once.
 */
package com.ibm.xsp.binding;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * The properties of a custom control or complex value: a value given as a value binding is
 * evaluated when it is read. Between beginLazyEvaluate and endLazyEvaluate each binding is
 * evaluated once and its value kept.
 */
public class PropertyMap extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    /**
     * Counts nested begin calls: only the outermost begin creates the cache, and only the matching
     * outermost end drops it.
     */
    private transient int lazyDepth;
    /**
     * Transient, like lazyDepth, so a deserialized map starts with depth 0 and no cache.
     */
    private transient Map<Object, Object> lazyValues;

    public PropertyMap() {
    }

    public PropertyMap(int size) {
        super(size);
    }

    public void beginLazyEvaluate(FacesContext context, UIComponent component) {
        if (lazyDepth++ == 0) {
            lazyValues = new HashMap<Object, Object>();
        }
    }

    public void endLazyEvaluate(FacesContext context, UIComponent component) {
        // An end call without a matching begin is ignored, so the depth never goes below 0.
        if (lazyDepth > 0 && --lazyDepth == 0) {
            lazyValues = null;
        }
    }

    @Override
    public Object get(Object key) {
        // A plain stored value is returned as it is; a binding is evaluated against the current
        // FacesContext.
        Object value = super.get(key);
        if (!(value instanceof ValueBinding)) {
            return value;
        }
        // containsKey is used instead of a null check, so a binding that evaluated to null is also
        // served from the cache rather than evaluated again.
        if (lazyValues != null && lazyValues.containsKey(key)) {
            return lazyValues.get(key);
        }
        Object result = ((ValueBinding) value).getValue(FacesContext.getCurrentInstance());
        if (lazyValues != null) {
            lazyValues.put(key, result);
        }
        return result;
    }
}
