// Stand-in for the script engine's plain object with its own properties.
package com.ibm.jscript.types;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.jscript.JSContext;

public class FBSDefaultObject extends FBSObject {

    private final Map<String, FBSValue> properties = new LinkedHashMap<String, FBSValue>();

    public FBSDefaultObject(JSContext context) {
        super(context);
    }

    /** Adds a property; the attributes (read-only, hidden...) are kept by the real engine only. */
    public void createProperty(String name, int attributes, FBSValue value) {
        properties.put(name, value);
    }

    public FBSValue get(String name) {
        FBSValue v = properties.get(name);
        return v != null ? v : FBSUndefined.undefinedValue;
    }

    public Map<String, FBSValue> getProperties() {
        return properties;
    }
}
