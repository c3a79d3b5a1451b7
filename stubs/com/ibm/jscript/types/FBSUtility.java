// Stand-in for the script engine's conversion of Java values to script values: registered wrappers for
// the objects of wrapped classes, a reflective JavaWrapperObject for others.
package com.ibm.jscript.types;

import com.ibm.jscript.JSContext;

public class FBSUtility {

    public static FBSValue wrap(JSContext context, Object o) {
        if (o == null) {
            return FBSNull.nullValue;
        }
        if (o instanceof FBSValue) {
            return (FBSValue) o;
        }
        if (o instanceof String || o instanceof Boolean) {
            return new FBSPrimitive(o);
        }
        if (o instanceof Character) {
            return new FBSPrimitive(o.toString());
        }
        if (o instanceof Number) {
            return new FBSPrimitive(((Number) o).doubleValue());
        }
        IWrapperFactory f = context != null ? context.getRegistry().getWrapperFactory(o.getClass()) : null;
        if (f != null) {
            return f.wrap(context, o);
        }
        return new JavaWrapperObject(context, o);
    }

    public static FBSValue wrap(JSContext context, boolean b) {
        return new FBSPrimitive(b);
    }

    public static FBSValue wrap(JSContext context, double d) {
        return new FBSPrimitive(d);
    }

    public static FBSValue wrap(JSContext context, char c) {
        return new FBSPrimitive(String.valueOf(c));
    }
}
