// Stand-in for com.ibm.notes.runtimemap.RuntimeMap of the host platform (written from its callers in this tree).
package com.ibm.notes.runtimemap;

public class RuntimeMap {
}
