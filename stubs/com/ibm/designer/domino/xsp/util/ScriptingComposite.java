// Stand-in for the page designer's page tools: ScriptingComposite, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.util;

public class ScriptingComposite extends org.eclipse.swt.widgets.Composite {
	public ScriptingComposite() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public ScriptingComposite(org.eclipse.swt.widgets.Composite a0, int a1, com.ibm.designer.domino.scripting.IScriptContent a2, com.ibm.designer.domino.xsp.api.published.XSPNodeData a3, java.lang.Object a4, java.lang.Object a5, boolean a6) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public ScriptingComposite(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object createContents(org.eclipse.swt.events.ModifyListener a0) {return null;}
	public com.ibm.designer.domino.scripting.JSFScriptContent getScriptContent() {return null;}
	/** What the script editor asks of its host (the edited file, the host editor); the stand-in answers nothing. */
	public Object getAdapter(Class type) {return null;}
}
