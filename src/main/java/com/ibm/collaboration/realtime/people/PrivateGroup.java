package com.ibm.collaboration.realtime.people;

/**
 * A group the user made in their contact list.
 */
public interface PrivateGroup extends NestableGroup {
}
