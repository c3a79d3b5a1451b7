/*
 * Describes a collection-valued property. It reports itself as a collection and carries an
 * optional name for the method used to add items.
 */
package com.ibm.xsp.registry;

import com.ibm.xsp.core.ResourceHandler;

public class CollectionPropertyImpl extends AbstractContainerProperty {

    /**
     * Unlike the array variant, the item class is not checked against the container class.
     */
    public CollectionPropertyImpl(String name, Class containerClass, FacesProperty itemProperty) {
        super(name, containerClass, itemProperty);
        if(containerClass==null) {
            // only null is rejected; the container type itself is not checked
            String msg = ResourceHandler.getString("CollectionPropertyImpl.Thecontainerclasscannotbenull"); //$NON-NLS-1$ 
            throw new IllegalArgumentException(msg);
        }
    }
    public boolean isArray() {
        return false;
    }
    public boolean isMap() {
        return false;
    }
    public boolean isCollection() {
        return true;
    }
    /**
     * Null until setCollectionAddMethod has been called.
     */
    public String getCollectionAddMethod() {
        return _collectionAddMethod;
    }
    public void setCollectionAddMethod(String collectionAddMethod) {
        this._collectionAddMethod = collectionAddMethod;
    }
    
    
    /*-----------------------------------------------------------------------
     * Variables
     *-----------------------------------------------------------------------*/
    private String      _collectionAddMethod;
    
}
