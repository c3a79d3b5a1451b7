// Stand-in for com.ibm.rcp.swt.swidgets.SToolBar of the host platform (written from its callers in this tree).
package com.ibm.rcp.swt.swidgets;

public class SToolBar {
}
