/*
 * Moves components between parents. Children are spliced into the target at an index in their
 * order, facets keep their names, and the source is left without them.
 */
package com.ibm.xsp.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;

/**
 * Moves children and facets from one component to another.
 */
public class FacetsAndChildrenUtil {

    /** Moves the children of the source into the target's children, from the index on, in order. */
    public static void moveChildren(UIComponent target, int index, UIComponent source) {
        // Copied and cleared from the source before being added. An index past the target's size
        // makes addAll fail.
        List<UIComponent> moved = new ArrayList<UIComponent>(source.getChildren());
        source.getChildren().clear();
        target.getChildren().addAll(index, moved);
    }

    /** Moves the facets of the source to the target. */
    public static void moveFacets(UIComponent target, UIComponent source) {
        Map<String, UIComponent> facets = source.getFacets();
        // Iterates over a copy of the names because the facet map is changed inside the loop. A
        // target facet of the same name is replaced.
        for (String name : new ArrayList<String>(facets.keySet())) {
            UIComponent facet = facets.remove(name);
            target.getFacets().put(name, facet);
        }
    }
}
