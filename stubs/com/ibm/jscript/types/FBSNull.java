// Stand-in for the script engine's null value.
package com.ibm.jscript.types;

public final class FBSNull extends FBSValue {

    public static final FBSNull nullValue = new FBSNull();

    private FBSNull() {
    }

    public Object toJavaObject() {
        return null;
    }
}
