/*
 * Tells whether a group is one the user made, by its PrivateGroup type.
 */
package com.ibm.collaboration.realtime.people.internal;

import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.PrivateGroup;

public final class GroupUtil {

	private GroupUtil() {
	}

	public static boolean isPrivateGroup(Group group) {
		return group instanceof PrivateGroup;
	}
}
