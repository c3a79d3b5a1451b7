/*
 * Plain holder of the sharing toolbar's texts and layout direction; MeetingHost passes a fresh
 * instance with every label still null.
 */
package com.ibm.collaboration.realtime.appshare;

/**
 * Labels of the host's sharing toolbar.
 */
public class ToolbarSettings {
	public String toolbarTitle;
	public String stopSharingButton;
	public String switchToButton;
	public String closeConfirmTitle;
	public String closeConfirmText;
	/**
	 * Starts true, so the layout is left to right unless a caller clears it.
	 */
	public boolean isLeftToRight = true;
}
