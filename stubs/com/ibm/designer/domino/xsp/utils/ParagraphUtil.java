// Stand-in for the page designer's page tools: the paragraphs (HTML p elements) of a page.
package com.ibm.designer.domino.xsp.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ParagraphUtil {
	private static final String P = "p"; //$NON-NLS-1$

	public static boolean isParagraph(Node node) {
		return node instanceof Element && P.equals(node.getLocalName() != null ? node.getLocalName() : node.getNodeName());
	}

	public static Element createParagraph(Document doc) {
		return doc.createElement(P);
	}
}
