/*
 * Stores and returns value bindings by property name; a binding is looked up under the same name
 * it was set under.
 */
package com.ibm.xsp.complex;

import javax.faces.el.ValueBinding;

/**
 * A complex value whose properties can be given as value bindings.
 */
public interface ValueBindingObject {

    ValueBinding getValueBinding(String name);

    void setValueBinding(String name, ValueBinding binding);
}
