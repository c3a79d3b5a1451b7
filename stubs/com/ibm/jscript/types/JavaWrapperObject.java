// Stand-in for the script engine's wrapper of a Java object with no generated wrapper: scripts reach its
// public methods and bean properties by reflection (the script bridge does the dispatch).
package com.ibm.jscript.types;

import com.ibm.jscript.JSContext;

public class JavaWrapperObject extends FBSObject {

    private final Object javaObject;

    public JavaWrapperObject(JSContext context, Object javaObject) {
        super(context);
        this.javaObject = javaObject;
    }

    public Object toJavaObject() {
        return javaObject;
    }

    public String getTypeAsString() {
        return javaObject.getClass().getName();
    }
}
