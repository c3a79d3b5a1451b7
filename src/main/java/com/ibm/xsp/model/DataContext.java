/*
 * Lets a component publish values under its vars to the expressions within it. pushData and
 * popData take the same map of shadowed values, so a pop can work from what the matching push
 * recorded.
 */
package com.ibm.xsp.model;

import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.util.DataPublisher;

/**
 * Values a component publishes under names (its vars) to the expressions of its contents.
 */
public interface DataContext {

    String[] getVars();

    boolean isReadOnly();

    void pushData(FacesContext context, UIComponent component, Map<String, Object> shadowedData, List<DataPublisher.ShadowedObject> undo) throws FacesExceptionEx;

    void popData(FacesContext context, UIComponent component, Map<String, Object> shadowedData) throws FacesExceptionEx;
}
