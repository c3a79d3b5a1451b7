/*
 * Compiles JavaScript source into a JSExpression. It first calls DesignerRuntime.initialize(),
 * then asks the runtime's script context to compile the source under the given source reference
 * id.
 */
package com.ibm.xsp.javascript;

import com.ibm.designer.runtime.DesignerRuntime;
import com.ibm.jscript.InterpretException;
import com.ibm.jscript.JSExpression;

/**
 * Compiles the server-side JavaScript of pages in the runtime's script context.
 */
public class JavaScriptFactoryImpl {

    public JSExpression createExpression(String source, String sourceReferenceId) throws InterpretException {
        DesignerRuntime.initialize();
        return DesignerRuntime.getJSContext().createExpression(source, sourceReferenceId);
    }
}
