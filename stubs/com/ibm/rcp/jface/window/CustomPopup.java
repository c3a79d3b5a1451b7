// Stand-in for com.ibm.rcp.jface.window.CustomPopup of the host platform (written from its callers in this tree).
package com.ibm.rcp.jface.window;

public class CustomPopup {
}
