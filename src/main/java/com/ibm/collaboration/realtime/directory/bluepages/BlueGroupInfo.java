package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.contacts.search.ContactInfo;
import com.ibm.collaboration.realtime.contacts.search.GroupInfo;
import com.ibm.collaboration.realtime.contacts.search.Node;

import java.util.ArrayList;

/**
 * A group whose members and subgroups share one list; the group type is always "external" and it
 * never reports itself as private or expanded.
 */
public class BlueGroupInfo implements GroupInfo {

	String id;
	String displayName;
	String description;
	String ownerDN;
	/**
	 * Created lazily by the first addMember or addSubgroup call, so it stays null for a group that
	 * was never given a member.
	 */
	ArrayList members;

	/*
	 * Construct a BlueGroupInfo object with the group id.
	 */
	public BlueGroupInfo(String id) {
		this.id = id;
	}

	/*
	 * Set the display name of the group.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/*
	 * Get the display name of the group.
	 */
	public String getDisplayName() {
		return displayName;
	}

	/*
	 * Get the id of the group.
	 */
	public String getId() {
		return id;
	}

	/*
	 * Get the description of the group.
	 */
	public String getDescription() {
		return description;
	}

	/*
	 * Set the description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/* 
	 * Get the Owner Distinguished Name (DN) of the owner of this group.
	 */
	public String getOwnerDN() {
		return ownerDN;
	}

	/* 
	 * Set the Owner Distinguished Name (DN) of the owner of this group.
	 */
	public void setOwnerDN(String ownerDN) {
		this.ownerDN = ownerDN;
	}

	/*
	 * Whether the group and its members are private; always false here.
	 */
	public boolean isPrivate() {
		return false;
	}

	/*
	 * Set the expanded status of the group.
	 */
	public void setExpanded(boolean isExpand) {

	}

	/*
	 * Get the expanded status of the group.
	 */
	public boolean isExpanded() {
		return false;
	}

	/*
	 * Get the members of the group.
	 */
	public Node[] getMembers() {
		// Returns null, not an empty array, when nothing was ever added, so callers must check for
		// null.
		if (members == null)
			return null;
		// Contacts and subgroups come back in the order they were added, mixed in one array.
		return (Node[]) members.toArray(new Node[members.size()]);
	}

	/*
	 * Add a member to the group
	 */
	public void addMember(ContactInfo member) {
		if (members == null) {
			members = new ArrayList();
		}
		// Duplicates are not checked, so adding the same contact twice lists it twice.
		members.add(member);
	}

	/*
	 * Add a subgroup to the group
	 */
	public void addSubgroup(GroupInfo subgroup) {
		if (members == null) {
			members = new ArrayList();
		}
		members.add(subgroup);
	}

	/*
	 * Get the group type.
	 */
	public String getGroupType() {
		return "external";
	}

}
