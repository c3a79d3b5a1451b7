/*
 * Holds a synchronized name-to-value map that is stored in the session and shared by the requests
 * of that session; nulls are accepted as names and as values.
 */
package com.ibm.xsp.context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a user's pages keep for one another within a session: values by name.
 */
public class Conversation implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Serializing this object serializes the map, so any value that is not Serializable makes that
     * fail.
     */
    private final Map<String, Object> _values = new HashMap<String, Object>();

    public synchronized Object getValue(String name) {
        return _values.get(name);
    }

    public synchronized void setValue(String name, Object value) {
        _values.put(name, value);
    }
}
