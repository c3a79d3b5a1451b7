/*
 * Dialog that adds, or keeps editing, one page resource defined by a FacesDefinition:
 * fillClientArea builds a property tree over a DOM element for the definition's tag,
 * validateDialog blocks confirmation while a required attribute is empty, and
 * performDialogOperation registers the definition as a project dependency, declares the namespace
 * and hands the element to the root model. The element lives in the newNode field, shared by all
 * three steps, so fillClientArea must run before either of the others. Once added, the element
 * model is remembered, and a later fillClientArea edits it again instead of creating another.
 */
package com.ibm.designer.ide.xsp.components.internal.dialogs;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.xsp.internal.controls.XFacesPropertyTree;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.domino.xsp.registry.DefinitionDesignerExtension;
import com.ibm.designer.domino.xsp.registry.DesignerExtensionUtil;
import com.ibm.designer.domino.xsp.utils.DataNodeUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.models.GenericResourceModel;
import com.ibm.designer.ide.xsp.components.internal.models.GenericResourceRootModel;
import com.ibm.xsp.registry.FacesDefinition;

import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class GenericAddResourceDialog extends AbstractAddPageResourceDialog {

	/**
	 * Element being edited; it is created unattached in the page document and only reaches the
	 * model in performDialogOperation.
	 */
	private Element newNode = null;
	
	private FacesDefinition def = null;
	
	public GenericAddResourceDialog(Shell shell, GenericResourceRootModel resourceModel, FacesDefinition def) {
		super(shell, resourceModel);
		this.def = def;
	}

	@Override
	public String getMessage() {
		return ResourceHandler.getString("GenericAddResourceDialog.Enterthevaluesofthepropertiesyouw"); //$NON-NLS-1$
	}

	@Override
	protected void fillClientArea(Composite comp) {
		XFacesPropertyTree tree = new XFacesPropertyTree(comp,SWT.BORDER);
		// Ties the tree to whichever editor is active in the workbench when the dialog opens.
		tree.setWorkBenchPart(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor());
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,true,1,1));
		tree.setListensToDataNode(false);
		ElementModel newElementModel = this.getNewElementModel();
		// Reset first so a stale element from an earlier pass is not reused when no model has been
		// recorded.
		this.newNode = null;
		if(newElementModel!=null) {
			// A model stored by an earlier performDialogOperation is edited in place rather than
			// duplicated.
			this.newNode = newElementModel.getElement();
		}
		if(this.newNode ==null) {
			// create a new one
			Element root = getRoot().getElement();
			String prefix=def.getFile().getDefaultPrefix();
			// Falls back to "ns" when the definition file declares no default prefix.
			if(prefix==null) prefix="ns"; //$NON-NLS-1$
			String prefixCalculated=calculatePrefix(root.getOwnerDocument(), prefix, def.getNamespaceUri());
			String qName=FormModelUtil.createQualifiedTagName(prefixCalculated,def.getTagName());
			// createElementNS only builds the node in the page's document; it is not inserted
			// anywhere here.
			newNode = root.getOwnerDocument().createElementNS(def.getNamespaceUri(),qName);
		}
		tree.initInstance(DataNodeUtils.getXFacesDomLoader(((GenericResourceRootModel)this.getRoot()).getProject(),new DataNode(),newNode),newNode);
		tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				// Any edit in the tree marks the dialog dirty.
				setDirty(true);
			}
		});
		// Cleared last so that building the tree does not count as a user change.
		this.setDirty(false);
	}

    /**
     * Finds a prefix for the namespace that does not clash with an existing
     * namespace declaration on the view node.
     * 
     * @param doc the document
     * @param prefix preferred prefix
     * @param newUri the namespace URI
     * @return the prefix to use, or null if the prefix or the URI is null
     */
	private String calculatePrefix(Document doc, String prefix, String newUri) {
		
		// Starts from the preferred prefix. When the URI already has a prefix in the document,
		// that preferred prefix is returned unchanged; otherwise _1, _2 and so on are appended
		// until the view node has no attribute with the built name, so if attributes for xc and
		// xc_1 exist, xc_2 is returned.
		if (prefix==null || newUri==null) return null;
		
        String oldPrefix = FormModelUtil.getNamespacePrefix(doc, newUri);
        String result = prefix;
        if (oldPrefix == null) {
	        int count = 1;
	        Element root = FormModelUtil.getViewNode(doc);
	        String key = FormModelUtil.createNamespacePrefix(prefix);
	        NamedNodeMap attrs = root.getAttributes();
	        while (attrs.getNamedItem(key)!= null) {
	            result = prefix+"_"+count;  //$NON-NLS-1$
	            count++;
	            key = FormModelUtil.createNamespacePrefix(result);
	        }
        }
		return result;		
	}

	@Override
	protected boolean performDialogOperation(IProgressMonitor monitor) {
	    // we use the prefix that is associated with the definition file
	    // We however keep the current logic in case no default prefix
	    // is defined yet
	    String prefix=def.getFile().getDefaultPrefix();
	    if(prefix==null) prefix="ns"; //$NON-NLS-1$
		// Declares the namespace with the definition file's prefix or "ns", not the one
		// calculatePrefix picked for the tag name. The element is added only when the definition
		// is found and the dependency recorded, yet the method reports success in both cases.
		boolean bReturn=FormModelUtil.findGlobalDefAndAddDependency(def.getNamespaceUri(),def.getTagName(),(DesignerProject)((GenericResourceRootModel)this.getRoot()).getProject());
		if(bReturn) {
		    FormModelUtil.ensureNamespaceDeclaration(newNode.getOwnerDocument(), newNode.getNamespaceURI(), prefix);
			GenericResourceModel newModel = new GenericResourceModel(newNode);
			((GenericResourceRootModel)this.getRoot()).addElement(newModel);
			// Remembered so a later fillClientArea reuses this element instead of creating a new
			// one.
			this.setNewElementModel(newModel);
		}
		return true;
	}

	@Override
	protected String getDialogTitle() {
		// Falls back to the raw tag name when the definition has no designer extension to supply a
		// display name.
		String displayName = def.getTagName();
		DefinitionDesignerExtension ext = (DefinitionDesignerExtension)DesignerExtensionUtil.getDefinitionExtension(def);
		if(ext!=null) {
			displayName=ext.getDisplayName();
		}
		return StringUtil.format(ResourceHandler.getString("GenericAddResourceDialog.Add0topage"),displayName); //$NON-NLS-1$
	}

	@Override
	protected void validateDialog() {
		// report the first required property that has no value
		Iterator<String> it=def.getPropertyNames().iterator();
		// Stops at the first empty required attribute, so only one message is shown at a time;
		// super.validateDialog runs only when every required property has a value.
		while(it.hasNext()) {
			String name=it.next();
			if(def.getProperty(name).isRequired()) {
				String value=DOMUtil.getAttributeValue(newNode, name);
				if(StringUtil.isEmpty(value)) {
					super.invalidateDialog(StringUtil.format(ResourceHandler.getString("GenericAddResourceDialog.0isarequiredpropertyItsvaluecanno"),name)); //$NON-NLS-1$
					return ;
				}
			}
		}
		super.validateDialog();
	}

}
