// Stand-in for the vendor commons' platform object: system properties, named global objects and
// global resources read from the folder named by the system property "com.ibm.commons.platform.resources".
package com.ibm.commons;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Platform {

    public static final String RESOURCES_PROPERTY = "com.ibm.commons.platform.resources";

    private static final Platform INSTANCE = new Platform();

    private final Map<String, Object> objects = new HashMap<String, Object>();

    public static Platform getInstance() {
        return INSTANCE;
    }

    public String getProperty(String name) {
        return System.getProperty(name);
    }

    public synchronized Object getObject(String name) {
        return objects.get(name);
    }

    public synchronized void putObject(String name, Object value) {
        objects.put(name, value);
    }

    /** The named file of the global resource folder, or null when there is none. */
    public InputStream getGlobalResource(String name) {
        String dir = getProperty(RESOURCES_PROPERTY);
        if (dir == null) {
            return null;
        }
        File f = new File(dir, name);
        try {
            return f.isFile() ? new FileInputStream(f) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public void log(Throwable t) {
        Logger.getLogger("com.ibm.commons").log(Level.SEVERE, String.valueOf(t.getMessage()), t);
    }
}
