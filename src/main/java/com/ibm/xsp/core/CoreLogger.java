/*
 * Declares the core's log managers: two channels created once when the class loads, with get
 * returning the core channel.
 */
package com.ibm.xsp.core;

import com.ibm.commons.log.Log;
import com.ibm.commons.log.LogMgr;

/**
 * Log channels of the runtime core.
 */
public class CoreLogger extends Log {

    public static final LogMgr CORE = load("com.ibm.xsp.core"); //$NON-NLS-1$
    public static final LogMgr COMPONENTS = load("com.ibm.xsp.core.components"); //$NON-NLS-1$

    public static LogMgr get() {
        return CORE;
    }
}
