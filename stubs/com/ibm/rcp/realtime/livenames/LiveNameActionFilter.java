// Stand-in for com.ibm.rcp.realtime.livenames.LiveNameActionFilter of the host platform (written from its callers in this tree).
package com.ibm.rcp.realtime.livenames;

public interface LiveNameActionFilter {
}
