// Stand-in for com.ibm.rcp.toolbox.ViewWidget of the host platform (written from its callers in this tree).
package com.ibm.rcp.toolbox;

public class ViewWidget {
}
