// Stand-in for the client's live names API (com.ibm.rcp.realtime.livenames): people shown with their online status.
package com.ibm.rcp.realtime.livenames;

/**
 * A selection that stands for a person.
 */
public interface LiveNameSelection {
	LiveName getLiveName();
}
