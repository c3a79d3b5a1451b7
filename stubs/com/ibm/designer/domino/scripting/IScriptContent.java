// Stand-in for the page designer's script editor and published-object model: IScriptContent, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting;

public interface IScriptContent {
	java.lang.String getPart(java.lang.String a0);
	java.lang.Object setPart(java.lang.String a0, java.lang.String a1);
	java.lang.String getExpression();
	boolean isModeFixed();
}
