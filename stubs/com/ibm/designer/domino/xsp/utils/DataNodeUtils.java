// Stand-in for the page designer's page tools: data nodes over page elements.
package com.ibm.designer.domino.xsp.utils;

import org.w3c.dom.Element;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.designer.domino.xsp.internal.loaders.XFacesDOMLoader;

public class DataNodeUtils {
	/** A data node whose current object is the element. */
	public static DataNode getDataNode(Element element) {
		DataNode node = new DataNode();
		try {
			node.setClassDef(new XFacesDOMLoader().getClassOf(element));
		} catch (NodeException e) {
			throw new IllegalArgumentException(e);
		}
		node.setDataProvider(new SingleCollection(element));
		return node;
	}

	/** A deep copy of the page's view element, in a copy of its document, to be worked on apart from the page. */
	public static java.lang.Object getClonedView(org.w3c.dom.Document page) {
		return FormModelUtil.getViewNode((org.w3c.dom.Document) page.cloneNode(true));
	}

	public static java.lang.Object getXFacesDomLoader(com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a0, com.ibm.commons.iloader.node.DataNode a1, org.w3c.dom.Element a2) {return null;}
}
