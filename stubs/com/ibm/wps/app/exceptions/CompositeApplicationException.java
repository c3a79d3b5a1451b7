// Stand-in for com.ibm.wps.app.exceptions.CompositeApplicationException of the host platform (written from its callers in this tree).
package com.ibm.wps.app.exceptions;

public class CompositeApplicationException {
}
