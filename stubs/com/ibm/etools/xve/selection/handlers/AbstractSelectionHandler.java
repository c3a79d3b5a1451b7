// Stand-in for the visual editor's selection handlers: the base of the handler that decides how a node's edit part
// is selected and where the caret may go.
package com.ibm.etools.xve.selection.handlers;

public abstract class AbstractSelectionHandler implements SelectionHandler {
}
