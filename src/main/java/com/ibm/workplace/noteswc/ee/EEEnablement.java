package com.ibm.workplace.noteswc.ee;

import com.ibm.rcp.toolbox.internal.stores.EETrustRegistry;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * URL-level and global switches for rendering embedded experiences.
 */
public class EEEnablement {

	private static final String WILDCARD = "*";
	/**
	 * EE disabled for this page
	 */
	private static Set<String> disabledUrls = Collections.synchronizedSet(new HashSet<String>());

	private static boolean disableEE = false;
	private static Object DISABLE_EE_MUTEX = new Object();
	private static Logger logger = NotesWcLogger.get();
	
	public static Set<String> getDisabledUrls() {
		return Collections.unmodifiableSet(disabledUrls);
	}
	
	/**
	 * Rendering is allowed only when EE is not globally disabled, the URL is non-null, the URL
	 * does not match the disabled set, and the trust registry allows it.
	 */
	public static boolean isEnabled(String url) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, "Checking if we can render " + url);
		}
		//Check if EE is disabled at a global level
		if (disableEE) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "Embedded experiences has been disabled returning false.");
			}
			return false;
		}
		//Check if we don't have a url
		if (url == null) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "The URL passed in is null returning false.");
			}
			return false;
		}
		EETrustRegistry registry = EETrustRegistry.getInstance();
		//Check if this particular URL should be rendered
		if (!isDisabled(url) && registry.allowEERender(url)) {
			return true;
		}
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, "Disabled URLs: "+disabledUrls);
			logger.log(Level.FINEST, "The URL is disabled or the trust registry will not allow this URL to render, returning false.");
		}
		return false;
	}
	
	private static boolean isDisabled(String url) {
		//See if the exact URL is disabled
		if (disabledUrls.contains(url)) {
			return true;
		}
		// Iterating a synchronizedSet needs an external lock on the set, and this loop does not
		// hold one.
		for (Iterator<?> i = disabledUrls.iterator(); i.hasNext();) {
			String disabledUrl = (String) i.next();
			int wildcardIndex = disabledUrl.indexOf(WILDCARD);
			if (wildcardIndex != -1) {
				//get the substring up to the wildcard
				String sub = disabledUrl.substring(0, wildcardIndex);
				if (url.startsWith(sub)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Sets the enablement of the provided urls to the enable setting (true or false).
	 * @param urls - List of urls
	 * @param enable - Enable setting of the urls provided
	 */
	@SuppressWarnings({"rawtypes" })
	public static void setEEEnablement(Collection<String> urls, boolean enable) {
		// Here enable=true removes the urls from the disabled set, and enable=false adds them to
		// it.
		for (Iterator iter = urls.iterator(); iter.hasNext();) {
			if (enable) {
				disabledUrls.remove(iter.next());
			} else {
				disabledUrls.add((String)iter.next());
			}
		}
	}
	
	/**
	 * Sets enablement of EE at a global level. 
	 * @param disable - disable embedded experiences.
	 */
    public static void setDisableEE(boolean disable) {
    	synchronized (DISABLE_EE_MUTEX) {
			disableEE = disable;
	    }
    }

    /**
     * Check if EE is disabled at a global level.
     * @return - true or false depending on EE enablement.
     */
    public static synchronized boolean isEEDisabled() {
        synchronized (DISABLE_EE_MUTEX) {
            return disableEE;
        }
    }
		
}
