// Stand-in for the panel toolkit's data-node model (a bean or DOM element seen as named attributes): DataNode, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node;

public class DataNode {
	public com.ibm.commons.iloader.node.IMember getMember(java.lang.String a0) {return null;}
	public java.lang.String getValue(com.ibm.commons.iloader.node.IAttribute a0) {return null;}
	public java.lang.Object addDataNodeListener(com.ibm.designer.ide.xsp.components.internal.panels.IdChangedDataNodeListener a0) {return null;}
	public java.lang.Object removeDataNodeListener(com.ibm.commons.iloader.node.DataNodeAdapter a0) {return null;}
	public org.w3c.dom.Element getCurrentObject() {return null;}
	public java.lang.Object setClassDef(com.ibm.commons.iloader.node.IClassDef a0) {return null;}
	public java.lang.Object setDataProvider(com.ibm.commons.iloader.node.collections.SingleCollection a0) {return null;}
	public com.ibm.commons.iloader.node.DataChangeNotifier getDataChangeNotifier() {return null;}
	public com.ibm.designer.domino.scripting.api.IScriptData getDataProvider() {return null;}
	public java.lang.Object setValue(com.ibm.commons.iloader.node.IAttribute a0, java.lang.String a1, java.lang.Object a2) {return null;}
	public com.ibm.commons.iloader.node.ILoader getLoader() {return null;}
	public java.lang.Object resetData() {return null;}
	public java.lang.Object removeDataNodeListener(com.ibm.commons.iloader.node.DataNodeListener a0) {return null;}
	public java.lang.Object addComputedField(com.ibm.commons.iloader.node.DataNode.ComputedField a0) {return null;}
	public java.lang.Object removeComputedField(com.ibm.commons.iloader.node.DataNode.ComputedField a0) {return null;}
	public java.lang.Object getParentNode() {return null;}
	public java.lang.Object setDataChangeNotifier(com.ibm.commons.iloader.node.DataChangeNotifier a0) {return null;}
	public java.lang.Object getCurrentRow() {return null;}
	public java.lang.Object notifyValueChanged(java.lang.Object a0, java.lang.Object a1, com.ibm.commons.iloader.node.IMember a2, java.lang.Object a3) {return null;}
	public java.lang.Object getObject(java.lang.String a0, com.ibm.commons.iloader.node.IAttribute a1) {return null;}
	public java.lang.Object getObject(java.lang.Object a0) {return null;}
	public java.lang.Object setCurrentRow(int a0, java.lang.Object a1) {return null;}
	public java.lang.Object setReadOnly(boolean a0) {return null;}
	public java.lang.Object setValue(int a0, com.ibm.commons.iloader.node.DataNode.ComputedField a1, java.lang.String a2, java.lang.Object a3) {return null;}
	public java.lang.Object setValue(com.ibm.commons.iloader.node.IAttribute a0, java.lang.Object a1, java.lang.Object a2) {return null;}
	public static class ComputedField {
		public ComputedField() {}
		public ComputedField(java.lang.String a0, int a1) {}
		public java.lang.String getName() {return null;}
		public com.ibm.commons.iloader.node.DataNode getDataNode() {return null;}
		public java.lang.String getValue(java.lang.Object a0) throws com.ibm.commons.iloader.node.NodeException {return null;}
		public boolean shouldRecompute(java.lang.Object a0, java.lang.Object a1, int a2, com.ibm.commons.iloader.node.IMember a3, int a4) {return false;}
		public void setValue(java.lang.Object a0, java.lang.String a1, com.ibm.commons.iloader.node.DataChangeNotifier a2) throws com.ibm.commons.iloader.node.NodeException {}
	}
	public static interface Factory {
	}
}
