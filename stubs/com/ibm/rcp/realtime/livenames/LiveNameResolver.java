// Stand-in for the client's live names API (com.ibm.rcp.realtime.livenames): people shown with their online status.
package com.ibm.rcp.realtime.livenames;

/**
 * Finds the live name of a person by name.
 */
public interface LiveNameResolver {
	LiveName resolve(String name);
}
