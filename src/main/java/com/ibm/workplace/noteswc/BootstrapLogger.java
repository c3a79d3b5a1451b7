package com.ibm.workplace.noteswc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BootstrapLogger {
	
	private static final String PKG = BootstrapLogger.class.getPackage().getName();
	/**
	 * For a package a.b.noteswc this yields the bundle name a.b.noteswc.noteswc.
	 */
	private static final String LOG_RB = PKG + "." + PKG.substring(PKG.lastIndexOf('.') + 1);

	// Logging level values passed in from native code
	private static final int FINEST = 300;
	private static final int FINER = 400;
	private static final int FINE = 500;
	private static final int CONFIG = 700;
	private static final int INFO = 800;
	private static final int WARNING = 900;
	private static final int SEVERE = 1000;	
	
	private static final Logger _logger = Logger.getLogger(PKG, LOG_RB);
	
	public static final Logger get() {
		return _logger; 
	}  

	/**
	 * Looks up a localized string in the logger's resource bundle.
	 * @param msgKey the resource key
	 * @return the localized string, or the key itself if there is no bundle or no such entry
	 */
	public static String getResourceString(String msgKey) {
		String result = ""; //$NON-NLS-1$
		ResourceBundle resourceBundle = get().getResourceBundle();
		try {
			result = (resourceBundle != null) ? resourceBundle.getString(msgKey) : msgKey;
		} catch(MissingResourceException mre) {
			result = msgKey;
		}
		return result;
	}
 
	/**
	 * Unknown level values fall back to INFO.
	 */
	public static void logFromJNI(String msg, int levelIntVal) {
		Level level = Level.INFO;
		switch (levelIntVal) {
			case FINEST:{
				level = Level.FINEST;
				break;
			}
			case FINER:{
				level = Level.FINER;
				break;
			}
			case FINE:{
				level = Level.FINE;
				break;
			}
			case CONFIG:{
				level = Level.CONFIG;
				break;
			}
			case INFO:{
				level = Level.INFO;
				break;
			}
			case WARNING:{
				level = Level.WARNING;
				break;
			}	
			case SEVERE:{
				level = Level.SEVERE;
				break;
			}
		}			
		if (_logger != null && _logger.isLoggable(level)) { 
			_logger.log(level, msg);
		}
	}	
}
