/*
 * Builds the basics property panel for a callback control: a wrapping info label, then a
 * two-column composite with name, facet name and visible fields. createLeftContents adds the info
 * section to the parent that is current on entry, then makes a new control composite the current
 * parent for the fields that follow. The measured width of the facet-name row sets the info
 * label's width hint. When the edited DOM node is judged an embedded callback, the panel's data
 * node is made read-only.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.callback;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;
import com.ibm.etools.xve.editor.viewer.XVEGraphicalViewer;
import com.ibm.etools.xve.editpart.XVENodeEditPart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Node;

public class CallbackBasicsPanel extends XSPBasicsPanel {
	
	public CallbackBasicsPanel( Composite parent, int style ) {
		super( parent, style );
	}
	
	@Override
	public void createLeftContents( Composite parent ) {
		// The info section must be built before setCurrentParent runs, since it is added to
		// whatever parent is current; its GridData is kept so a width hint can be applied once the
		// facet row has been measured.
		GridData gd = createInfoSection();
		setCurrentParent(createControlComposite(parent));
		createName();
		int widthHint = createFacetName();
		// A zero or negative width leaves the hint unset; e.g. a 80 px label plus a 120 px text
		// gives 200, so the wrapping label gets a hint of 400.
		if (widthHint>0) {
			gd.widthHint = widthHint*2;
		}
		createVisible();		
	}
	
	public boolean hasGroupBox() {
		return false;
	}
	
    private Composite createControlComposite(Composite parent) {
    	Composite composite = new Composite(parent,SWT.NONE);
        composite.setLayout( SWTLayoutUtils.createLayoutDefaultSpacing(2) );
        composite.setLayoutData( SWTLayoutUtils.createGDFillHorizontalNoGrab() );
        return composite;
    }

    private GridData createInfoSection() {
		Composite info = new Composite(getCurrentParent(),SWT.NONE);
		// Spans two columns but does not grab extra horizontal space.
		GridData labelgd = createFillSpanGD(2);
		labelgd.grabExcessHorizontalSpace = false;
		info.setLayoutData(labelgd);
		info.setLayout( createNoMarginGridLayout(1) );

		GridData gd = SWTLayoutUtils.createGDFill();
		Label label = new Label(info,SWT.WRAP);
		label.setText(ResourceHandler.getString("CallbackBasicsPanel.Ifyouaddafacetnamecontrolsaddedto"));
		label.setLayoutData(gd);
		return gd;
    }
	
	/**
	 * Returns the preferred width of the label plus the text field, each computed at SWT.DEFAULT,
	 * for createLeftContents to size the info label.
	 */
	private int createFacetName() {
		Label label = createLabel( 
						 								ResourceHandler.getString("CallbackBasicsPanel.Facetname"), 
						 								null, 
						 								getLabelToolTipText("facetName") ); 
		DCCompositeText text = createDCTextComputed("facetName",createControlGDFill(1));
		text.setValidator( getNameValidator() );
		
		Object obj = getDataNode().getCurrentObject();
		if(obj instanceof Node) {
			Node cbelem = (Node) obj;
			// Read-only is set on the panel's data node rather than on this one text control.
			if(isEmbeddedCallbackNode(cbelem)) {
				getDataNode().setReadOnly(true);
			}
		}
		
		Point p1 = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Point p2 = text.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		return p1.x + p2.x;
	}
	
	/**
	 * True when the XVE viewer has no active edit part for the node, or when EditorUtils reports
	 * its XVENodeEditPart as an embedded callback; false for any other viewer or edit-part type.
	 */
	private boolean isEmbeddedCallbackNode(Node node) {
		GraphicalViewer viewer = EditorUtils.getActiveGraphicalViewer();
		if(viewer instanceof XVEGraphicalViewer) {
			EditPart part = ((XVEGraphicalViewer) viewer).getActiveEditPart(node);
			if(part==null) {
				return true;//if we can't find the editPart for the current node then assume that this is an embedded Callback node
			}
			if (part instanceof XVENodeEditPart) {
				return EditorUtils.isEmbeddedCallbackControl((XVENodeEditPart) part);
			}
		}
		return false;
	}
}
