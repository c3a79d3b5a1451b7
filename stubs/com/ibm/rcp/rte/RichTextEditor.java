// Stand-in for com.ibm.rcp.rte.RichTextEditor of the host platform (written from its callers in this tree).
package com.ibm.rcp.rte;

public interface RichTextEditor {
}
