// Stand-in for the platform's property broker (com.ibm.rcp.propertybroker): wires published properties to actions of other components.
package com.ibm.rcp.propertybroker.service;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.commands.IHandler;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.ActionController;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyController;

/**
 * Hands out the broker and loads an owner's actions from its WSDL description: each element named
 * "action" (attributes name, title, description) with its "param" children (name, type,
 * namespace) becomes an action run by the given handler.
 */
public class PropertyBrokerFactory {
	private static final PropertyBroker BROKER = new PropertyBroker();

	public static PropertyBroker getBroker() {
		return BROKER;
	}

	/** A description that cannot be read registers no action (the failure is logged). */
	public static void loadWSDL(URL wsdl, IHandler handler, Object context, String owner) {
		List<Action> result = new ArrayList<Action>();
		try (InputStream in = wsdl.openStream()) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			NodeList acts = f.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "action");
			for (int i = 0; i < acts.getLength(); i++) {
				Element e = (Element) acts.item(i);
				ActionController a = new ActionController();
				a.setName(e.getAttribute("name"));
				a.setTitle(e.getAttribute("title"));
				a.setDescription(e.getAttribute("description"));
				a.setHandler(handler);
				NodeList ps = e.getElementsByTagNameNS("*", "param");
				Parameter[] params = new Parameter[ps.getLength()];
				for (int j = 0; j < params.length; j++) {
					Element p = (Element) ps.item(j);
					PropertyController pc = new PropertyController();
					pc.setName(p.getAttribute("name"));
					pc.setType(p.getAttribute("type"));
					pc.setNamespace(p.getAttribute("namespace"));
					pc.setDirection(Property.DIRECTION_IN);
					params[j] = new Parameter(pc);
				}
				a.setParameters(params);
				result.add(a);
			}
		} catch (Exception e) {
			java.util.logging.Logger.getLogger(PropertyBrokerFactory.class.getName()).warning("cannot read " + wsdl + ": " + e);
			return;
		}
		BROKER.registerActions(owner, result.toArray(new Action[0]));
	}
}
