// Stand-in for the page designer's script editor and published-object model: ScriptEngineRegistry, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting;

public class ScriptEngineRegistry {
	private static final ScriptEngineRegistry INSTANCE = new ScriptEngineRegistry();

	/** The registry of the script engines the designer's extensions contribute; the stand-in holds none. */
	public static ScriptEngineRegistry getInstance() {return INSTANCE;}
	public com.ibm.designer.domino.scripting.internal.ScriptEngineElement findEngine(java.lang.String a0) {return null;}
}
