// Stand-in for the client's live names API (com.ibm.rcp.realtime.livenames): people shown with their online status.
package com.ibm.rcp.realtime.livenames;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The menu items offered for a person in context menus (chat, call, ...), added by the
 * instant-messaging plug-ins.
 */
public class LiveNameContextMenuContent {
	private static final LiveNameContextMenuContent INSTANCE = new LiveNameContextMenuContent();
	private final List<Object> items = new CopyOnWriteArrayList<Object>();

	public static LiveNameContextMenuContent getLiveNameContextMenuContent() {
		return INSTANCE;
	}

	/** @return the contribution items, in the order added */
	public List<Object> getContext() {
		return items;
	}
}
