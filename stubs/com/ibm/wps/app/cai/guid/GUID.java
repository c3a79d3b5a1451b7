// Stand-in for com.ibm.wps.app.cai.guid.GUID of the host platform (written from its callers in this tree).
package com.ibm.wps.app.cai.guid;

public class GUID {
}
