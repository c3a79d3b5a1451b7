/*
 * Turns resource paths into hrefs: getHref returns the path unchanged, while getLocalHref resolves
 * it through this class's loader, preferring a bundle's file URL.
 */
package com.ibm.xsp.util;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.eclipse.osgi.storage.url.BundleURLConnection;

public class ResourceUtil {

	public static String getHref(String path){
		return getHref(path,true);
	}
	
	public static String getHref(String path, boolean inCP){
		return path;
		
	}
	
	public static String getLocalHref(String path){
		ClassLoader loader = ResourceUtil.class.getClassLoader();
		URL u = loader.getResource(path);
		if(u != null){
			try {
				URLConnection uc = u.openConnection();
				if(uc instanceof BundleURLConnection){
					u = ((BundleURLConnection)uc).getFileURL();
				}
			} catch (IOException e) {
			}
		}
		// Falls back to the given path when no resource is found.
		return u == null ? path : u.toExternalForm();
	}
}
