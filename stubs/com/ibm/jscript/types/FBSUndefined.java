// Stand-in for the script engine's undefined value.
package com.ibm.jscript.types;

public final class FBSUndefined extends FBSValue {

    public static final FBSUndefined undefinedValue = new FBSUndefined();

    private FBSUndefined() {
    }

    public Object toJavaObject() {
        return null;
    }

    public String stringValue() {
        return "undefined";
    }
}
