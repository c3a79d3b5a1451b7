/*
 * Performs one-time, process-wide setup: it builds the shared JavaScript context, registers the
 * built-in and contributed wrappers on it, then runs each RuntimeInitializationEvent service found
 * through ExtensionManager. The static initializer calls initialize, so loading the class is
 * enough, and Application's static block also calls it explicitly.
 */
package com.ibm.designer.runtime;

import com.ibm.commons.extension.ExtensionManager;
import com.ibm.commons.util.TDiag;
import com.ibm.designer.runtime.extensions.JavaScriptProvider;
import com.ibm.designer.runtime.extensions.RuntimeInitializationEvent;
import com.ibm.designer.runtime.script.WorkplaceDesignerOptions;
import com.ibm.designer.runtime.script.WrapperDOM;
import com.ibm.designer.runtime.script.WrapperDirectory;
import com.ibm.designer.runtime.script.WrapperFlowBuilderObject;
import com.ibm.jscript.JSContext;
import com.ibm.jscript.engine.JSOptions;

import java.util.List;

/**
 * Design versions of the runtime indirections
 */
public class DesignerRuntime {
    // Initialization
    private static boolean initialized = false;
    static {
        initialize();
    }
    /**
     * The flag is checked again under the class lock so that concurrent callers run doInitialize
     * once; it is set before the work starts, so a nested call returns at once and a failure
     * part-way through is not retried.
     */
    public static void initialize() {
        if(!initialized) {
            synchronized(DesignerRuntime.class) { 
                if(!initialized) {
                    initialized = true;
                    doInitialize();
                }
            }
        }
    }
    private static void doInitialize() {
        initWrappers();
        // Wrappers are set up before services run, so a service can use getJSContext; a service
        // that throws is logged and the remaining services still run.
        List<RuntimeInitializationEvent> services = (List<RuntimeInitializationEvent>)(List)ExtensionManager.findServices(null,DesignerRuntime.class,"com.ibm.designer.runtime.extensions.RuntimeInitializationEvent"); //$NON-NLS-1$
        for(RuntimeInitializationEvent service:services) {
            try {                
                TDiag.trace(ResourceHandler.getString("DesignerRuntime.Designerruntimeinitializinglibrar"),new Object[]{service.getClass().getName()}); //$NLX-DesignerRuntime.Designerruntimeinitializinglibrar-1$
                service.initialize();
            } catch(Throwable t) {
                TDiag.trace(ResourceHandler.getString("DesignerRuntime.Designerruntimelibraryinitializat"),new Object[]{service.getClass().getName()}); //$NLX-DesignerRuntime.Designerruntimelibraryinitializat-1$
                TDiag.exception(t);
            }
        }
    }


    
    // JS Wrappers
    private static JSContext jsContext;
    public static JSContext getJSContext() {
        return jsContext;
    }
    /**
     * Returns early once jsContext exists. Built-in wrappers are registered before provider
     * wrappers, and a provider that throws is logged without stopping the others.
     */
    private static void initWrappers() {
        if(jsContext != null)
            return;
        
        jsContext = new WorkplaceDesignerOptions();
        JSOptions.init(jsContext);
        
        // register some wrappers
        WrapperDOM.register(jsContext);
        WrapperDirectory.register(jsContext);
        WrapperFlowBuilderObject.register(jsContext);     // For DDL-based JS Wrappers
        
        List<JavaScriptProvider> providers = (List<JavaScriptProvider>)(List)ExtensionManager.findServices(null, DesignerRuntime.class, "com.ibm.designer.runtime.extensions.JavaScriptProvider"); //$NON-NLS-1$
        for(JavaScriptProvider p:providers) {
            try {
                p.registerWrappers(jsContext);
            } catch(Throwable ex) {
                TDiag.exception(ex);
            }
        }
    }
}
