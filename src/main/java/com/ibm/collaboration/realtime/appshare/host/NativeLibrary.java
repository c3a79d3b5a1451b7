/*
 * Single-method contract for implementations that prepare a native library.
 */
package com.ibm.collaboration.realtime.appshare.host;

public interface NativeLibrary {
	public void initLibrary();
}
