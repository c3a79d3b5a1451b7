// Stand-in for the page designer's page tools: MaskValidatorMatchPatternDialog, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.dialogs;

public class MaskValidatorMatchPatternDialog extends org.eclipse.jface.dialogs.Dialog {
	public MaskValidatorMatchPatternDialog() {super((org.eclipse.swt.widgets.Shell)null);}
	public MaskValidatorMatchPatternDialog(org.eclipse.swt.widgets.Shell a0) {super((org.eclipse.swt.widgets.Shell)null);}
	public java.lang.String getProposedPattern() {return null;}
	public java.lang.Object setProposedPattern(java.lang.Object a0) {return null;}
}
