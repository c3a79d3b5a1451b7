// Stand-in for com.ibm.rcp.realtime.livenames.LiveNameResolver of the host platform (written from its callers in this tree).
package com.ibm.rcp.realtime.livenames;

public interface LiveNameResolver {
}
