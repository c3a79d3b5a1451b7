// Stand-in for the vendor commons' diagnostic trace: writes to java.util.logging.
package com.ibm.commons.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TDiag {

    private static final Logger LOG = Logger.getLogger("com.ibm.commons.util.TDiag");

    public static void trace(String fmt, Object[] params) {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine(StringUtil.format(fmt, params));
        }
    }

    public static void tracep(Object source, String method, Throwable t, String fmt, Object[] params) {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, (source != null ? source.getClass().getName() : "") + "." + method + ": "
                    + StringUtil.format(fmt, params), t);
        }
    }

    public static void exception(Throwable t) {
        LOG.log(Level.WARNING, String.valueOf(t.getMessage()), t);
    }
}
