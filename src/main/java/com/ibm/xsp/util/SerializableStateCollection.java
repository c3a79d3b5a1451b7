/*
 * Serializes a collection as a type code, an optional class name and an array of elements, each
 * converted with FacesUtil.objectToSerializable. ArrayList and Vector are recorded by code alone;
 * any other class is recorded by name and recreated through the context class loader. restore
 * rebuilds an empty collection of the recorded kind and converts each element back against the
 * parent component. It reattaches the parent if the collection is a component binding object.
 */
package com.ibm.xsp.util;

import com.ibm.xsp.binding.ComponentBindingObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

class SerializableStateCollection implements Externalizable {
    private static final long serialVersionUID = 5907389716279889637L;
    
    private static final int UNKNOWN    = 0;
    private static final int ARRAY_LIST = 1;
    private static final int VECTOR     = 2;
    
    private int      _type;
    private String   _listClass;
    private Object[] _data;
    
    public void writeExternal(ObjectOutput out) throws IOException {
        // Written as one byte, which the codes 0 to 2 fit; readExternal must read the fields in
        // this same order.
        out.writeByte(_type);
        out.writeObject(_listClass);
        out.writeObject(_data);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        _type = in.readByte();
        _listClass = (String)in.readObject();
        _data = (Object[])in.readObject();
    }
    public SerializableStateCollection() {
    }
    protected SerializableStateCollection(FacesContext context, Collection cl) {
        // Store the value
        storeType(cl);
        int sz = cl.size();
        // An empty collection leaves _data null, so restore returns just the empty recreated
        // collection.
        if(sz>0) {
            _data = new Object[cl.size()];
            int i=0;
            for(Iterator it=cl.iterator(); it.hasNext(); ) {
                _data[i++] = FacesUtil.objectToSerializable(context,it.next());
            }
        }
    }
    private void storeType(Collection cl) {
        Class c = cl.getClass();
        // Exact class comparison: a subclass of ArrayList gets UNKNOWN and is recreated from its
        // class name.
        if(c==ArrayList.class) {
            _type = ARRAY_LIST;
        } else if(c==Vector.class) {
            _type = VECTOR;
        } else {
            _type = UNKNOWN;
            _listClass = c.getName();
        }
    }
    private Collection restoreType(FacesContext context) {
        switch(_type) {
            case ARRAY_LIST: return new ArrayList(getListSize());
            case VECTOR:  return new Vector(getListSize());
        }
        return (Collection)ClassLoaderUtil.createInstanceViaContextClassLoader(context, _listClass, getClass());
    }
    private int getListSize() {
        return _data==null ? 0 : _data.length;
    }
    
    public Collection restore(FacesContext context, UIComponent parent) {
        Collection cl = restoreType(context);
        if(_data==null) {
            return cl;
        }
        for(int i=0; i<_data.length; i++) {
            Object v = FacesUtil.objectFromSerializable(context,parent,_data[i]);
            // Elements that come back as null are skipped, so the restored collection can be
            // smaller than the saved one.
            if(v!=null) {
                cl.add(v);
            }
        }
        if(cl instanceof ComponentBindingObject) {
            ((ComponentBindingObject)cl).setComponent(parent);
        }
        return cl;
    }
}
