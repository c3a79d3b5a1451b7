/*
 * Wraps a JSF StateHolder for Java serialization by recording its class name and the object
 * returned by saveState. restore rebuilds the holder by loading that class through the context
 * class loader, creating an instance and passing the saved data to restoreState. For component
 * binding objects it also reattaches the parent component.
 */
package com.ibm.xsp.util;

import com.ibm.xsp.binding.ComponentBindingObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

class SerializableState implements Externalizable {
    
    private String _className;
    private Object _data;
    
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(_className);
        out.writeObject(_data);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        _className = (String)in.readObject();
        _data = in.readObject();
    }
    /**
     * Public no-argument constructor needed by Externalizable deserialization, which then calls
     * readExternal.
     */
    public SerializableState() {
    }
    protected SerializableState(FacesContext context, StateHolder holder) {
        if(context!=null && holder!=null) {
            _className = holder.getClass().getName();
            _data = holder.saveState(context);
        } else {
            throw new NullPointerException();
        }
    }
    public StateHolder restore(FacesContext context, UIComponent parent) 
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // A holder whose saveState returned null is restored as null, not as a fresh instance.
        if(_data==null) {
            return null;
        }
        StateHolder holder = (StateHolder)ClassLoaderUtil.getContextClassLoader(context, getClass()).loadClass(_className).newInstance();
        holder.restoreState(context, _data);
        if(holder instanceof ComponentBindingObject) {
            ((ComponentBindingObject)holder).setComponent(parent);
        }
        return holder;
    }
}
