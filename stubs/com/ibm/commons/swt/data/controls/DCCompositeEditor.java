// Stand-in for the panel toolkit's data-bound SWT controls: DCCompositeEditor, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCCompositeEditor extends org.eclipse.swt.widgets.Composite {
	public DCCompositeEditor(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public org.eclipse.swt.widgets.Control getEditorControl() {return null;}
	public java.lang.Object setIsComputable(boolean a0) {return null;}
	public java.lang.String getValue() {return null;}
	public java.lang.Object init(com.ibm.designer.domino.scripting.IScriptContent a0, com.ibm.designer.domino.scripting.api.IScriptData a1) {return null;}
}
