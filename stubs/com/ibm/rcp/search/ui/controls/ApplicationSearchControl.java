// Stand-in for com.ibm.rcp.search.ui.controls.ApplicationSearchControl of the host platform (written from its callers in this tree).
package com.ibm.rcp.search.ui.controls;

public class ApplicationSearchControl {
}
