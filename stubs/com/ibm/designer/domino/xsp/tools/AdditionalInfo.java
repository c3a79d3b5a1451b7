// Stand-in for the page designer's page tools: AdditionalInfo, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.tools;

public class AdditionalInfo {
	public static java.lang.Object table;
	public boolean isCellSelected() {return false;}
	public org.eclipse.gef.EditPart getEndCell() {return null;}
	public java.util.List getEditPartsList() {return null;}
}
