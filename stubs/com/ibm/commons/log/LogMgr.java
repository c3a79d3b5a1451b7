// Stand-in for the vendor commons' named log channel, over java.util.logging.
package com.ibm.commons.log;

import java.util.logging.Level;
import java.util.logging.Logger;

import com.ibm.commons.util.StringUtil;

public class LogMgr {

    private final Logger logger;

    LogMgr(String name) {
        this.logger = Logger.getLogger(name);
    }

    public boolean isTraceDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public boolean isInfoEnabled() {
        return logger.isLoggable(Level.INFO);
    }

    public boolean isWarnEnabled() {
        return logger.isLoggable(Level.WARNING);
    }

    public boolean isErrorEnabled() {
        return logger.isLoggable(Level.SEVERE);
    }

    public void traceDebug(String msg, Object... params) {
        log(Level.FINE, null, null, null, msg, params);
    }

    public void traceDebugp(Object source, String method, String msg, Object... params) {
        log(Level.FINE, source, method, null, msg, params);
    }

    public void traceDebugp(Object source, String method, Throwable t, String msg, Object... params) {
        log(Level.FINE, source, method, t, msg, params);
    }

    public void warn(String msg, Object... params) {
        log(Level.WARNING, null, null, null, msg, params);
    }

    public void warnp(Object source, String method, String msg, Object... params) {
        log(Level.WARNING, source, method, null, msg, params);
    }

    public void warnp(Object source, String method, Throwable t, String msg, Object... params) {
        log(Level.WARNING, source, method, t, msg, params);
    }

    public void infop(Object source, String method, Throwable t, String msg, Object... params) {
        log(Level.INFO, source, method, t, msg, params);
    }

    public void error(String msg, Object... params) {
        log(Level.SEVERE, null, null, null, msg, params);
    }

    public void error(Throwable t, String msg, Object... params) {
        log(Level.SEVERE, null, null, t, msg, params);
    }

    public void errorp(Object source, String method, String msg, Object... params) {
        log(Level.SEVERE, source, method, null, msg, params);
    }

    public void errorp(Object source, String method, Throwable t, String msg, Object... params) {
        log(Level.SEVERE, source, method, t, msg, params);
    }

    private void log(Level level, Object source, String method, Throwable t, String msg, Object[] params) {
        if (logger.isLoggable(level)) {
            String cls = source instanceof Class ? ((Class<?>) source).getName()
                    : source != null ? source.getClass().getName() : logger.getName();
            logger.logp(level, cls, method, StringUtil.format(msg, params), t);
        }
    }
}
