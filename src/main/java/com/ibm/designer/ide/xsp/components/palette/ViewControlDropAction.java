/*
 * Builds the element inserted when a view control is dropped from the palette. It finds a target
 * node from the drop range, then the focused node, then, with the source editor active, the source
 * selection, and opens the data source dialog on that node. If the user confirms and the dialog
 * yields an element, a header pager and computed values are set up and the pager is tied to the
 * view's id.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.editor.XSPDropToSourceUtils;
import com.ibm.designer.ide.xsp.components.palette.view.AddViewControlDialog;
import com.ibm.designer.ide.xsp.components.viewpanel.ViewModelUtils;
import com.ibm.etools.xve.selection.XMLSelectionMediator;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.Range;

public class ViewControlDropAction extends XPagesPaletteDropActionDelegate {

	@Override
	protected Element createElement(Document document, String tagName) {
		// The end container of the drop range is tried first, and the focused node only when that
		// gives nothing.
		Node node = null;
		Range range = getRange();
		if (range != null) {
			node = range.getEndContainer();
		}
		if (node == null) {
			node = getFocusedNode();
		}
		//Try to get the node from source
		if (null == node && getFocusedNode() == null && XSPDropToSourceUtils.isSourceEditorActive()) {
			XMLSelectionMediator mediator = (XMLSelectionMediator) getAdapter(XMLSelectionMediator.class);
			GraphicalViewer targetEditpart = getEditorPart().getAdapter(GraphicalViewer.class);
			node = XSPDropToSourceUtils.setUpRangeAndGetTargetNode(mediator, targetEditpart);
		}
		PanelExtraData extraData = new PanelExtraData();
		extraData.setDesignerProject(getDesignerProject());
		extraData.setNode(node);
		AddViewControlDialog dlg = new AddViewControlDialog(getControl().getShell(), extraData);
		Element element = null;
		// Cancel leaves element null; a null view or any throwable from getView also returns null,
		// so nothing is inserted.
		if (dlg.open() == Window.OK) {
			try {
				element = dlg.getView();
				if (null == element) {
					return null;
				}
			} catch (Throwable e) {
				return null;
			}
			ViewModelUtils.createHeaderPager(element, getDesignerProject().getFacesRegistry());
			ViewModelUtils.checkComputedValues(element, getDesignerProject().getFacesRegistry());
			// The pager's for attribute takes the view's id, linking the pager to the view it
			// pages.
			final String forId = element.getAttribute("id"); //$NON-NLS-1$
			if (null != forId && null != ViewModelUtils.getHeaderPager(element)) {
				ViewModelUtils.getHeaderPager(element).setAttribute("for", forId); //$NON-NLS-1$
			}
		}
		return element;
	}

	protected IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}		
}
