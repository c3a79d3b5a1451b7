// Stand-in for the page designer's script editor and published-object model: DefaultScriptContent, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting.swt.script;

public class DefaultScriptContent implements com.ibm.designer.domino.scripting.IScriptContent {
	public java.lang.String getPart(java.lang.String a0) {return null;}
	public java.lang.Object setPart(java.lang.String a0, java.lang.String a1) {return null;}
	public java.lang.String getExpression() {return null;}
	public boolean isModeFixed() {return false;}
}
