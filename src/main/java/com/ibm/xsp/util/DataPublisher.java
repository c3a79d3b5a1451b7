/*
 * Temporarily binds names in the request map for expression evaluation and undoes them in reverse.
 * Each push records the old value, and whether the name existed, in an undo list. popObjects walks
 * that list backwards, so a name pushed twice ends up with its original value. publishControlData
 * builds such a list for a component's composite properties, data sources and data contexts.
 * revokeControlData must be given the same list and provider to unwind them.
 */
package com.ibm.xsp.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import com.ibm.xsp.component.FacesDataProvider;
import com.ibm.xsp.component.FacesPropertyProvider;
import com.ibm.xsp.model.DataContext;
import com.ibm.xsp.model.DataSource;

/**
 * Publishes variables of the page (data sources, row data, composite data) in the request
 * scope for the expressions that run meanwhile; what a name stood for before is kept so that it
 * can be put back.
 */
public class DataPublisher {

    /** The name "compositeData" under which a custom control's properties are published. */
    public static final String COMPOSITE_DATA = "compositeData"; //$NON-NLS-1$

    /** A name and the value it had before it was published. */
    public static final class ShadowedObject {
        final String name;
        final Object previous;
        /**
         * Kept apart from previous because a name can exist with a null value. Only this flag
         * decides whether the name is restored or removed.
         */
        final boolean existed;

        ShadowedObject(String name, Object previous, boolean existed) {
            this.name = name;
            this.previous = previous;
            this.existed = existed;
        }
    }

    private final FacesContext _context;

    public DataPublisher(FacesContext context) {
        this._context = context;
    }

    private Map<String, Object> scope() {
        return _context.getExternalContext().getRequestMap();
    }

    public List<ShadowedObject> createShadowedList() {
        return new ArrayList<ShadowedObject>();
    }

    public void pushObject(List<ShadowedObject> undo, String name, Object value) {
        Map<String, Object> scope = scope();
        // The old value is read before the put. With x=1, pushing x=2 and then x=3 records
        // (x,1,true) and (x,2,true), and popping gives x back its value 1.
        undo.add(new ShadowedObject(name, scope.get(name), scope.containsKey(name)));
        scope.put(name, value);
    }

    /** Puts back, last first, what the pushed names stood for. */
    public void popObjects(List<ShadowedObject> undo) {
        if (undo == null) {
            return;
        }
        Map<String, Object> scope = scope();
        // Walks backwards, so later pushes are undone first.
        for (int i = undo.size() - 1; i >= 0; i--) {
            ShadowedObject o = undo.get(i);
            if (o.existed) {
                scope.put(o.name, o.previous);
            } else {
                scope.remove(o.name);
            }
        }
        // Emptied, so the same list cannot restore twice and can be reused.
        undo.clear();
    }

    @SuppressWarnings("unchecked")
    public void pushCompositeData(List data, UIComponent component, Map<String, Object> properties) {
        // Recorded in the caller's undo list, so a single popObjects also restores compositeData.
        pushObject(data, COMPOSITE_DATA, properties);
    }

    @SuppressWarnings("unchecked")
    public void popCompositeData(List data, UIComponent component, Map<String, Object> properties) {
        popObjects(data);
    }

    /** Whether the data of components is published while the view is created; it is. */
    public boolean isAllowCreateViewPublish(FacesDataProvider provider) {
        return true;
    }

    /**
     * Publishes the properties of a custom control as compositeData, then the data sources and
     * the data contexts of the component; gives what to put back with {@link #revokeControlData}.
     */
    public List<ShadowedObject> publishControlData(FacesDataProvider provider) {
        List<DataSource> data = provider.getData();
        List<DataContext> contexts = provider.getDataContexts();
        boolean composite = provider instanceof FacesPropertyProvider;
        if (data.isEmpty() && contexts.isEmpty() && !composite) {
            // Null means nothing was published, and revokeControlData and popObjects both return
            // at once on null.
            return null;
        }
        UIComponent c = (UIComponent) provider;
        List<ShadowedObject> undo = createShadowedList();
        if (composite) {
            // Pushed before the sources and contexts, so it is the last to be undone.
            pushCompositeData(undo, c, ((FacesPropertyProvider) provider).getPropertyMap());
        }
        for (DataSource ds : data) {
            ds.pushData(_context, c, null, undo);
        }
        for (DataContext dc : contexts) {
            dc.pushData(_context, c, null, undo);
        }
        return undo;
    }

    /** Ends the publishing of the component's data, last first, and puts back what the names stood for. */
    public void revokeControlData(List<ShadowedObject> undo, FacesDataProvider provider) {
        if (undo == null) {
            return;
        }
        UIComponent c = (UIComponent) provider;
        List<DataContext> contexts = provider.getDataContexts();
        // Contexts are ended before sources, the reverse of the publishing order, and each list is
        // walked from its end.
        for (int i = contexts.size() - 1; i >= 0; i--) {
            contexts.get(i).popData(_context, c, null);
        }
        List<DataSource> data = provider.getData();
        for (int i = data.size() - 1; i >= 0; i--) {
            data.get(i).popData(_context, c, null);
        }
        // The request map is restored only after every source and context has ended its
        // publishing.
        popObjects(undo);
    }
}
