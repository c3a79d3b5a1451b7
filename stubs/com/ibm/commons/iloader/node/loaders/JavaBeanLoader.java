// Stand-in for the panel toolkit's data-node model (a bean or DOM element seen as named attributes): JavaBeanLoader, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.loaders;

public class JavaBeanLoader {
	public JavaBeanLoader() {}
	public JavaBeanLoader(java.lang.String a0) {}
	public com.ibm.commons.iloader.node.IClassDef loadNativeClass(java.lang.Class<?> a0) {return null;}
}
