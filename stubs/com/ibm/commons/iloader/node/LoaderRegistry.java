// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node;

public class LoaderRegistry {
	public static com.ibm.commons.iloader.node.LoaderRegistry getInstance() {return null;}
	public java.lang.Object register(com.ibm.commons.iloader.node.loaders.JavaBeanLoader a0) {return null;}
}
