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

    /**
     * The factory of the most specific registered type the class is (the first registered among unrelated ones),
     * so that an element gets the Element wrapper rather than that of Node.
     */
    public IWrapperFactory getWrapperFactory(Class<?> c) {
        Class<?> best = null;
        for (Class<?> k : wrappers.keySet()) {
            if (k.isAssignableFrom(c) && (best == null || best.isAssignableFrom(k))) {
                best = k;
            }
        }
        return best == null ? null : wrappers.get(best);
    }
}
