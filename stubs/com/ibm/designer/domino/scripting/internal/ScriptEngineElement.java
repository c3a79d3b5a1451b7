// Stand-in for the page designer's script editor and published-object model: ScriptEngineElement, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting.internal;

public class ScriptEngineElement {
	public java.lang.String getEngineId() {return null;}
	public java.lang.String getEngineName() {return null;}
	public java.lang.Object createExecutableExtension(java.lang.String a0) throws org.eclipse.core.runtime.CoreException {return null;}
}
