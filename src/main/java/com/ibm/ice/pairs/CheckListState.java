/*
 * Names the states a media session's check list can be in, from not yet initialized through to
 * closed.
 */
package com.ibm.ice.pairs;

/**
 * The state of a media session's check list
 */
public enum CheckListState {
	Not_Initialized, Frozen, Running, Completed, Failed, Closed
}
