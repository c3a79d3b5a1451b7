// Stand-in for com.ibm.rcp.toolbox.internal.stores.EETrustRegistry of the host platform (written from its callers in this tree).
package com.ibm.rcp.toolbox.internal.stores;

public class EETrustRegistry {
}
