// Stand-in for the page designer's DOM edit commands: puts a dropped control at the caret (into the element
// there, or after the text there), or at the end of the page's view without one, taking an element made in another
// document as the page's own; undo takes it out again.
package com.ibm.designer.domino.xsp.commands;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.Range;

import com.ibm.etools.xve.selection.XMLSelectionMediator;

public class XFacesPaletteDropCommand extends DefaultCommand {
	private final Element element;
	private final XMLSelectionMediator mediator;

	public XFacesPaletteDropCommand(Element element, XMLSelectionMediator mediator, org.eclipse.gef.GraphicalViewer viewer) {
		this.element = element;
		this.mediator = mediator;
	}

	protected void executeCommand() {
		Range r = mediator == null ? null : mediator.getRange();
		Node at = r == null ? null : r.getStartContainer();
		if (at != null && at.getOwnerDocument() != element.getOwnerDocument()) at.getOwnerDocument().adoptNode(element);
		if (at instanceof Element) {
			at.insertBefore(element, at.getChildNodes().item(r.getStartOffset()));
		} else if (at != null && at.getParentNode() != null) {
			at.getParentNode().insertBefore(element, at.getNextSibling());
		} else {
			element.getOwnerDocument().getDocumentElement().appendChild(element);
		}
		setNode(element);
	}

	public boolean canUndo() {
		return element.getParentNode() != null;
	}

	public void undo() {
		element.getParentNode().removeChild(element);
	}
}
