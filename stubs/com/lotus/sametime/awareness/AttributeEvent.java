// Stands in for the client toolkit's change of a watched user's attributes.
package com.lotus.sametime.awareness;

import com.lotus.sametime.core.types.STExtendedAttribute;
import com.lotus.sametime.core.types.STUser;

import java.util.EventObject;

public class AttributeEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final transient STUser user;
	private final transient STExtendedAttribute[] attributes;

	public AttributeEvent(Object source, STUser user, STExtendedAttribute[] attributes) {
		super(source);
		this.user = user;
		this.attributes = attributes;
	}

	public STUser getUser() {
		return user;
	}

	public STExtendedAttribute[] getAttributeList() {
		return attributes;
	}
}
