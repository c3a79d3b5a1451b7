// Stand-in for the help advisor (com.ibm.wkplc.helpadvisor): maps application help ids to help contexts.
package com.ibm.wkplc.helpadvisor;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Maps the help ids an application uses to help context ids. Each application contexts file lists
 * &lt;context id="..." helpid="..."/&gt; elements; a helpid without a dot is taken in the plug-in
 * that contributed the file.
 */
public class HelpAdvisor {
	private final Map<String, String> contexts = new HashMap<String, String>();

	public void addAppContexts(String xmlUrl, String plugin) throws Exception {
		try (InputStream in = new URL(xmlUrl).openStream()) {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("context");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				String help = e.getAttribute("helpid");
				synchronized (contexts) {
					contexts.put(e.getAttribute("id"), help.indexOf('.') < 0 ? plugin + "." + help : help);
				}
			}
		}
	}

	/** @return the help context of the id, or null when no file maps it */
	public String getHelpContextId(String id) {
		synchronized (contexts) {
			return contexts.get(id);
		}
	}
}
