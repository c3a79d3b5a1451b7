// Stand-in for the page designer's script editor and published-object model: JSFScriptContent, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting;

public class JSFScriptContent implements com.ibm.designer.domino.scripting.IScriptContent {
	public JSFScriptContent() {}
	public JSFScriptContent(java.lang.String a0) {}
	public java.lang.String getPart(java.lang.String a0) {return null;}
	public java.lang.Object setPart(java.lang.String a0, java.lang.String a1) {return null;}
	public java.lang.String getJSFExpression() {return null;}
	public java.lang.Object setModeFixed(boolean a0) {return null;}
	public java.lang.String getExpression() {return null;}
	public boolean isComplexElExpression() {return false;}
	public java.lang.Object setAcceptedLanguages(java.lang.String[] a0) {return null;}
	public boolean isELScopeExpression() {return false;}
	public boolean isELComponentExpression() {return false;}
	public boolean isModeFixed() {return false;}
}
