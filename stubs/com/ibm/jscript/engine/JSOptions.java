// Stand-in for the script engine's option set-up of a context.
package com.ibm.jscript.engine;

import com.ibm.jscript.JSContext;

public class JSOptions {

    /** Makes the context the one scripts of this process run in. */
    public static void init(JSContext context) {
        JSContext.setDefault(context);
    }
}
