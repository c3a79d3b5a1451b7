// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node.loaders;

public class JavaBeanLoader {
	public JavaBeanLoader() {}
	public JavaBeanLoader(java.lang.String a0) {}
	public com.ibm.commons.iloader.node.IClassDef loadNativeClass(java.lang.Class<?> a0) {return null;}
}
