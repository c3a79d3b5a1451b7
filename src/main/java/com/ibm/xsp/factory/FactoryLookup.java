/*
 * Keeps factory objects under string keys in registration order, guarded by one lock on the
 * instance. A factory is registered either as an object or as a class that is instantiated at
 * once. Lookups go by key or collect every object of a given type.
 */
package com.ibm.xsp.factory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The factories of an application by key (binding factories, script factories, property
 * resolvers...): each registered class is created once.
 */
public class FactoryLookup {

    /**
     * Registering a key again replaces its object but keeps the key's first position in iteration
     * order.
     */
    private final Map<String, Object> _factories = new LinkedHashMap<String, Object>();

    public synchronized void setFactory(String key, Class<?> factoryClass) throws InstantiationException, IllegalAccessException {
        try {
            _factories.put(key, factoryClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, such as a missing no-argument constructor or one that
            // throws, becomes an InstantiationException holding the class name and the cause's
            // text.
            throw new InstantiationException(factoryClass.getName() + ": " + e); //$NON-NLS-1$
        }
    }

    public synchronized void setFactory(String key, Object factory) {
        _factories.put(key, factory);
    }

    public synchronized Object getFactory(String key) {
        return _factories.get(key);
    }

    /** The factories that are of the given type, in registration order. */
    @SuppressWarnings("unchecked")
    public synchronized <T> Iterator<T> getFactories(Class<T> type) {
        // Copied into a list under the lock, so later registrations don't change an iterator
        // already handed out.
        List<T> l = new ArrayList<T>();
        for (Object f : _factories.values()) {
            if (type.isInstance(f)) {
                l.add((T) f);
            }
        }
        return l.iterator();
    }
}
