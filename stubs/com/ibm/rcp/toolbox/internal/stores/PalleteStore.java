// Stand-in for the platform's widget toolbox (com.ibm.rcp.toolbox): widgets, palette and trusted sites.
package com.ibm.rcp.toolbox.internal.stores;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.rcp.toolbox.Widget;

/**
 * The widgets installed in the palette.
 */
public class PalleteStore {
	private static final PalleteStore INSTANCE = new PalleteStore();
	private final List<Widget> items = new CopyOnWriteArrayList<Widget>();

	public static PalleteStore getInstance() {
		return INSTANCE;
	}

	public void addPalleteItem(Widget w) {
		items.add(w);
	}

	public Widget[] getPalleteItems() {
		return items.toArray(new Widget[0]);
	}
}
