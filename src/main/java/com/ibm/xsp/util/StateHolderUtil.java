/*
 * Turns component bindings, lists and property maps into Object arrays for the view state and
 * back. Each restore method reads exactly the layout its save method wrote, and null is saved and
 * restored as null. Maps are stored flat as key, value, key, value, so n entries take 2n slots.
 * Values pass through saveAttachedState or FacesUtil's serializable conversion, so state holders
 * are rebuilt on restore.
 */
package com.ibm.xsp.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;

import com.ibm.xsp.binding.PropertyMap;

/**
 * Saving and restoring the bindings, lists and property maps of components in the view state.
 */
public class StateHolderUtil {

    public static Object saveMethodBinding(FacesContext context, MethodBinding binding) {
        return UIComponentBase.saveAttachedState(context, binding);
    }

    public static MethodBinding restoreMethodBinding(FacesContext context, UIComponent component, Object state) {
        return (MethodBinding) UIComponentBase.restoreAttachedState(context, state);
    }

    public static Object saveValueBindings(FacesContext context, Map<String, ValueBinding> bindings) {
        if (bindings == null) {
            return null;
        }
        // Two slots per entry, in the map's iteration order: {"value": b1, "title": b2} is saved
        // as ["value", s1, "title", s2].
        Object[] state = new Object[bindings.size() * 2];
        int i = 0;
        for (Map.Entry<String, ValueBinding> e : bindings.entrySet()) {
            state[i++] = e.getKey();
            state[i++] = UIComponentBase.saveAttachedState(context, e.getValue());
        }
        return state;
    }

    public static Map<String, ValueBinding> restoreValueBindings(FacesContext context, UIComponent component, Object state) {
        if (state == null) {
            return null;
        }
        Object[] values = (Object[]) state;
        Map<String, ValueBinding> bindings = new HashMap<String, ValueBinding>(values.length);
        // Steps by two, reading a key and then its saved binding, so the array must have even
        // length.
        for (int i = 0; i < values.length; i += 2) {
            bindings.put((String) values[i], (ValueBinding) UIComponentBase.restoreAttachedState(context, values[i + 1]));
        }
        return bindings;
    }

    public static Object saveList(FacesContext context, List<?> list) {
        if (list == null) {
            return null;
        }
        // Elements keep their positions, and plain serializable values are stored as they are.
        Object[] state = new Object[list.size()];
        for (int i = 0; i < state.length; i++) {
            state[i] = FacesUtil.objectToSerializable(context, list.get(i));
        }
        return state;
    }

    public static List restoreList(FacesContext context, UIComponent component, Object state) {
        if (state == null) {
            return null;
        }
        Object[] values = (Object[]) state;
        List<Object> list = new ArrayList<Object>(values.length);
        for (Object v : values) {
            // The component is passed on, but objectFromSerializable does not use it.
            list.add(FacesUtil.objectFromSerializable(context, component, v));
        }
        return list;
    }

    public static Object savePropertyMap(FacesContext context, UIComponent component, PropertyMap map) {
        if (map == null) {
            return null;
        }
        Object[] state = new Object[map.size() * 2];
        int i = 0;
        for (String key : map.keySet()) {
            state[i++] = key;
            // the raw value, bindings unevaluated
            Object raw = ((Map<String, Object>) new HashMap<String, Object>(map)).get(key);
            state[i++] = FacesUtil.objectToSerializable(context, raw);
        }
        return state;
    }

    public static PropertyMap restorePropertyMap(FacesContext context, UIComponent component, Object state) {
        if (state == null) {
            return null;
        }
        Object[] values = (Object[]) state;
        // The initial size is the entry count, which is half the array length.
        PropertyMap map = new PropertyMap(values.length / 2);
        for (int i = 0; i < values.length; i += 2) {
            map.put((String) values[i], FacesUtil.objectFromSerializable(context, component, values[i + 1]));
        }
        return map;
    }
}
