// Stand-in for the panel toolkit's data-node model: a listener held by a data node's change notifier.
package com.ibm.commons.iloader.node;

public interface DataChangeListener {
}
