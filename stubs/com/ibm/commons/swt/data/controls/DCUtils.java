// Stand-in for the panel toolkit's data-bound SWT controls: DCUtils, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCUtils {
	public static com.ibm.commons.iloader.node.DataNode findDataNode(org.eclipse.swt.widgets.Composite a0, boolean a1) {return null;}
	public static com.ibm.commons.iloader.node.DataNode findDataNode(org.eclipse.swt.widgets.Control a0, boolean a1) {return null;}
	public static com.ibm.commons.iloader.node.DataNode findDataNode(com.ibm.commons.swt.data.controls.DCPanel a0, boolean a1) {return null;}
	public static java.lang.Object findDataNodeBinding(org.eclipse.swt.widgets.Composite a0, boolean a1) {return null;}
	public static java.lang.Object findDataNodeBinding(com.ibm.commons.swt.data.layouts.PropLayout2 a0, boolean a1) {return null;}
	public static java.lang.Object findDataNodeBinding(com.ibm.commons.swt.data.layouts.PropLayout1 a0, boolean a1) {return null;}
	public static java.lang.Object findDataNodeBinding(com.ibm.commons.swt.data.editors.api.CompositeEditor a0, boolean a1) {return null;}
	public static com.ibm.commons.iloader.node.DataNode findDataNode(com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel a0, boolean a1) {return null;}
	public static java.lang.Object findDataNodeBinding(com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel a0, boolean a1) {return null;}
	public static java.lang.Object findDataNodeBinding(com.ibm.commons.swt.data.layouts.BasicsPanel a0, boolean a1) {return null;}
	public static java.lang.Object findDataNodeBinding(org.eclipse.swt.widgets.Control a0, boolean a1) {return null;}
	public static java.lang.Object initCompositeEditorOptions(org.eclipse.swt.widgets.Composite a0, com.ibm.designer.domino.xsp.internal.controls.XFacesCompositeEditorOptions a1) {return null;}
}
