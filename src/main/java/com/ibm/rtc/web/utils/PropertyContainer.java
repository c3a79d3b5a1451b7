/*
 * Immutable record of one property change: the person's community id and name, which property
 * changed, and its value before and after, all set once by the constructor.
 */
package com.ibm.rtc.web.utils;

/**
 * A change of a watched person's property (status or status text), handed to a page's callback.
 */
public class PropertyContainer {
	public final String communityId;
	public final String propertyName;
	public final String oldValue;
	public final String newValue;
	public final String name;

	public PropertyContainer(String communityId, String propertyName, String oldValue, String newValue, String name) {
		this.communityId = communityId;
		this.propertyName = propertyName;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.name = name;
	}
}
