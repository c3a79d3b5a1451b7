// Stand-in for com.ibm.rcp.toolbox.internal.action.TabViewAction of the host platform (written from its callers in this tree).
package com.ibm.rcp.toolbox.internal.action;

public class TabViewAction {
}
