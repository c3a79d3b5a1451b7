// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.scripting.internal;

public class ScriptEngineElement {
	public java.lang.Object getEngineId() {return null;}
	public java.lang.Object getEngineName() {return null;}
	public java.lang.Object createExecutableExtension(java.lang.String a0) {return null;}
}
