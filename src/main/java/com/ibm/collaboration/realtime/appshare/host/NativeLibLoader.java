/*
 * Declares how a platform loads a named native library and installs a named native executable,
 * given a current path string.
 */
package com.ibm.collaboration.realtime.appshare.host;

import java.util.MissingResourceException;

/**
 * Loads the native capture library of a platform.
 */
public interface NativeLibLoader {
	void loadNativeLib(String libName) throws UnsatisfiedLinkError, MissingResourceException;

	String installNativeExecutable(String exeName, String curPath);
}
