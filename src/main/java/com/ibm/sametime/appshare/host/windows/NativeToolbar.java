/*
 * Drives a native toolbar for the sharing host. init passes all labels and options to native code,
 * setVisible and destroy act on the toolbar, and isButtonPressed polls a button state by id. The
 * class holds no state, and static natives receive no instance, so the native side cannot tell
 * instances apart.
 */
package com.ibm.sametime.appshare.host.windows;

import com.ibm.collaboration.realtime.appshare.spi.ASToolbar;

public class NativeToolbar implements ASToolbar {

  public NativeToolbar() {
  }

  public void destroy() {
    nativeDestroyToolbar();
  }

  public void init(String title, String participantsName, String viewText, String shareText, String helpPath,
      boolean showTipsDlg) {
    nativeInitToolbar(title, participantsName, viewText, shareText, helpPath, showTipsDlg);
  }

  public boolean isButtonPressed(int buttonId) {
    return nativeIsButtonPressed(buttonId);
  }

  public void setVisible(boolean visible) {
    nativeSetToolbarVisible(visible);
  }

  public native static void nativeSetToolbarVisible(boolean visible);

  public native static void nativeInitToolbar(String title, String participantsName, String viewText, String shareText, String helpPath,
      boolean showTipsDlg);

  public native static boolean nativeIsButtonPressed(int buttonId);

  public native static void nativeDestroyToolbar();
}
