/*
 * Returns the same JSF collections under generic types, without copying or checking them. toAnyMap
 * only casts, so a wrongly typed entry fails where it is read.
 */
package com.ibm.xsp.util;

import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;

/**
 * The raw collections of JSF and of saved state, typed.
 */
public class TypedUtil {

    public static List<UIComponent> getChildren(UIComponent component) {
        return component.getChildren();
    }

    public static Map<String, Object> getAttributes(UIComponent component) {
        return component.getAttributes();
    }

    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> toAnyMap(Map map) {
        return map;
    }
}
