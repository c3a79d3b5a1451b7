// Stand-in for the page designer's page tools: ParagraphUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class ParagraphUtil {
	public static java.lang.Object isParagraph(org.w3c.dom.Node a0) {return null;}
	public static java.lang.Object createParagraph(org.w3c.dom.Document a0) {return null;}
}
