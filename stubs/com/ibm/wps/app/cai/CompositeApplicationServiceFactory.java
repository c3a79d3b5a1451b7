// Stand-in for com.ibm.wps.app.cai.CompositeApplicationServiceFactory of the host platform (written from its callers in this tree).
package com.ibm.wps.app.cai;

public class CompositeApplicationServiceFactory {
}
