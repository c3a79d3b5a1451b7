// Stand-in for the script engine's factory of wrappers around Java objects of a class.
package com.ibm.jscript.types;

import com.ibm.jscript.JSContext;

public interface IWrapperFactory {

    GeneratedWrapperObject.MethodMap getMethodMap(JSContext context);

    GeneratedWrapperObject wrap(JSContext context, Object javaObject);
}
