// Stand-in for com.ibm.rcp.toolbox.Widget of the host platform (written from its callers in this tree).
package com.ibm.rcp.toolbox;

public class Widget {
}
