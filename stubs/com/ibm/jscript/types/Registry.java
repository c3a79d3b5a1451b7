// Stand-in for the script engine's registry: wrapper factories per Java class and the global objects
// (constructors, packages) scripts see.
package com.ibm.jscript.types;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.jscript.JSContext;

public class Registry {

    private final Map<Class<?>, IWrapperFactory> wrappers = new LinkedHashMap<Class<?>, IWrapperFactory>();
    private final Map<String, Integer> packages = new HashMap<String, Integer>();
    private final FBSDefaultObject registryObject;

    public Registry(JSContext context) {
        this.registryObject = new FBSDefaultObject(context);
    }

    public void registerPackage(String name, int id) {
        packages.put(name, id);
    }

    public void registerWrapper(Class<?> c, IWrapperFactory factory) {
        wrappers.put(c, factory);
    }

    /** The global objects registered for scripts. */
    public FBSDefaultObject getRegistryObject() {
        return registryObject;
    }

    /** The factory of the class, else of its nearest superclass or interface that has one. */
    public IWrapperFactory getWrapperFactory(Class<?> c) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            IWrapperFactory f = wrappers.get(k);
            if (f != null) {
                return f;
            }
            f = fromInterfaces(k);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private IWrapperFactory fromInterfaces(Class<?> k) {
        for (Class<?> i : k.getInterfaces()) {
            IWrapperFactory f = wrappers.get(i);
            if (f == null) {
                f = fromInterfaces(i);
            }
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
