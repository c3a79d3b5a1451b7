// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node;

public class DataNodeAdapter implements com.ibm.commons.iloader.node.DataNodeListener {
}
