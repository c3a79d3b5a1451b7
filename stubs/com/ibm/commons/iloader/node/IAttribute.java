// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node;

public interface IAttribute extends com.ibm.commons.iloader.node.IMember {
	java.lang.String getName();
}
