// Stand-in for the panel toolkit's data-node model (a bean or DOM element seen as named attributes): a named member of a class.
package com.ibm.commons.iloader.node;

public interface IMember {
	String getName();
}
