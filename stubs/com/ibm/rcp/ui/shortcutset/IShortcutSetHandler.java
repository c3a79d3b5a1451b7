// Stand-in for com.ibm.rcp.ui.shortcutset.IShortcutSetHandler of the host platform (written from its callers in this tree).
package com.ibm.rcp.ui.shortcutset;

public interface IShortcutSetHandler {
}
