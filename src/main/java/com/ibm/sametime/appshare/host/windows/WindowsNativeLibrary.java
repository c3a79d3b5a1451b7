/*
 * Runs native setup. WindowsLibLoader calls initLibrary right after loading the Native library.
 */
package com.ibm.sametime.appshare.host.windows;

import com.ibm.collaboration.realtime.appshare.host.NativeLibrary;

public class WindowsNativeLibrary implements NativeLibrary {

  public void initLibrary() {

    nativeInitLibrary();

  }

  public static native void nativeInitLibrary();

}
