/*
 * Registers the runtime's script wrapper objects in a script context; a null context is skipped
 * instead of failing.
 */
package com.ibm.xsp.util;

import com.ibm.jscript.JSContext;
import com.ibm.xsp.script.WrapperXSP;

/**
 * Sets up the script context of the runtime.
 */
public class JavaScriptUtil {

    /** Registers the runtime's objects for scripts: the context object, its URLs and user agent. */
    public static void initJSContext(JSContext context) {
        if (context != null) {
            WrapperXSP.register(context);
        }
    }
}
