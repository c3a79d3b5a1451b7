// Stand-in for the script engine's object type: named properties, and calls when it is a function.
package com.ibm.jscript.types;

import com.ibm.jscript.InterpretException;
import com.ibm.jscript.JSContext;
import com.ibm.jscript.engine.IExecutionContext;

public abstract class FBSObject extends FBSValue {

    private final JSContext jsContext;

    protected FBSObject(JSContext jsContext) {
        this.jsContext = jsContext;
    }

    public JSContext getJSContext() {
        return jsContext;
    }

    public boolean isObject() {
        return true;
    }

    /** The property of that name, or undefined. */
    public FBSValue get(String name) throws InterpretException {
        return FBSUndefined.undefinedValue;
    }

    /** Sets a property; objects that have none to set ignore it. */
    public void put(String name, FBSValue value) throws InterpretException {
    }

    public boolean canPut(String name) {
        return false;
    }

    public boolean isFunction() {
        return false;
    }

    public FBSValue call(IExecutionContext context, FBSValueVector args, FBSObject thisObject) throws InterpretException {
        throw new InterpretException(null, "Not a function");
    }

    public boolean supportConstruct() {
        return false;
    }

    public FBSObject construct(IExecutionContext context, FBSValueVector args) throws InterpretException {
        throw new InterpretException(null, "Not a constructor");
    }

    public String getTypeAsString() {
        return "Object";
    }

    public Object toJavaObject() {
        return this;
    }
}
