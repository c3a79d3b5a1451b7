// Stand-in for com.ibm.rcp.realtime.livenames.LiveNameContextMenuContent of the host platform (written from its callers in this tree).
package com.ibm.rcp.realtime.livenames;

public class LiveNameContextMenuContent {
}
