package com.ibm.collaboration.realtime.telephony.internal.util;

import java.io.File;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The logger class for the Telephony core.
 * 
 */
public class TeleLogger {
    
	private static String DEBUG_FILE = "tlogger.log";
	private static String PREFIX = "TLOGGER: ";
    
    /**
     * LoggerInternal is an inner class with a protected constructor and no static getLogger of its
     * own. This call therefore resolves to Logger.getLogger on the package name, and debugLog is
     * not reached through it.
     */
    private static final Logger _logger = LoggerInternal.getLogger(TeleLogger.class.getPackage().getName());
    private static TeleLogger _instance;
    
    static {
        // Static initialization already runs once under the JVM's class-init lock; the lock and
        // null check add nothing beyond that.
        synchronized (TeleLogger.class) {
            if (_instance == null) {
                _instance = new TeleLogger();
                // isLoggable ignores its argument and tests INFO, so the debug file is added
                // whenever INFO is enabled.
                if (_instance.isLoggable(Level.FINE) && DEBUG_FILE != null)
                    _instance.addHandler(DEBUG_FILE);
            }
        }
    }

    /**
     * Retrieves the singleton logger
     */
    public static TeleLogger getLogger(String name) {        
    	// The name is ignored; every caller shares one instance bound to the package logger.
    	return _instance;
     }
    
    /**
     * log() prepends PREFIX again, so config, severe and warning messages carry it twice.
     */
    public void config(String msg) { log(Level.CONFIG, PREFIX + msg); }
    
    /**
     * Empty method used to override
     * @param record
     */
    protected void debugLog(LogRecord record) {
    }

    public void entering(String sourceClass, String sourceMethod) { 
        _logger.entering(sourceClass, PREFIX + sourceMethod); }
    
    public void exiting(String sourceClass, String sourceMethod) { 
        _logger.exiting(sourceClass, PREFIX + sourceMethod); }
    
    public void fine(String msg) { log(Level.FINE, msg); }
    public void finer(String msg) { log(Level.FINER, msg); }
    public void finest(String msg) { log(Level.FINEST, msg); }
        
    public void info(String msg) { log(Level.INFO, msg); }
    
    /**
     * Every level is answered by the INFO check; callers cannot enable FINE separately.
     */
    public boolean isLoggable(Level level) {
        
        // Always allow INFO messages.
        return _logger.isLoggable(Level.INFO);
    }
    
    /**
     * The requested level is discarded so that debug output appears wherever INFO is recorded.
     */
    public void log(Level level, String msg) {
        
        // Always log the final message at INFO level.
        _logger.log(Level.INFO, PREFIX + msg);
    }
    
    public void log(Level level, String msg, Object param) {
        
        // Always log the final message at INFO level.
        _logger.log(Level.INFO, PREFIX + msg, param);
    }
    
    public void log(Level level, String msg, Object[] params) {
  
        // Always log the final message at INFO level.
        _logger.log(Level.INFO, PREFIX + msg, params);
    }
    
    public void log(Level level, String msg, Throwable thrown) {
        
        // Always log the final message at INFO level.
        _logger.log(Level.INFO, PREFIX + msg, thrown);
    }
    
    public void logp(Level level, String sourceClass, String sourceMethod, String msg) {

        // Always log the final message at INFO level.
        _logger.logp(Level.INFO, sourceClass, sourceMethod, PREFIX + msg);
    }
    
    public void logp(Level level, String sourceClass, String sourceMethod, String msg, Object param) {
        
        // Always log the final message at INFO level.
        _logger.logp(Level.INFO, sourceClass, sourceMethod, PREFIX + msg, param);
    }

    public void logp(Level level, String sourceClass, String sourceMethod, String msg, Object[] params) {

        // Always log the final message at INFO level.
        _logger.logp(Level.INFO, sourceClass, sourceMethod, PREFIX + msg, params);
    }
    
    public void logp(Level level, String sourceClass, String sourceMethod, String msg, Throwable thrown) {
      
        // Always log the final message at INFO level.
        _logger.logp(Level.INFO, sourceClass, sourceMethod, PREFIX + msg, thrown);
    }
        
    public void severe(String msg) { log(Level.SEVERE, PREFIX + msg); }
    
    public void warning(String msg) { log(Level.WARNING, PREFIX + msg); }
    
    public void throwing(String sourceClass, String sourceMethod, Throwable thrown) {
        
    	
        if(isLoggable(Level.FINE)){        	
            
        	Level level = Level.FINE;
            // Since isLoggable always answers the INFO check, this picks ALL whenever INFO is
            // enabled, so the six-frame limit never applies.
            if (isLoggable(Level.ALL))
            	level = Level.ALL;
            else if (isLoggable(Level.FINEST))
            	level = Level.FINEST;
            else if (isLoggable(Level.FINER))
    			level = Level.FINER;
            
            final StringBuffer sb = new StringBuffer();
            sb.append(thrown.getMessage()).append("\r\n");            
            final StackTraceElement[] stea = thrown.getStackTrace();
            for (int i = 0; i < stea.length; i++) {
                sb.append(stea[i].toString()).append("\r\n\t");
                // The cap allows frames 0 through 5, which is six lines.
                if (level != Level.ALL && i == 5) // Limit to the top six lines unless level is ALL
                    break;
            }
            logp(level, sourceClass, 
                sourceMethod, sb.toString());
        }
    }
    
    private class LoggerInternal extends Logger {

        protected LoggerInternal(String name, String resourceBundleName) {
            super(name, resourceBundleName);
        }
        
        @Override
        public void log(LogRecord record) {
            super.log(record);
            debugLog(record);
        }
    }
    
    private void addHandler(String name) {
        Handler handler = null;
        
        // Log file is located in the same directory as system trace file
        String logFile = System.getProperty("system.trace.file",""); //$NON-NLS-1$
        File file = new File(logFile);   
        File logp = file.getParentFile();
        logFile = new File(logp, name).toString();
        
        try {
            // FileHandler fails on a bad path or when the file cannot be opened; the console is
            // used instead so a handler is always installed.
            handler = new FileHandler(logFile);
        } catch (Throwable t) {
            // if the log file cannot be opened, just use console
            handler = new ConsoleHandler();
        }
        
        handler.setFormatter(new SimpleFormatter());               
        _logger.addHandler(handler);
    }

}
