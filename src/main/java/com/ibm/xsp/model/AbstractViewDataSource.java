/*
 * Supplies the open step for a read-only view data source: load opens the view, and save always
 * returns false. openView runs an optional query binding that can cancel and make it return null,
 * then asks the subclass for a container through doOpenView. It then runs an optional post binding
 * with the opened view published under the names from getVars, plus a ".READONLY" flag for each.
 * The two bindings survive across requests through saveState and restoreState.
 */
package com.ibm.xsp.model;

import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.util.DataPublisher;
import com.ibm.xsp.util.FacesUtil;
import com.ibm.xsp.util.StateHolderUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;

public abstract class AbstractViewDataSource extends AbstractDataSource implements ViewDataSource {
    
    private MethodBinding	_queryOpenView;
    private MethodBinding	_postOpenView;
    
    public AbstractViewDataSource() {
    }
    
    @Override
    public DataContainer load(FacesContext context) throws IOException {
        return openView(context);
    }
    
    @Override
    public boolean isReadonly() {
        return true;
    }
    
    // Views are always readonly
    @Override
    public boolean save(FacesContext context, DataContainer tableDataContainer) throws  FacesExceptionEx {
        // Returns false without touching the container, whatever is passed in.
        return false;
    }
    
    public MethodBinding getPostOpenView() {
        return this._postOpenView;
    }
    
    public MethodBinding getQueryOpenView() {
        return this._queryOpenView;
    }
    
    public void setPostOpenView(MethodBinding method) {
        this._postOpenView = method;
    }
    
    public void setQueryOpenView(MethodBinding method) {
        this._queryOpenView = method;
    }
    
    public DataContainer openView(FacesContext context) throws IOException {
        // Query if the view should be opened
        MethodBinding method = getQueryOpenView();
        if(method!=null) {
            // The query runs before a view exists, so nothing is published and no arguments are
            // passed.
            Object result = invoke(context,method, null,null);
            if( FacesUtil.isCancelled(result) ) {
                return null;
            }
        }
        
        // Open the view
        ViewDataContainer vdc = doOpenView(context);

        // Post the open view
        method = getPostOpenView();
        if(method!=null) {
            // Unlike the document source, no compute step follows opening a view.
            invoke(context,method, null,vdc.getView());
        }
        
        return vdc;
    }
    
    //
    // Helper methods
    //
    protected Object invoke( FacesContext context, MethodBinding _queryOpenView, Object[] args, Object doc) {
        Object result;
        // A null view means a plain call; otherwise the names are pushed, the binding is called,
        // and the same list is popped, in that order.
        if(doc==null) {
            // Simple invoke...
            result = _queryOpenView.invoke(context, args);
        } else {
            // First push the shadow data objects
            List<DataPublisher.ShadowedObject> shadowedObjects = pushData(context, doc, isReadOnly(doc) );

            // Perform the invokation.
            result = _queryOpenView.invoke(context, args);

            // Then pop it back.
            ((FacesContextEx)context).getDataPublisher().popObjects(shadowedObjects);
        }
        return result;
    }
    
    protected List<DataPublisher.ShadowedObject> pushData(FacesContext context, Object doc, boolean readonly) {
        String[] vars = getVars();
        // With no names nothing is pushed, and the immutable empty list goes on to popObjects.
        if(vars.length==0) {
            return Collections.emptyList();
        }
        Boolean readonlyObj = readonly;
        DataPublisher dp = ((FacesContextEx)context).getDataPublisher();
        List<DataPublisher.ShadowedObject> shadowedVars = dp.createShadowedList();
        for(int v=0; v<vars.length; v++ ) {
            // For vars {"view1"}, this publishes the view as "view1" and the isReadOnly result for
            // it as "view1.READONLY".
            dp.pushObject(shadowedVars, vars[v], doc);
            dp.pushObject(shadowedVars, vars[v]+".READONLY", readonlyObj);
        }
        return shadowedVars;
    }
    
    protected abstract boolean isReadOnly(Object document);

    protected abstract ViewDataContainer doOpenView(FacesContext context);

    // State holder
    // Methods to serialize/deserialize the state pf the object
    @Override
    public Object saveState(FacesContext context) {
        if(isTransient()) {
            return null;
        }
        // Three slots in fixed order hold the superclass state, the query binding and the post
        // binding; restoreState reads the same positions.
        Object[] state = new Object[3];
        state[0] = super.saveState(context);
        state[1] = StateHolderUtil.saveMethodBinding(context, _queryOpenView);
        state[2] = StateHolderUtil.saveMethodBinding(context, _postOpenView);
        return state;
    }

    @Override
    public void restoreState(FacesContext context, Object value) {
        Object[] state = (Object[])value;
        super.restoreState(context, state[0]);
        // The bindings are rebuilt against getComponent().
        _queryOpenView = StateHolderUtil.restoreMethodBinding(context, getComponent(), state[1]);
        _postOpenView = StateHolderUtil.restoreMethodBinding(context, getComponent(), state[2]);
    }
}
