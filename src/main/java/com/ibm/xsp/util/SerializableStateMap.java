/*
 * Serializes a map as a type code, an optional class name and a flat array that alternates
 * converted keys and values. HashMap, Hashtable and PropertyMap are recorded by code alone, and
 * any other class by name, to be recreated through the context class loader. restore recreates the
 * map and reads the array two slots at a time, converting each slot back against the parent
 * component. It reattaches the parent for component binding objects.
 */
package com.ibm.xsp.util;

import com.ibm.xsp.binding.ComponentBindingObject;
import com.ibm.xsp.binding.PropertyMap;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

class SerializableStateMap implements Externalizable {
    
    private static final int UNKNOWN     = 0;
    private static final int HASHMAP     = 1;
    private static final int HASHTABLE   = 2;
    private static final int PROPERTYMAP = 3;
    
    private int      _type;
    private String   _mapClass;
    private Object[] _data;
    
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeByte(_type);
        out.writeObject(_mapClass);
        out.writeObject(_data);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        _type     = in.readByte();
        _mapClass = (String)in.readObject();
        _data = (Object[])in.readObject();
    }
    
    public SerializableStateMap() {
    }
    protected SerializableStateMap(FacesContext context, Map map) {
        // Store the value
        storeType(map);
        if(!map.isEmpty()) {
            // Two slots per entry, key then value: {a=1, b=2} becomes [a, 1, b, 2], in the order
            // of the map's entry iterator.
            _data = new Object[map.size()*2];
            int i=0;
            for(Iterator it=map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry e = (Map.Entry)it.next();
                _data[i++] = FacesUtil.objectToSerializable(context,e.getKey());
                _data[i++] = FacesUtil.objectToSerializable(context,e.getValue());
            }
        }
    }
   
    private void storeType(Map map) {
        Class c = map.getClass();
        // Exact class comparison: a subclass such as LinkedHashMap is not HASHMAP but is recorded
        // by its class name.
        if(c==HashMap.class) {
            _type = HASHMAP;
        } else if(c==Hashtable.class) {
            _type = HASHTABLE;
        } else if(c==PropertyMap.class) {
            _type = PROPERTYMAP;
        } else {
            _type = UNKNOWN;
            _mapClass = c.getName();
        }
    }
    private Map restoreType(FacesContext context) {
        switch(_type) {
            case HASHMAP:   return new HashMap(getMapSize());
            case HASHTABLE: return new Hashtable(getMapSize());
            case PROPERTYMAP: return new PropertyMap(getMapSize());
        }
        return (Map)ClassLoaderUtil.createInstanceViaContextClassLoader(context, _mapClass, getClass());
    }
    private int getMapSize() {
        return _data==null ? 0 : _data.length;
    }
    
    public Map restore(FacesContext context, UIComponent parent) {
        // Build the map
        Map map = restoreType(context);
        if(_data==null) {
            return map; // can be placeholder
        }
        // i advances by two per pass inside the body, which relies on _data having an even length,
        // as the constructor writes it.
        for(int i=0; i<_data.length; ) {
            Object k = FacesUtil.objectFromSerializable(context,parent,_data[i++]);
            Object val = FacesUtil.objectFromSerializable(context,parent,_data[i++]);
            // Entries whose value restores to null are not put, so they are absent after restore.
            if(val!=null) {
                map.put(k, val);
            }
        }
        if(map instanceof ComponentBindingObject) {
            ((ComponentBindingObject)map).setComponent(parent);
        }
        return map;
    }
}
