// Stand-in for the page designer's page tools: a button's type, kept on its handler of an event: Submit posts the
// page and saves its data, Cancel posts it without validating or saving; a plain button's handler holds neither.
package com.ibm.designer.domino.xsp.internal.events;

import org.w3c.dom.Element;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;

public class EventsModelHelper {
	private Element control;
	private com.ibm.xsp.registry.FacesRegistry registry;

	public EventsModelHelper() {}
	public EventsModelHelper(Element control, com.ibm.xsp.registry.FacesRegistry registry) {
		this.control = control;
		this.registry = registry;
	}

	/** 1 for a Submit, 2 for a Cancel, else 0. */
	public int getType(String event) {
		Element h = EventsModel.getEventHandler(control, event);
		if (h == null || !"true".equals(h.getAttribute("submit"))) return 0; //$NON-NLS-1$ //$NON-NLS-2$
		return "true".equals(h.getAttribute("immediate")) ? 2 : "true".equals(h.getAttribute("save")) ? 1 : 0; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** Marks the handler of that event (made when missing) for the type; 0 takes the marks off. The handler. */
	public Object setType(String event, int type) {
		Element h = EventsModel.getEventHandler(control, event);
		if (h == null && type == 0) return null;
		if (h == null) {
			h = FormModelUtil.createChildElement(control, registry, "eventHandler"); //$NON-NLS-1$
			h.setAttribute("event", event); //$NON-NLS-1$
		}
		for (String mark : new String[] { "submit", "immediate", "save" }) h.removeAttribute(mark); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (type == 0) return h;
		h.setAttribute("submit", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		h.setAttribute("immediate", String.valueOf(type == 2)); //$NON-NLS-1$
		h.setAttribute("save", String.valueOf(type == 1)); //$NON-NLS-1$
		return h;
	}
}
