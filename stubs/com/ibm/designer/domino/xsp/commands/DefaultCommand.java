// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.commands;

public class DefaultCommand extends org.eclipse.gef.commands.Command {
	public DefaultCommand() {}
	public DefaultCommand(java.lang.String a0) {}
	public java.lang.Object setNode(org.w3c.dom.Element a0) {return null;}
	public com.ibm.xsp.registry.FacesRegistry getFacesRegistry() {return null;}
	public java.lang.Object setNode(org.w3c.dom.Node a0) {return null;}
	public java.lang.Object setNodeList(com.ibm.etools.xve.selection.XMLNodeList a0) {return null;}
	public java.lang.Object setDesignerProject(java.lang.Object a0) {return null;}
	protected void executeCommand() {}
}
