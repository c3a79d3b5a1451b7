/*
 * Resizable dialog that hosts a single FormatPanel for one attribute of a data node. The
 * constructor keeps the data node and attribute and wraps the project and XSP node in a
 * PanelExtraData. fillClientArea binds the data node to the parent composite before building the
 * panel. After the dialog closes, getValue reads the edited attribute back from that same node and
 * then clears it. No progress monitor is used.
 */
package com.ibm.designer.ide.xsp.components.internal.editors;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.views.DataNodeBinding;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.dialog.LWPDNoTitleAreaDialog;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.internal.controls.XFacesCompositeEditorOptions;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.format.FormatPanel;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Node;

public class StyleClassEditorDialog extends LWPDNoTitleAreaDialog {
	
	private PanelExtraData _extraData;
	private IAttribute attribute;
	private DataNode _dn;

    public StyleClassEditorDialog(Shell parentShell, String initialValue, IDominoDesignerProject dProj, Node xspObject, DataNode dataNode, IAttribute attr) {
        super(parentShell);
        // AddResize
        this.setShellStyle(this.getShellStyle() | SWT.RESIZE);
        this.attribute = attr;
        _extraData = new PanelExtraData();
        // dProj must be null or a DesignerProject, otherwise this cast throws ClassCastException.
        _extraData.setDesignerProject((DesignerProject)dProj);
        _extraData.setNode(xspObject);

    	_dn = dataNode;
    }
    
	protected void fillClientArea(Composite parent) {
			
		// The binding is attached before createStylingClassContents runs, so it is already on the
		// parent when the FormatPanel is built inside it.
		parent.setData("com.ibm.commons.ui.datanode",new DataNodeBinding(_dn)); //$NON-NLS-1$
			
		//Support the Domino Designer related data
		DCUtils.initCompositeEditorOptions(parent, new XFacesCompositeEditorOptions(_extraData.getNode()));

		parent.setLayoutData(SWTLayoutUtils.createGDFill());
		createStylingClassContents(parent);
		
		// The minimum size is taken after the contents exist, so the resizable shell can't be
		// shrunk below the size the filled layout first asked for.
		getShell().setMinimumSize(getInitialSize());
	}

	protected boolean performDialogOperation(IProgressMonitor monitor) {
		
		// Do nothing progress bar is not displayed
		return true;
	}

	protected boolean needsProgressMonitor() {
		return false;
	}

	private void createStylingClassContents(Composite parent) {
		parent.setLayoutData(SWTLayoutUtils.createGDFill());
		
		parent.setLayout(new GridLayout(1, false));
		FormatPanel formatPanel = new FormatPanel(parent, SWT.NONE, attribute);
		formatPanel.setExtraData(_extraData);
		formatPanel.createPanel();		
	}
	
	public String getValue() {
		String value = null;
		// If reading throws, value stays null and null is returned; if only the clear throws, the
		// value already read is still returned. Either failure is logged when error logging is on.
		try {
			// Get the attribute value
			value = _dn.getValue(attribute);
			// Clear the attribute value on the node
			_dn.setValue(attribute, null, null);
		} catch (NodeException e) {
			if(DesignerLoggerAdapter.XPAGES_LOG.isErrorEnabled()) {
				DesignerLoggerAdapter.XPAGES_LOG.errorp(this, "getValue", e, ResourceHandler.getLoggingString("err.StyleClassEditorDialog.FailedtogetthevalueforstyleClassa")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return value;
	}
    protected String getDialogTitle() {
        return ResourceHandler.getString("StyleClassEditorDialog.StyleClassEditor"); //$NON-NLS-1$
    }
}
