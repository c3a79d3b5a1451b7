/*
 * Describes an array-valued property. The constructor checks that the array's element type can
 * hold values of the item property's class.
 */
package com.ibm.xsp.registry;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.ResourceHandler;

public class ArrayPropertyImpl extends AbstractContainerProperty {
    
    public ArrayPropertyImpl(String name, Class containerClass, FacesProperty itemProperty) {
        super(name, containerClass, itemProperty);
        // A null or non-array class is rejected here, after the superclass has already stored the
        // arguments.
        if(containerClass==null || !containerClass.isArray()) {
            Object[] args = new Object[]{containerClass};
            String msg = StringUtil.format(
                    ResourceHandler.getString("ArrayPropertyImpl.Theclass0isnotanarrayclass"), //$NON-NLS-1$
                    args); 
            throw new IllegalArgumentException(msg);
        }
        // Check that the container can accept the item property
        Class componentClass = containerClass.getComponentType();
        Class itemClass = itemProperty.getJavaClass();
        // The element type must be the item class or a supertype of it. Example: Object[] accepts
        // String items because Object is assignable from String, but String[] rejects Object
        // items.
        if(!componentClass.isAssignableFrom(itemClass)) {
            Object[] args = new Object[]{componentClass.getName(),itemClass.getName()};
            String msg = StringUtil.format(
                    ResourceHandler.getString("ArrayPropertyImpl.Thearrayclass0cannotcontainitemst"), //$NON-NLS-1$
                    args); 
            throw new IllegalArgumentException(msg);
        }
    }
    public boolean isArray() {
        return true;
    }
    public boolean isMap() {
        return false;
    }
    public boolean isCollection() {
        return false;
    }    
    public String getCollectionAddMethod() {
        return null;
    }
}
