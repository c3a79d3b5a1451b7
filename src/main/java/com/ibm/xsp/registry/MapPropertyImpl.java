/*
 * Describes a container property whose Java class must be a Map. The constructor rejects any other
 * class, and the type flags are fixed to map, not array and not collection.
 */
package com.ibm.xsp.registry;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.ResourceHandler;

import java.util.Map;

public class MapPropertyImpl extends AbstractContainerProperty {
    
    @SuppressWarnings("unchecked")
    public MapPropertyImpl(String name, Class javaClass, FacesProperty prop) {
        super(name, javaClass, prop);
        // Validation runs after the super constructor. A null class or one not assignable to Map
        // throws IllegalArgumentException; the message names the class, the property and Map.
        if(javaClass==null || !Map.class.isAssignableFrom(javaClass)) {
            Object[] params = new Object[]{
                javaClass,
                name,
                Map.class.getName()
            };
            String msg = StringUtil.format(ResourceHandler.getString("MapPropertyImpl.Theclass0fortheproperty1isnota2"),params);// $NLS-MapPropertyImpl.Theclass0fortheproperty1isnota2-1$
            throw new IllegalArgumentException(msg); 
        }
    }

    @Override
    public boolean isArray() {
        return false;
    }

    @Override
    public boolean isMap() {
        return true;
    }

    @Override
    public boolean isCollection() {
        return false;
    }

    @Override
    public String getCollectionAddMethod() {
        // Maps have no collection add method, so null is returned.
        return null;
    }
}
