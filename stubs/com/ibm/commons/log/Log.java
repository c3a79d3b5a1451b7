// Stand-in for the vendor commons' log registry: hands out named log channels.
package com.ibm.commons.log;

public class Log {

    protected static LogMgr load(String name) {
        return new LogMgr(name);
    }

    public static LogMgr get(Class<?> c) {
        return load(c.getName());
    }
}
