/*
 * Resolves a resource by joining the base URL string and the resource name with no separator
 * inserted, returning null when the joined string is not a valid URL; NSFUtility loads its bundle
 * through it.
 */
package com.ibm.workplace.notes.pb;

import java.net.MalformedURLException;
import java.net.URL;

public class NSFClassLoader extends ClassLoader {

    private String _baseUrl = null;

    public NSFClassLoader(String baseUrl) {
	super();
	_baseUrl = baseUrl;
	
    }

    /* (non-Javadoc)
     * @see java.lang.ClassLoader#getResource(java.lang.String)
     */
    public URL getResource(String name) {
    	
	String resolvedUrl = _baseUrl + name;
	
	URL resolvedURL = null;
	try {
	    resolvedURL = new URL(resolvedUrl);
	} catch (MalformedURLException e1) {
	    resolvedURL = null;
	}
	
	return resolvedURL;
    }
 
}
