/*
 * Palette drop action for a section that replaces the inherited run with its own insertion
 * sequence. It makes sure the page has its required nodes, moves the selection to the view node
 * when needed, creates and fills the new element, makes its ids and vars unique and runs a drop
 * command through the editor's command stack. Afterwards the selection in the active graphical
 * viewer is collapsed onto the new element and the active editor gets focus.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.domino.xsp.commands.XFacesPaletteDropCommand;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.etools.xve.editor.viewer.XVEGraphicalViewerImpl;
import com.ibm.etools.xve.selection.XMLSelectionMediator;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.Range;

public class SectionDropAction extends XPagesPaletteDropActionDelegate {

	@Override
	public void run() {
			Document doc = getDocument();
			Element elem2 = null;
			// When this returns false the view node is looked up so the selection can be moved
			// there; when it returns true the selection stays where it is.
			boolean ensured = FormModelUtil.ensureRequiredNodesExist(doc);
			if(! ensured) {
					elem2 = FormModelUtil.getViewNode(doc);
			}
				XMLSelectionMediator sm = (XMLSelectionMediator) getAdapter(XMLSelectionMediator.class);
				// move the current selection to the view node so the
				// new section is added to the view root
				if(elem2 != null && sm != null) {
					Range sourceRange = sm.createRange(elem2, 0, elem2, 0);
					sm.setRange(sourceRange);
				} 		
		
			Element newElement = null;
			// Without a selection mediator nothing is inserted, but the focus steps below still
			// run.
			if (sm != null ) {
				newElement = createElement(doc, getPrefix());
				if ( newElement != null ) {
					fillDefaultProperties(newElement);
					
					// Ids and vars are made unique before the command runs, so the inserted
					// section does not clash with existing elements.
					FormModelUtil.ensureUniqueIds(doc,newElement,getFacesRegistry());
					FormModelUtil.ensureUniqueVars(doc, newElement, getFacesRegistry());
					
					this.getCommandStack().execute(new XFacesPaletteDropCommand(newElement, sm, this.getEditorPart().getAdapter(GraphicalViewer.class)));
				} 
				

			} 		
			GraphicalViewer gv = EditorUtils.getActiveGraphicalViewer();
			if (gv != null) {  
				if (gv instanceof XVEGraphicalViewerImpl) {
					XMLSelectionMediator selectionMediator = EditorUtils.getSelectionMediator((XVEGraphicalViewerImpl)gv);
					if (selectionMediator!= null)
						if (newElement != null )
							if (newElement instanceof Node) {
								Range range = selectionMediator.createRange(newElement, 0, newElement, 0);
								if (range != null)
									selectionMediator.setRange(range);
							}


				}
			} 
			IEditorPart ep = EditorUtils.getActiveEditor();
			if (ep != null) ep.setFocus();	
		}

}
