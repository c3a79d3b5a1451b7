/*
 * Attaches a resource bundle to a page: the user types a variable name and picks a properties
 * file, and the dialog adds or edits a bundle entry through a ResourceBundleElementRoot.
 * fillClientArea asks the designer project for design elements under "metamodel.files" whose file
 * extension is "properties". It lists their names and keeps a name-to-element map plus a
 * runtime-path list in the same order. When the base class supplies an existing model, its var and
 * src attributes prefill the form, and oldBundle switches the dialog to edit mode.
 * performDialogOperation maps the selected name back to a runtime path and calls addBundle or
 * editBundle. validateDialog works only after a change, and in add mode it rejects a path or
 * variable name already used on the page.
 */
package com.ibm.designer.ide.xsp.components.internal.dialogs;

import com.ibm.commons.icu.SortOrder;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ui.commons.DesignElementCreationUtil;
import com.ibm.designer.domino.xsp.internal.css.ResourcesElementRoot;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.models.ResourceBundleElement;
import com.ibm.designer.ide.xsp.components.internal.models.ResourceBundleElementRoot;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.designer.prj.resources.commons.IDesignElementFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;

public class AddResourceBundleToPageDialog extends AbstractAddPageResourceDialog {

    private final String TITLE_MSG = ResourceHandler
            .getString("AddResourceBundleToPageDialog.Enterthenameofaresourcebundletoad"); //$NON-NLS-1$

    private CustomText bundleName;
    private List bundles;
    
    private IDesignElement[] propertiesFiles;
    private Map<String, IDesignElement> namesToElementsMap;
    private Element oldBundle;

    public AddResourceBundleToPageDialog(Shell parentShell,
            ResourceBundleElementRoot bundlesElementRoot) {
        super(parentShell, bundlesElementRoot);
    }

    @Override
    protected Control createContents(Composite parent) {
        // The superclass builds the contents first, including the buttons, so OK can then start
        // disabled until validation succeeds.
        Control c = super.createContents(parent);
        disableOk();
        return c;
    }

    /**
     * Leaves propertiesFiles null when the root has no project or the lookup throws;
     * validateDialog then asks for a properties file to be created first.
     */
    private void discoverPropertiesFiles() {
        IDominoDesignerProject project = ((ResourceBundleElementRoot) super.getRoot())
                .getDesignerProject();
        if (project != null) {
            try {
                propertiesFiles = project.getDesignElements(
                        "metamodel.files", //$NON-NLS-1$
                        null, true, new IDesignElementFilter() {
    
                            // Accepts only non-null elements backed by a file whose extension
                            // equals "properties"; an element with no file is rejected.
                            public boolean accept(IDesignElement element) {
                                if (element != null) {
                                    IFile cf = element.getFile();
                                    if (cf != null) {
                                        String ext = cf.getFileExtension();
                                        if (StringUtil.equals(ext, "properties")) { //$NON-NLS-1$
                                            return true;
                                        }
                                    }
                                }
                                return false;
                            }
    
                            public SortOrder getSortOrder() {
                                return null;
                            }
                        });
            } catch (DesignerProjectException e) {
                // The failure is only printed, and the dialog carries on with an empty list.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void fillClientArea(Composite parent) {
        // Reset on every build so that edit mode is entered only when an element model is present.
        oldBundle = null;
        discoverPropertiesFiles();

        Label label = new Label(parent, SWT.NONE);
        label.setText(ResourceHandler
                .getString("AddResourceBundleToPageDialog.Resourcebundlename")); //$NON-NLS-1$
        bundleName = new CustomText(parent, SWT.BORDER, "bundle.name"); //$NON-NLS-1$
        bundleName.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());
        bundles = new List(parent, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        GridData data = SWTLayoutUtils.createGDFill();
        // The list spans both child columns, so it sits below the row holding the label and the
        // name field.
        data.horizontalSpan = getNumberOfChildCols();
        data.heightHint = 150;
        data.widthHint = 150;
        bundles.setLayoutData(data);
        // Entry i of this list is the runtime path of list item i, which lets an existing src
        // value become a selection index: with files A and B at paths pa and pb, src pb selects
        // index 1.
        ArrayList<String> runtimePathList = new ArrayList<String>();
        if ((propertiesFiles != null) && (propertiesFiles.length > 0)) {
            // Keyed by display name; if two files share a name, the map keeps the later one,
            // although both appear in the list.
            namesToElementsMap = new HashMap<String, IDesignElement>();
            for (IDesignElement file : propertiesFiles) {
                String name = file.getName();
                namesToElementsMap.put(name, file);
                bundles.add(name);
                runtimePathList.add(DesignElementCreationUtil
                        .getRuntimePathForDesignElement(file));
            }
            // Preselecting the first file gives add mode a valid selection without any user
            // action.
            bundles.select(0);

            // set this here to turn off dirty mark
            setDirty(false);
        }
        
        // check to see if we are editing or adding a bundle
        ElementModel newModel = getNewElementModel();
        if(newModel != null) {
            oldBundle = newModel.getElement();
            if(oldBundle != null) { // shouldn't be null, but just to be safe
                // update GUI
                String varName = StringUtil.getNonNullString(DOMUtil.getAttributeValue(oldBundle, "var")); //$NON-NLS-1$
                bundleName.setText(varName);
                String runtimePath = DOMUtil.getAttributeValue(oldBundle, "src"); //$NON-NLS-1$
                // If src is empty or matches no discovered file, the first-item selection made
                // above stays.
                if(StringUtil.isNotEmpty(runtimePath) && runtimePathList.contains(runtimePath)) {
                    bundles.select(runtimePathList.indexOf(runtimePath));
                    
                    // set this here to turn off dirty mark
                    setDirty(false);
                }
            }
        }
        
        bundleName.setFocus();

        // Cleared last, so that filling the list and loading an existing bundle do not count as
        // user changes.
        setDirty(false);
    }

    @Override
    protected String getDialogTitle() {
        return ResourceHandler
                .getString("AddResourceBundleToPageDialog.AddResourceBundletoPage"); //$NON-NLS-1$
    }

    @Override
    protected Point getInitialSize() {
        Point p = super.getInitialSize();
        // The initial width is 75 pixels narrower than the size the superclass computes.
        p.x -= 75;
        return p;
    }
    
    public String getMessage() {
		return TITLE_MSG;
	}

    @Override
    protected int getNumberOfChildCols() {
        // Two columns: the name label and text field share one row, and the list spans both.
        return 2;
    }

    @Override
    protected boolean performDialogOperation(IProgressMonitor monitor) {

        String bundleVarName = bundleName.getText();
        String[] selections = bundles.getSelection();
        // Add mode adds one bundle per selected item; the list is SWT.SINGLE, so at most one
        // bundle is added, and with no selection nothing is added but true is still returned.
        if(oldBundle == null) {
            for (String selection : selections) {
                String selectedFilePath = DesignElementCreationUtil
                        .getRuntimePathForDesignElement(namesToElementsMap.get(selection));
                setNewElementModel(((ResourceBundleElementRoot)getRoot()).addBundle(bundleVarName, selectedFilePath));
            }
        } else {
            ResourceBundleElementRoot root = (ResourceBundleElementRoot)getRoot();
            ElementModel oldModel = root.getElementModel(oldBundle);
            // If the root no longer has a model for the stored element, nothing is changed; with
            // no selection the path reaches editBundle as null.
            if(oldModel != null) {
                String selectedFilePath = null;
                if(selections != null && selections.length > 0) {
                    selectedFilePath = DesignElementCreationUtil
                        .getRuntimePathForDesignElement(namesToElementsMap.get(selections[0]));
                }
                setNewElementModel(root.editBundle((ResourceBundleElement)oldModel, bundleVarName, selectedFilePath));
            }
        }
        return true;
    }

    @Override
    public void setRoot(ResourcesElementRoot element) {
        // A root of any other type is ignored, and the previous root stays.
        if (element instanceof ResourceBundleElementRoot) {
            super.setRoot(element);
        }
    }

    @Override
    protected void validateDialog() {
        // Until something changes, validation is skipped, so OK stays disabled from
        // createContents.
        if (!isDirty()) {
            return;
        }
        // An empty variable name invalidates the dialog and also disables OK.
        if (bundleName != null && !bundleName.isDisposed() && StringUtil.isEmpty(bundleName.getText())) {
            super.invalidateDialog(
                    ResourceHandler.getString("AddResourceBundleToPageDialog.Pleaseenteranameforthisresourcebu")); //$NON-NLS-1$
            disableOk();
            return;
        }
        if (getRoot() != null) {
            String selection = null;
            // A selection is used only when exactly one item is chosen; otherwise it stays null
            // and is looked up in the map as null.
            String[] selections = bundles.getSelection();
            if ((selections != null) && (selections.length == 1)) {
                selection = selections[0];
            }
            // only perform these checks if we are not editing a bundle
            // because if we are editing a bundle, then obviously the
            // checks for dup names/paths will get false positives
            if(oldBundle == null) {
                // The root's elements are cast through a raw List so they can be iterated as
                // ElementModel.
                for (ElementModel model : (java.util.List<ElementModel>) (java.util.List) getRoot().getElements()) {
                    if (model.getElement() != null) {
                        // The duplicate-path check runs before the duplicate-name check, so
                        // choosing an already attached file reports that problem even when the
                        // variable name is new.
                        if (namesToElementsMap != null && StringUtil.equals(
                                        DesignElementCreationUtil
                                                .getRuntimePathForDesignElement(namesToElementsMap
                                                        .get(selection)),
                                        FormModelUtil.getAttribute(model.getElement(), "src"))) { //$NON-NLS-1$
                            super
                                    .invalidateDialog(ResourceHandler
                                            .getString("AddResourceBundleToPageDialog.Theselectedresourcebundlehasalrea")); //$NON-NLS-1$
                            disableOk();
                            return;
                        }
                        if (StringUtil.equals(bundleName.getText(), FormModelUtil
                                        .getAttribute(model.getElement(), "var"))) { //$NON-NLS-1$
                            super
                                    .invalidateDialog(ResourceHandler
                                            .getString("AddResourceBundleToPageDialog.Anotherresourcebundleonthepageisu")); //$NON-NLS-1$
                            disableOk();
                            return;
                        }
                    }
                }
            }
        }
        // Checked after the duplicate checks, and unlike them it does not call disableOk.
        if ((propertiesFiles == null) || (propertiesFiles.length < 1)) {
            super.invalidateDialog(ResourceHandler
                    .getString("AddResourceBundleToPageDialog.Apropertiesfileneedstobecreatedbe")); //$NON-NLS-1$
            return;
        }

        super.validateDialog();
    }
    
    @Override
    protected void cancelPressed() {
    	// Clears edit mode so that a reused instance starts by adding.
    	oldBundle = null; // clear out edit model
    	super.cancelPressed();
    }

}
