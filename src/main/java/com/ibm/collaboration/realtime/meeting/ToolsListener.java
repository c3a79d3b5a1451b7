/*
 * Callbacks for the outcome of adding or removing tools, with success and failure reported through
 * separate methods.
 */
package com.ibm.collaboration.realtime.meeting;

/**
 * Told of tools added to or removed from a meeting.
 */
public interface ToolsListener {
	void toolsAdded(ToolsEvent event);

	void toolsAddFailed(ToolsEvent event);

	void toolsRemoved(ToolsEvent event);

	void toolsRemoveFailed(ToolsEvent event);
}
