// Stands in for the client toolkit's change of a watched user's (or server's) attributes.
package com.lotus.sametime.awareness;

import com.lotus.sametime.core.types.STExtendedAttribute;
import com.lotus.sametime.core.types.STObject;

import java.util.EventObject;

public class AttributeEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final transient STObject user;
	private final transient STExtendedAttribute[] attributes;

	public AttributeEvent(Object source, STObject user, STExtendedAttribute[] attributes) {
		super(source);
		this.user = user;
		this.attributes = attributes;
	}

	public STObject getUser() {
		return user;
	}

	public STExtendedAttribute[] getAttributeList() {
		return attributes;
	}
}
