// Stand-in for com.ibm.rcp.toolbox.internal.action.FragmentInstanceData of the host platform (written from its callers in this tree).
package com.ibm.rcp.toolbox.internal.action;

public class FragmentInstanceData {
}
