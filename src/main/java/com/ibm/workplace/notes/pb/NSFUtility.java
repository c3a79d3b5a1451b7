/*
 * Looks up strings from a resource bundle named WSDL for the default locale, loaded through an
 * NSFClassLoader rooted at the given base URL. The bundle is loaded on the first lookup and
 * cached, and any failure, a missing key included, returns the key itself.
 */
package com.ibm.workplace.notes.pb;

import com.ibm.workplace.noteswc.NotesWcLogger;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;

public class NSFUtility {
	private static final String WSDL = "WSDL";
	private NSFClassLoader _loader = null;
	private String _baseURL;
	private ResourceBundle _bundle = null;
	
	public NSFUtility(String baseURL) {
		super();
		_baseURL = baseURL;
		_loader = new NSFClassLoader(_baseURL);
		_bundle = null;
	}
	
	public String getResourceString(String key) {
		String propertyString = key;
		try {
		        // If loading throws, _bundle stays null and the next call tries again.
		        if(_bundle==null){
		        _bundle = ResourceBundle.getBundle(WSDL, Locale.getDefault(), _loader);
		        }
			propertyString = _bundle.getString(key);
		} catch (Exception e) {
			if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
				NotesWcLogger.get().finest("Exception during NSFUtility getResourceString: " + e.getMessage());
			}
		}
		return propertyString;
	}

}
