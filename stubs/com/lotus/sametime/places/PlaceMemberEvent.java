// Stands in for the client toolkit's event of a changed attribute of a place member.
package com.lotus.sametime.places;

import java.util.EventObject;

import com.lotus.sametime.core.types.STAttribute;

public class PlaceMemberEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final transient STAttribute attribute;

	public PlaceMemberEvent(Object member, STAttribute attribute) {
		super(member);
		this.attribute = attribute;
	}

	public UserInPlace getPlaceMember() {
		return getSource() instanceof UserInPlace ? (UserInPlace) getSource() : null;
	}

	public int getAttributeKey() {
		return attribute.getKey();
	}

	public STAttribute getAttribute() {
		return attribute;
	}
}
