// Stand-in for com.ibm.wps.app.cai.CompositeApplicationService of the host platform (written from its callers in this tree).
package com.ibm.wps.app.cai;

public interface CompositeApplicationService {
}
