// Stand-in for the script engine's execution context of a call.
package com.ibm.jscript.engine;

import com.ibm.jscript.JSContext;
import com.ibm.jscript.types.Registry;

public interface IExecutionContext {

    JSContext getJSContext();

    Registry getRegistry();
}
