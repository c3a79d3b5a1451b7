package com.ibm.xsp.component;

import com.ibm.xsp.binding.ComponentBindingObject;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.model.DataContext;
import com.ibm.xsp.model.DataSource;
import com.ibm.xsp.page.FacesComponentBuilder;
import com.ibm.xsp.util.DataPublisher;
import com.ibm.xsp.util.StateHolderUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.FacesException;
import javax.faces.component.ContextCallback;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

/**
 * Base class of XPage components that contain data.
 */
public abstract class UIDataComponentBase extends UIComponentBase implements FacesComponent, FacesDataProvider {
    
    // Instance fields    

    private List<DataSource>    _data              = Collections.emptyList();
    /**
     * Both lists start as the shared immutable empty list; the add methods swap in an ArrayList on
     * first use, so any code adding to these lists must go through them.
     */
    private List<DataContext>   _dataContexts      = Collections.emptyList();
    /**
     * Holds what publishControlData returned so the matching revoke can undo it; it is reset to
     * null after every revoke so stale data is never revoked twice.
     */
    private List<DataPublisher.ShadowedObject> _shadowedData = null;  // The shadowed data objects currently published
    
    public void _xspCleanTransientData() {
        _shadowedData = null;
    }

    /**
     * The dataSources attached to the component.
     *
     * @return the component dataSources
     */
    public List<DataSource> getData() {
        return _data;
    }

    public void addData(DataSource data) {
        if(_data.isEmpty()) {
            _data = new ArrayList<DataSource>();
        }
        _data.add(data);
        if(data instanceof ComponentBindingObject) {
            ((ComponentBindingObject)data).setComponent(this);
        }
    }
    
    /**
     * The dataContexts attached to the component.
     *
     * @return the component dataContexts
     */
    public List<DataContext> getDataContexts() {
        return _dataContexts;
    }

    public void addDataContext(DataContext dataContext) {
        if(_dataContexts.isEmpty()) {
            _dataContexts = new ArrayList<DataContext>();
        }
        _dataContexts.add(dataContext);
    }

    
    @Override
    public void encodeBegin(FacesContext context) throws IOException {
        // Published in encodeBegin and revoked in encodeEnd so the data stays visible while the
        // children encode between those calls.
        _shadowedData = publishControlData(context);
        super.encodeBegin(context);
    }
    
    @Override
    public void encodeEnd(FacesContext context) throws IOException {
        super.encodeEnd(context);
        // Not inside a finally block, so an exception thrown by encodeEnd skips the revoke, and
        // the published data remains visible.
        revokeControlData(_shadowedData,context);        
        _shadowedData = null;
    }
    
    /**
     * Return <code>true</code> when publishing the data is allowed when calling <code>createView</code>.
     *
     * @param context the current Faces context
     * @return true when the data source should be published on create view
     */
    protected boolean isAllowCreateViewPublish(FacesContext context) {
        return ((FacesContextEx)context).getDataPublisher().isAllowCreateViewPublish(this);
    }

    /**
     * This method can be overriden to publish some shadowed data before invoking
     * the inherited implementation of one of the processing methods.
     * <p>
     * The shadowed data is revoked by a call to {@link #revokeControlData(List, FacesContext)}.
     * </p>
     */
    protected List<DataPublisher.ShadowedObject> publishControlData(FacesContext context) {
        return ((FacesContextEx)context).getDataPublisher().publishControlData(this);
    }
    
    /**
     * This method has to match a call to {@link #publishControlData(FacesContext)} in
     * order to revoke/unpublish the shadowed data.
     */
    protected void revokeControlData(List<DataPublisher.ShadowedObject> data, FacesContext context) {
        ((FacesContextEx)context).getDataPublisher().revokeControlData(data,this);
   }

    // =========================================================================
    // Overriden processing methods.
    // =========================================================================

    @Override
    public void processDecodes(FacesContext context) {
        try {
            _shadowedData = publishControlData(context);
            super.processDecodes(context);
        } finally {
            revokeControlData(_shadowedData, context);
            _shadowedData = null;
        }
    }
    @Override
    public void processUpdates(FacesContext context) {
        try {
            _shadowedData = publishControlData(context);
            super.processUpdates(context);
        } finally {
            revokeControlData(_shadowedData, context);
            _shadowedData = null;
        }
    }
    @Override
    public void processValidators(FacesContext context) {
        try {
            _shadowedData = publishControlData(context);
            super.processValidators(context);
        } finally {
            revokeControlData(_shadowedData, context);
            _shadowedData = null;
        }
    }

    /**
     * Post the group component of an event in order to publish the data source.
     */
    @Override
    public void queueEvent(FacesEvent event) {
        // Every event from a descendant is wrapped so it comes back through this component's
        // broadcast, where the data can be published before delivery.
        super.queueEvent(new FacesEventWrapper(this,event));
    }
    
    @Override
    public void broadcast(FacesEvent event) throws AbortProcessingException {
        if(event instanceof FacesEventWrapper) {
            FacesEventWrapper we = (FacesEventWrapper)event;
            FacesContext context = getFacesContext();
            try {
                _shadowedData = publishControlData(context);
                event = we.getFacesEvent(); // The facesEvent from the wrapper, will not be equals to the event passed as argument
                UIComponent c = event.getComponent(); // This is the component that created the event.
                // The wrapped event is delivered to the component that created it, not to this
                // one, with this component's data published around the call.
                c.broadcast(event); // Broadcast the wrapped event on its source component
            } finally {
                revokeControlData(_shadowedData, context);
                _shadowedData = null;
            }
        } else {
            super.broadcast(event);
        }
    }

    // Init the contents, publishing the data when allowed on create view
    public void initBeforeContents(FacesContext facesContext) throws FacesException {
        // Publish controlled data
        if(isAllowCreateViewPublish(facesContext)) {
            // On view creation the data is published only when the publisher allows it;
            // initAfterContents revokes it only if _shadowedData was set here.
            _shadowedData = publishControlData(facesContext);
        }        
    }

    // Build the contents
    public void buildContents(FacesContext facesContext, FacesComponentBuilder builder) throws FacesException {
        builder.buildAll(facesContext,this,true);
    }

    // Revoke the data published by initBeforeContents, if any
    public void initAfterContents(FacesContext facesContext) throws FacesException {
        if(_shadowedData!=null) {
            revokeControlData(_shadowedData, facesContext);
            _shadowedData = null;
        }
    }
    
    @Override
    public boolean invokeOnComponent(final FacesContext context, final String clientId, final ContextCallback callback)
            throws FacesException {
        // Publishing happens before the try, so a failure while publishing skips the revoke; an
        // exception in super.invokeOnComponent still reaches the finally block.
        _shadowedData = publishControlData(context);
        try {
            return super.invokeOnComponent(context, clientId, callback);
        } finally {
            revokeControlData(_shadowedData, context);
            _shadowedData = null;
        }
    }
    
    // Visit the tree with the shadowed data published
    @Override
    public boolean visitTree(final VisitContext context, final VisitCallback callback) {
        _shadowedData = publishControlData(context.getFacesContext());
        try {
            return super.visitTree(context, callback);
        } finally {
            revokeControlData(_shadowedData, context.getFacesContext());
            _shadowedData = null;
        }
    }

    // ================================================================
    // State management
    // ================================================================

    @Override
    public Object saveState(FacesContext context) {
        Object[] values = new Object[3];
        values[0] = super.saveState(context);
        // An empty list is saved as null so a component with no data adds only a null slot to the
        // state; restoreState turns null back into the empty list.
        values[1] = _data.isEmpty()         ? null : StateHolderUtil.saveList(context,_data);
        values[2] = _dataContexts.isEmpty() ? null : StateHolderUtil.saveList(context,_dataContexts);
        return values;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[])state;
        super.restoreState(context, values[0]);
        if(values[1]==null) {
            _data = Collections.emptyList();
        } else {
            // Restored lists are mutable again, so later addData calls append to them directly.
            _data = (List<DataSource>)StateHolderUtil.restoreList(context,this,values[1]); 
        }      
        if(values[2]==null) {
            _dataContexts = Collections.emptyList();
        } else {
            _dataContexts = (List<DataContext>)StateHolderUtil.restoreList(context,this,values[2]); 
        }
    }
}
