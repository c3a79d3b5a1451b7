// Stand-in for the page designer's script editor and published-object model: ScriptEngineRegistry, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting;

public class ScriptEngineRegistry {
	public com.ibm.designer.domino.scripting.ScriptEngineRegistry getInstance() {return null;}
	public java.lang.Object findEngine(java.lang.String a0) {return null;}
}
