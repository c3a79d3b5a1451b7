// Stand-in for the page designer's page tools: ELPathSerializer, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.published;

public class ELPathSerializer implements com.ibm.commons.swt.controls.CTreeCombo.IPathSerializer {
	public ELPathSerializer(java.lang.String a0, boolean a1) {}
	public ELPathSerializer() {}
	public ELPathSerializer(int a0, boolean a1) {}
}
