// Stand-in for com.ibm.rcp.ui.internal.StatusLineManager2 of the host platform (written from its callers in this tree).
package com.ibm.rcp.ui.internal;

public class StatusLineManager2 {
}
