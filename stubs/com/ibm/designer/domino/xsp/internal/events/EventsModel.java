// Stand-in for the page designer's page tools: the events of a control, each held by an eventHandler child of the
// control naming its event.
package com.ibm.designer.domino.xsp.internal.events;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;

public class EventsModel {
	private Element control;

	public EventsModel() {}
	public EventsModel(Element control, com.ibm.xsp.registry.FacesRegistry a1, com.ibm.designer.domino.xsp.api.events.SimpleActionRegistry a2) {
		this.control = control;
	}

	/** The control's handler of that event; null for none. */
	static Element getEventHandler(Element control, String event) {
		for (Node n = control.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (FormModelUtil.isTag(n, "eventHandler", FormModelUtil.getNamespaceUri()) && event.equals(((Element) n).getAttribute("event"))) return (Element) n; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}

	/** Takes out the handler of that event when it holds nothing but its event and id; the handler taken out. */
	public Object checkForStaleEventHandler(String event) {
		Element h = getEventHandler(control, event);
		if (h == null || h.hasChildNodes() || h.getAttributes().getLength() > (h.hasAttribute("id") ? 2 : 1)) return null; //$NON-NLS-1$
		return control.removeChild(h);
	}
}
