// Stand-in for com.ibm.rcp.ui.browser.launcher.BrowserLauncher of the host platform (written from its callers in this tree).
package com.ibm.rcp.ui.browser.launcher;

public class BrowserLauncher {
}
