// Stand-in for the page designer's page tools: XSPDataUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.data;

public class XSPDataUtil {
	public static java.lang.Object computeValidators(com.ibm.commons.iloader.node.DataNode a0) {return null;}
	public static java.lang.Object getChildForProperty(com.ibm.commons.iloader.node.DataNode a0, java.lang.String a1) {return null;}
	public static java.lang.Object getViewDataFromColumn(org.w3c.dom.Element a0) {return null;}
	public static java.lang.Object removeNodeFromXsp(org.w3c.dom.Element a0, com.ibm.commons.iloader.node.DataNode a1, java.lang.String a2) {return null;}
	public static org.w3c.dom.Element findValidatorElement(java.lang.String a0, com.ibm.commons.iloader.node.DataNode a1) {return null;}
	public static java.lang.Object addNodeToXsp(java.lang.String a0, java.lang.String a1, com.ibm.commons.iloader.node.DataNode a2, java.lang.String a3) {return null;}
	public static java.lang.Object findConverterElement(java.lang.String a0, com.ibm.commons.iloader.node.DataNode a1) {return null;}
	public static com.ibm.commons.iloader.node.DataNode addSimpleNodeToXsp(java.lang.String a0, java.lang.String a1, com.ibm.commons.iloader.node.DataNode a2, java.lang.String a3) {return null;}
	public static java.lang.Object getDominoViewName(org.w3c.dom.Element a0) {return null;}
	public static java.lang.String getDominoDatabaseName(org.w3c.dom.Element a0) {return null;}
	public static java.lang.Object setDataNode(java.lang.Object a0, org.w3c.dom.Element a1, java.lang.Object a2, com.ibm.commons.iloader.node.DataChangeNotifier a3) {return null;}
	public static com.ibm.commons.iloader.node.DataNode createDataNode(org.w3c.dom.Element a0, com.ibm.commons.iloader.node.ILoader a1, com.ibm.commons.iloader.node.DataChangeNotifier a2) {return null;}
	public static java.lang.Object generateNodesBasedOnXsdComponent(org.w3c.dom.Document a0, org.eclipse.xsd.XSDComponent a1, com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet a2, org.w3c.dom.Element a3) {return null;}
	public static java.lang.Object resetDataNode(java.lang.Object a0, java.lang.Object a1, com.ibm.commons.iloader.node.DataChangeNotifier a2) {return null;}
	public static java.lang.Object addDataSourceToPage(java.lang.String a0, java.lang.String a1, com.ibm.commons.iloader.node.DataNode a2, com.ibm.xsp.registry.FacesRegistry a3, org.w3c.dom.Element a4) {return null;}
	public static java.lang.Object getPanelDataFromXsp(com.ibm.commons.iloader.node.DataNode a0, com.ibm.xsp.registry.FacesRegistry a1) {return null;}
	public static java.lang.Object getAllDataFromXsp(com.ibm.commons.iloader.node.DataNode a0, com.ibm.xsp.registry.FacesRegistry a1) {return null;}
	public static java.util.Map<? extends java.lang.String,? extends java.lang.Object> getPanelDataContextsFromXsp(com.ibm.commons.iloader.node.DataNode a0, com.ibm.xsp.registry.FacesRegistry a1) {return null;}
	public static java.lang.Object generateConverterValidatorBasedOnType(org.eclipse.xsd.XSDTypeDefinition a0, org.w3c.dom.Document a1, org.eclipse.xsd.XSDElementDeclaration a2, org.w3c.dom.Element a3) {return null;}
}
