/*
 * Runs the lifecycle of a single document data source: creating, opening, saving and recomputing a
 * document, each wrapped by optional query and post method bindings supplied from the page. Query
 * bindings run first and can cancel the step through FacesUtil.isCancelled. The concrete subclass
 * then does the work through the abstract do* methods, the post binding runs, and every successful
 * new, open or save ends with computeDocument. While a binding runs with a document, invoke
 * publishes that document and a read-only flag under every name from getVars, then pops them. The
 * seven bindings are kept across requests by saveState and restoreState.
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

public abstract class AbstractDocumentDataSource extends AbstractDataSource implements DocumentDataSource {
    
    /**
     * Optional page hooks, where a null binding means the matching step runs with no hook. The
     * query ones may cancel their step, the post ones only run afterwards, and the compute one can
     * stop doComputeDocument.
     */
    private MethodBinding	_queryNewDocument;
    private MethodBinding	_queryOpenDocument;
    private MethodBinding	_querySaveDocument;
    private MethodBinding	_postNewDocument;
    private MethodBinding	_postOpenDocument;
    private MethodBinding	_postSaveDocument;
    private MethodBinding   _computeDocument;
    
    /**
     * Returns false without saving when the query binding cancels. It also returns false, without
     * running the post binding or recomputing, when doSaveDocument reports failure; only a full
     * save returns true.
     */
    public boolean save(FacesContext context, DataContainer dataContainer) throws FacesExceptionEx {
        // The cast requires a DocumentDataContainer; any other container type fails here with a
        // ClassCastException.
        DocumentDataContainer docDataContainer = (DocumentDataContainer) dataContainer;
        Object document = docDataContainer.getDocument();
        MethodBinding method;
        
        // Query the document save
        method = _querySaveDocument;
        if(method!=null) {
            // The query and post save bindings receive the container itself as their single
            // argument, while its document is published under the data source variables for the
            // call.
            Object[] args = new Object[]{dataContainer};
            Object result = invoke(context, method, args, document);
            if( FacesUtil.isCancelled(result) ) {
                return false;
            }
        }
        
        // Save the document
        if(!doSaveDocument(context, dataContainer)) {
            return false;
        }
        
        // Post the save
        method = _postSaveDocument;
        if(method!=null) {
            Object[] args = new Object[]{dataContainer};
            invoke(context, method, args, document);
        }
        
        // Compute the document
        computeDocument(context);
        return true;
    }
    
    // May return null when the query method cancels the operation
    // IMPORTANT NOTE: in the case of a newDocument or openDocument, 
    // we don't invoke the save method here, (the save will have to happen later, usually after binding the Xpage onto the object)
     @Override
    public DataContainer load(FacesContext context) throws IOException {
        if(isNewDocument(context)) { // check if we're creating a new document or editing an existing one
            return newDocument(context);
        }
        return openDocument(context);
    }

    // Return the newly created document
    public DataContainer newDocument(FacesContext context) throws IOException {
        // Query if the document should be created
        MethodBinding method = getQueryNewDocument();
        if(method!=null) {
            // The query runs before any document exists, so no variables are published and the
            // binding gets no arguments; a cancel makes the method return null.
            Object result = invoke(context,method, null,null);
            if( FacesUtil.isCancelled(result) ) {
                return null;
            }
        }
        
        // Create the new document
        DocumentDataContainer ddc = doNewDocument(context);

        // Post the new document
        method = getPostNewDocument();
        if(method!=null) {
            // If the new container holds a null document, invoke falls back to a plain call with
            // nothing published.
            invoke(context,method, null,ddc.getDocument());
        }
        
        // Compute the document
        computeDocument(context);
        
        return ddc;
    }
    
    /**
     * Follows the same sequence as newDocument: a cancellable query with nothing published, then
     * doOpenDocument, then the post binding with the opened document published, then
     * computeDocument. It returns null when the query cancels.
     */
    public DataContainer openDocument(FacesContext context) throws IOException {
        // Query if the document should be opened
        MethodBinding method = getQueryOpenDocument();
        if(method!=null) {
            Object result = invoke(context,method, null,null);
            if( FacesUtil.isCancelled(result) ) {
                return null;
            }
        }
        
        // Open the document
        DocumentDataContainer ddc = doOpenDocument(context);

        // Post the open document
        method = getPostOpenDocument();
        if(method!=null) {
            invoke(context,method, null,ddc.getDocument());
        }
        
        // Compute the document
        computeDocument(context);
        
        return ddc;
    }
    
    /**
     * Saves whatever container getDataContainer holds for this context, passing that same object
     * through to save.
     */
    public boolean saveDocument(FacesContext context) throws FacesExceptionEx {
        DataContainer dataContainer = getDataContainer(context);
        return save(context,(DocumentDataContainer)dataContainer);
    }
    
    /**
     * With no container, the compute binding still runs with nothing published, and
     * doComputeDocument is skipped. A cancelled result also skips doComputeDocument, which
     * receives the container rather than its document.
     */
    public void computeDocument(FacesContext context) throws FacesExceptionEx {
        DocumentDataContainer ddc = (DocumentDataContainer)getDataContainer(context);
    
        // Query if the document should be computed
        MethodBinding method = getComputeDocument();
        if(method!=null) {
            Object result = invoke(context,method, null, ddc!=null ? ddc.getDocument() : null);
            if( FacesUtil.isCancelled(result) ) {
                return;
            }
        }
            
        // Compute
        if(ddc!=null) {
            doComputeDocument(context,ddc);
        }
    }
    

    public AbstractDocumentDataSource() {
    }
    
    public void setQueryNewDocument(MethodBinding method) {
        this._queryNewDocument = method;
    }
    public void setQueryOpenDocument(MethodBinding method) {
        this._queryOpenDocument = method;
    }
    public void setQuerySaveDocument(MethodBinding method) {
        this._querySaveDocument = method;
    }
    public void setPostNewDocument(MethodBinding method) {
        this._postNewDocument = method;
    }
    public void setPostOpenDocument(MethodBinding method) {
        this._postOpenDocument = method;
    }
    public void setPostSaveDocument(MethodBinding method) {
        this._postSaveDocument = method;
    }
    public void setComputeDocument(MethodBinding method) {
        this._computeDocument = method;
    }
    
    public MethodBinding getQueryNewDocument() {
        return this._queryNewDocument;
    }
    
    public MethodBinding getQueryOpenDocument() {
        return this._queryOpenDocument;
    }
    
    public MethodBinding getQuerySaveDocument() {
        return this._querySaveDocument;
    }
    
    public MethodBinding getPostNewDocument() {
        return this._postNewDocument;
    }
    
    public MethodBinding getPostOpenDocument() {
        return this._postOpenDocument;
    }
    
    public MethodBinding getPostSaveDocument() {
        return this._postSaveDocument;
    }
    
    public MethodBinding getComputeDocument() {
        return this._computeDocument;
    }

    //
    // Helper methods
    //
    protected Object invoke( FacesContext context, MethodBinding method, Object[] args, Object doc) {
        Object result;
        // A null document means a plain call; otherwise the publish, call and pop happen in this
        // order, so the variables are in place only around the binding call.
        if(doc==null) {
            // Simple invoke...
            result = method.invoke(context, args);
        } else {
            // First push the shadow data objects
            List<DataPublisher.ShadowedObject> shadowedObjects = pushData(context, doc, isReadOnly(doc) );

            // Perform the invokation.
            result = method.invoke(context, args);

            // Then pop it back.
            ((FacesContextEx)context).getDataPublisher().popObjects(shadowedObjects);
        }
        return result;
    }
    
    protected List<DataPublisher.ShadowedObject> pushData(FacesContext context, Object doc, boolean readonly) {
        // With no names from getVars nothing is pushed, and the caller hands this empty, immutable
        // list to popObjects.
        String[] vars = getVars();
        if(vars.length==0) {
            return Collections.emptyList();
        }
        // Boxed once, so every .READONLY entry in the loop shares the same Boolean.
        Boolean readonlyObj = readonly;
        DataPublisher dp = ((FacesContextEx)context).getDataPublisher();
        List<DataPublisher.ShadowedObject> shadowedVars = dp.createShadowedList();
        for(int v=0; v<vars.length; v++ ) {
            // Each name gets two entries; for vars {"document1"} and a writable document, this
            // publishes "document1" as the document and "document1.READONLY" as Boolean.FALSE.
            dp.pushObject(shadowedVars, vars[v], doc);
            dp.pushObject(shadowedVars, vars[v]+".READONLY", readonlyObj);
        }
        return shadowedVars;
    }
    
    /**
     * Subclass hooks: the do* methods carry out the storage work once the query bindings allow it,
     * and isReadOnly decides the flag published with a document.
     */
    public abstract DocumentDataContainer doNewDocument(FacesContext context) throws FacesExceptionEx;
    public abstract DocumentDataContainer doOpenDocument(FacesContext context) throws FacesExceptionEx;
    public abstract void doDeleteDocument(FacesContext context, Object document) throws FacesExceptionEx;
    public abstract boolean doSaveDocument(FacesContext context, Object dataContainer) throws FacesExceptionEx;
    public abstract void doComputeDocument(FacesContext context, Object document) throws FacesExceptionEx;
    public abstract boolean isReadOnly(Object document);
    
    //-----------------------------------------------------------------------------------
    // Serialization
    //-----------------------------------------------------------------------------------
    
    @Override
    public Object saveState(FacesContext context) {
        // A transient data source saves no state and returns null.
        if(isTransient()) {
            return null;
        }
        // Eight slots hold the superclass state followed by the seven bindings; restoreState reads
        // them by position, so both orders have to match.
        Object[] state = new Object[8];
        int i = 0;
        state[i++] = super.saveState(context);
        state[i++] = StateHolderUtil.saveMethodBinding(context, _queryNewDocument);
        state[i++] = StateHolderUtil.saveMethodBinding(context, _queryOpenDocument);
        state[i++] = StateHolderUtil.saveMethodBinding(context, _querySaveDocument);
        state[i++] = StateHolderUtil.saveMethodBinding(context, _postNewDocument);
        state[i++] = StateHolderUtil.saveMethodBinding(context, _postOpenDocument);
        state[i++] = StateHolderUtil.saveMethodBinding(context, _postSaveDocument);
        state[i++] = StateHolderUtil.saveMethodBinding(context, _computeDocument);
        return state;
    }

    @Override
    public void restoreState(FacesContext context, Object value) {
        Object[] state = (Object[])value;
        int i = 0;
        // Slot 0, the superclass state, is restored first, then the bindings in the exact order
        // saveState wrote them, each rebuilt against getComponent().
        super.restoreState(context, state[i++]);
        _queryNewDocument = StateHolderUtil.restoreMethodBinding(context, getComponent(), state[i++]);
        _queryOpenDocument = StateHolderUtil.restoreMethodBinding(context, getComponent(), state[i++]);
        _querySaveDocument = StateHolderUtil.restoreMethodBinding(context, getComponent(), state[i++]);
        _postNewDocument = StateHolderUtil.restoreMethodBinding(context, getComponent(), state[i++]);
        _postOpenDocument = StateHolderUtil.restoreMethodBinding(context, getComponent(), state[i++]);
        _postSaveDocument = StateHolderUtil.restoreMethodBinding(context, getComponent(), state[i++]);
        _computeDocument = StateHolderUtil.restoreMethodBinding(context, getComponent(), state[i++]);
    }
}
