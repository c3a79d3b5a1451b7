// Stand-in for com.ibm.rcp.toolbox.internal.util.FragmentUtils of the host platform (written from its callers in this tree).
package com.ibm.rcp.toolbox.internal.util;

public class FragmentUtils {
}
