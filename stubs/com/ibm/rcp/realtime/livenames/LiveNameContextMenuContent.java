// Stands in for the platform's registry of the contributions added to live name context menus.
package com.ibm.rcp.realtime.livenames;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveNameContextMenuContent {

	private static final LiveNameContextMenuContent instance = new LiveNameContextMenuContent();

	private final List<Object> context = new CopyOnWriteArrayList<Object>();

	public static LiveNameContextMenuContent getLiveNameContextMenuContent() {
		return instance;
	}

	/** The contribution items added to live name menus. */
	public List<Object> getContext() {
		return context;
	}
}
