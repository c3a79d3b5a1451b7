// Stand-in for the page designer's script editor and published-object model: PublishedUtil, which gives the objects a
// node of the page sees by their name: the data sources and data contexts (their var) of the node and of the elements
// around it, the nearest first.
package com.ibm.designer.domino.scripting.api.published;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.xsp.api.util.XPagesDOMUtil;

public class PublishedUtil {
	public static void getAllPublishedObjects(Map<String, IScriptData.PublishedObject> objects, Node node, Object project, boolean a3) {
		getAllPublishedObjects(objects, node);
	}

	public static void getAllPublishedObjects(Map<String, IScriptData.PublishedObject> objects, Node node, com.ibm.designer.domino.ide.resources.extensions.DesignerProject project) throws com.ibm.designer.prj.resources.commons.DesignerProjectException {
		getAllPublishedObjects(objects, node);
	}

	public static void getAllPublishedObjects(Map<String, IScriptData.PublishedObject> objects, Node node, com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject project) {
		getAllPublishedObjects(objects, node);
	}

	private static void getAllPublishedObjects(Map<String, IScriptData.PublishedObject> objects, Node node) {
		for (Node n = node; n instanceof Element; n = n.getParentNode()) {
			for (String property : new String[] { "data", "dataContexts" }) { //$NON-NLS-1$ //$NON-NLS-2$
				Element holder = XPagesDOMUtil.getAttributeElement((Element) n, property);
				for (Node c = holder == null ? null : holder.getFirstChild(); c != null; c = c.getNextSibling()) {
					String var = c instanceof Element ? ((Element) c).getAttribute("var") : ""; //$NON-NLS-1$ //$NON-NLS-2$
					if (var.length() > 0 && !objects.containsKey(var)) objects.put(var, new DesignerPublishedObject(var, c));
				}
			}
		}
	}
}
