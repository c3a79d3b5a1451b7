/*
 * A data source that a component publishes under its var or vars. It gives its data object, can be
 * refreshed and saved, and keeps its settings as a StateHolder. pushData and popData share a map
 * of shadowed values, so a pop can work from what its push recorded.
 */
package com.ibm.xsp.model;

import java.util.List;
import java.util.Map;

import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.util.DataPublisher;

/**
 * A source of data a component publishes under its var: it loads its data object, kept in a
 * scope, and saves it back.
 */
public interface DataSource extends StateHolder {

    String getVar();

    String[] getVars();

    Object getDataObject();

    boolean isReadonly();

    void refresh();

    boolean save(FacesContext context, boolean partialDelete) throws FacesExceptionEx;

    void pushData(FacesContext context, UIComponent component, Map<String, Object> shadowedData, List<DataPublisher.ShadowedObject> undo) throws FacesExceptionEx;

    void popData(FacesContext context, UIComponent component, Map<String, Object> shadowedData) throws FacesExceptionEx;
}
