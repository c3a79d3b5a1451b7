// Stand-in for the visual editor's caret search: where the caret goes next from a location, in a direction, for a kind
// of move; the editor walks the selection handlers with it. The stand-in keeps the search's state and does not walk
// into child parts itself.
package com.ibm.etools.xve.selection.handlers;

import com.ibm.etools.xve.selection.EditPartLocation;

public class CaretSearch {
	public int type;
	public boolean isForward;
	private boolean continuous;
	private boolean appendSelection;
	private EditPartLocation location;

	public boolean appendSelection() {
		return appendSelection;
	}

	public boolean isContinuous() {
		return continuous;
	}

	/** Stops the search where it is; the stand-in walks no further in any case. */
	public void setStopSearch(boolean stop) {
	}

	public EditPartLocation getLocation() {
		return location;
	}

	public void setLocation(EditPartLocation location) {
		this.location = location;
	}

	/** Goes on from a location; the stand-in stops there. */
	public EditPartLocation recurseSearch(EditPartLocation from) {
		setLocation(from);
		return from;
	}

	public Object getAdapter(Class<?> type) {
		return null;
	}
}
