// Stand-in for com.ibm.wps.app.catalog.CompositeApplicationEntry of the host platform (written from its callers in this tree).
package com.ibm.wps.app.catalog;

public class CompositeApplicationEntry {
}
