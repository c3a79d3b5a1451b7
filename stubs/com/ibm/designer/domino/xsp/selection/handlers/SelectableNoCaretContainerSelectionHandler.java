// Stand-in for the page designer's canvas selection handlers: SelectableNoCaretContainerSelectionHandler, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.selection.handlers;

public class SelectableNoCaretContainerSelectionHandler extends com.ibm.etools.xve.selection.handlers.ElementSelectionHandler {
	public SelectableNoCaretContainerSelectionHandler(org.eclipse.gef.GraphicalEditPart a0) {super(a0);}
	public SelectableNoCaretContainerSelectionHandler() {}
	public boolean acceptNodeSelection() {return false;}
}
