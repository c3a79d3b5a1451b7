/*
 * Describes a property bound to a method, giving whether it is required, its return type and its
 * parameter names and types.
 */
package com.ibm.xsp.registry;

/**
 * Faces method binding property.
 */

public interface FacesMethodBindingProperty extends FacesProperty {

    public boolean isRequired();

    public Class<?> getReturnType();

    public String[] getParameterNames();

    public Class<?>[] getParameterTypes();
    
}
