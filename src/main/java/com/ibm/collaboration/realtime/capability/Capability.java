/*
 * Value object for one announced capability: the id, plug-in and community are fixed at
 * construction, and only the value can be replaced, through setValue.
 */
package com.ibm.collaboration.realtime.capability;

/**
 * A capability the client announces: an id and its value, the plug-in that registered it and the
 * community it is for (null for all).
 */
public class Capability {

	private final String id;
	/**
	 * The only mutable field; readers get whatever setValue last stored, with no synchronization.
	 */
	private String value;
	private final String pluginId;
	private final String communityId;

	public Capability(String id, String value, String pluginId, String communityId) {
		this.id = id;
		this.value = value;
		this.pluginId = pluginId;
		this.communityId = communityId;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPluginId() {
		return pluginId;
	}

	public String getCommunityId() {
		return communityId;
	}
}
