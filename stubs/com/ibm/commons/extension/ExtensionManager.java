// Stand-in for the vendor commons' extension manager: services of a kind are the classes listed in the
// resources META-INF/services/<kind> of a class loader (one class name a line, '#' starts a comment).
package com.ibm.commons.extension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExtensionManager {

    public static List<Object> findServices(List<Object> list, Class<?> context, String kind) {
        return findServices(list, context.getClassLoader(), kind, Object.class);
    }

    /** Adds to list (a new one when null) an instance of each listed class of the given type. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> findServices(List<T> list, ClassLoader loader, String kind, Class<T> type) {
        if (list == null) {
            list = new ArrayList<T>();
        }
        for (String name : readNames(loader, kind)) {
            try {
                Object o = Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
                if (type.isInstance(o)) {
                    list.add((T) o);
                }
            } catch (Exception e) {
                Logger.getLogger(ExtensionManager.class.getName()).log(Level.WARNING, "Cannot create service " + name, e);
            }
        }
        return list;
    }

    /** Services of an application, looked up once per kind and kept in its cache. */
    public static List<Object> findApplicationServices(Map<String, List<Object>> cache, ClassLoader loader, String kind) {
        synchronized (cache) {
            List<Object> l = cache.get(kind);
            if (l == null) {
                l = findServices(null, loader, kind, Object.class);
                cache.put(kind, l);
            }
            return l;
        }
    }

    private static Set<String> readNames(ClassLoader loader, String kind) {
        Set<String> names = new LinkedHashSet<String>();
        try {
            Enumeration<URL> e = loader.getResources("META-INF/services/" + kind);
            while (e.hasMoreElements()) {
                try (BufferedReader r = new BufferedReader(new InputStreamReader(e.nextElement().openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = r.readLine()) != null) {
                        int c = line.indexOf('#');
                        line = (c >= 0 ? line.substring(0, c) : line).trim();
                        if (line.length() > 0) {
                            names.add(line);
                        }
                    }
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(ExtensionManager.class.getName()).log(Level.WARNING, "Cannot read services " + kind, ex);
        }
        return names;
    }
}
