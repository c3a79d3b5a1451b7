// Stand-in for the visual editor's selection handling: AbstractSelectionHandler, with only the members the components plug-in calls.
package com.ibm.etools.xve.selection.handlers;

public class AbstractSelectionHandler extends com.ibm.etools.xve.selection.handlers.ElementSelectionHandler {
	public AbstractSelectionHandler() {}
}
