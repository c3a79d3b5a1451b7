// Stand-in for the visual editor's selection handling: SelectionHandler, with only the members the components plug-in calls.
package com.ibm.etools.xve.selection.handlers;

public interface SelectionHandler {
}
