package com.ibm.sametime.appshare.host.windows;

import com.ibm.collaboration.realtime.appshare.host.NativeLibLoader;
import com.ibm.collaboration.realtime.appshare.host.NativeLibrary;

import java.util.MissingResourceException;

public class WindowsLibLoader implements NativeLibLoader {

  /**
   * libName is ignored; the library named "Native" is always loaded, and the native side must be
   * initialised before any other native method is called.
   */
  public void loadNativeLib(String libName) throws UnsatisfiedLinkError, MissingResourceException {
    // let us start with loading the native library
    System.loadLibrary("Native");
    // Now lets initialize the native library
    NativeLibrary nativeLibrary = new WindowsNativeLibrary();
    nativeLibrary.initLibrary();
  }

  /**
   * No executable is installed on Windows, so null is always returned.
   */
  public String installNativeExecutable(String exeName, String curPath) {
    //nothing to be done
    return null;
  }
}
