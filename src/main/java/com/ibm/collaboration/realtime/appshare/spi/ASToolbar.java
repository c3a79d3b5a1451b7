/*
 * init takes the user name, button labels and an image; isButtonPressed takes STOP_SHARING_BUTTON
 * or SWITCH_TO_BUTTON as its id.
 */
package com.ibm.collaboration.realtime.appshare.spi;

public interface ASToolbar
{
  public static final int STOP_SHARING_BUTTON = 1;
  public static final int SWITCH_TO_BUTTON = 2;
  public void init(String currentUser, String stopSharingLabel, String switchToLabel, String helpLabel, String uiImage, boolean useDefaultButtons);
  public void setVisible(boolean visible);
  public boolean isButtonPressed(int buttonId);
  public void destroy();
}
