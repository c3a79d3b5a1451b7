// Stand-in for the panel toolkit's data-node model (a bean or DOM element seen as named attributes): LoaderRegistry, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node;

public class LoaderRegistry {
	public static com.ibm.commons.iloader.node.LoaderRegistry getInstance() {return null;}
	public java.lang.Object register(com.ibm.commons.iloader.node.loaders.JavaBeanLoader a0) {return null;}
}
