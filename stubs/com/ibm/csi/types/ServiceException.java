// Stand-in for com.ibm.csi.types.ServiceException of the host platform (written from its callers in this tree).
package com.ibm.csi.types;

public class ServiceException {
}
