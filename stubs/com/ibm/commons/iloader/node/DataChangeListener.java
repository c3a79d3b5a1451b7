// Stand-in for the panel toolkit's data-node model (a bean or DOM element seen as named attributes): DataChangeListener, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node;

public interface DataChangeListener {
}
