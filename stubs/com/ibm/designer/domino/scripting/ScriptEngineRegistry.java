// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.scripting;

public class ScriptEngineRegistry {
	public com.ibm.designer.domino.scripting.ScriptEngineRegistry getInstance() {return null;}
	public java.lang.Object findEngine(java.lang.String a0) {return null;}
}
