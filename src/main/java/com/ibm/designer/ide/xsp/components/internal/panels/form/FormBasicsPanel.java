/*
 * Builds the Basics property panel, which runs in one of two modes chosen once in the constructor.
 * When the editor has a custom control config document, the panel edits that control's metadata;
 * otherwise it edits an XPage. In XPage mode every field is a computed field added to the bound
 * data node, reading the design element's name and description and the page's success and failure
 * navigation rules. In custom control mode the data node is bound to a bean over the config
 * document, and the icon browse buttons copy images into the project and refresh the palette icon
 * registry. A RegistryUpdater stored in the active editor re-registers palette icons on save, and
 * dispose takes it out again.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.form;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.LoaderRegistry;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.iloader.node.loaders.JavaBeanLoader;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.iloader.node.validators.UriValidator;
import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.data.controls.DCCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;
import com.ibm.commons.swt.dialog.LWPDMessageDialog;
import com.ibm.commons.swt.util.EclipseUtils;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DesignElementLookup;
import com.ibm.designer.domino.ide.resources.util.XPagesNavigationRulePrepender;
import com.ibm.designer.domino.ide.resources.util.XPagesNavigationRulesLookup;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.internal.editors.ImagePickerEditor;
import com.ibm.designer.domino.xsp.model.ISaveableModel;
import com.ibm.designer.domino.xsp.registry.DefinitionDesignerExtension;
import com.ibm.designer.domino.xsp.registry.DesignerExtension;
import com.ibm.designer.domino.xsp.registry.DesignerExtensionUtil;
import com.ibm.designer.domino.xsp.resolver.DesignIconPathResolver;
import com.ibm.designer.domino.xsp.util.XSPIconRegistry;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.XspConfigBasicBean;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;
import com.ibm.designer.prj.resources.commons.IDesignElement;
import com.ibm.xsp.registry.FacesCompositeComponentDefinition;
import com.ibm.xsp.registry.FacesDefinition;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FormBasicsPanel extends XSPBasicsPanel {
	private static final int DESCRIPTION_HEIGHT_LINES = 4;
    /**
     * One filter entry holding four semicolon-separated patterns; it pairs by index with the
     * single entry in _filterNames, so the two arrays must keep the same length.
     */
    private static final String[] _filterExtensions = new String[] {"*.gif; *.bmp; *.jpeg; *.jpg"};
	private static final String[] _filterNames = new String[] {ResourceHandler.getString("FormBasicsPanel.Imagesgifbmpjpegjpg")};
	/**
	 * Non-null only in custom control mode; every later branch between the two layouts tests this
	 * field.
	 */
	private Document _xspConfigDocument;
	
	/**
	 * Key under which the RegistryUpdater is stored in the editor; dispose must remove it with the
	 * same key.
	 */
	private static final String CC_SAVE_MODEL = "cc.save.model";
	
	private static final String LABEL_NEXT_FAIL = ResourceHandler.getString("FormBasicsPanel.Nextpagenifupdatefails");
	private static final String LABEL_NEXT_SUCCESS = ResourceHandler.getString("FormBasicsPanel.NextPagensuccessfulupdate");
	private static final String LABEL_WIN_BEHVR = ResourceHandler.getString("FormBasicsPanel.Windowbehaviorfornavigationnandli");
	private static final String LABEL_COMBOBOX_WIN_BEHVR1 = ResourceHandler.getString("FormBasicsPanel.Useapplicationdefault");
	private static final String LABEL_COMBOBOX_WIN_BEHVR2 = ResourceHandler.getString("FormBasicsPanel.Openinsamewindowandtab");
	private static final String LABEL_COMBOBOX_WIN_BEHVR3 = ResourceHandler.getString("FormBasicsPanel.Opennewwindowortabperclientprefer");
	/**
	 * Parallel to ATTRIB_LABELS by index: the empty string stands for the application default,
	 * "_self" for the same window and "_blank" for a new window or tab.
	 */
	private String[] ATTRIB_VALS   = { "",         "_self",       "_blank"   };
	private String[] ATTRIB_LABELS = { LABEL_COMBOBOX_WIN_BEHVR1, LABEL_COMBOBOX_WIN_BEHVR2, LABEL_COMBOBOX_WIN_BEHVR3 };
	

	
	private Label _categoryLabel;
    private DCText _categoryText;
    private DCText _smallIconText;
    private Button _smallIconButton;
    private DCText _largeIconText;
    private Button _largeIconButton;
    
    
    /**
     * Set only in custom control mode; dispose uses it to decide whether the editor model has to
     * be removed.
     */
    private ISaveableModel _customControlModel = null;

	public FormBasicsPanel(Composite parent, int style) {
		super(parent, style);
		
		// Ties this panel's cleanup to the parent, so the save model leaves the editor even when
		// only the parent is disposed explicitly.
		parent.addDisposeListener( new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				dispose();
            }
		});
	    
	    // A custom control config document means this panel edits a custom control, otherwise an XPage
        _xspConfigDocument = EditorUtils.getXspConfigDocument(null);
        if (_xspConfigDocument != null){
            UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.panelsEditingCustomControlCCTab");
            // The updater is kept in the active editor so its save runs with the editor's save; it
            // reads _xspConfigDocument, so it is created only after that field is set.
            _customControlModel = new RegistryUpdater();
            EditorUtils.addModelToEditor(EditorUtils.getActiveEditor(), CC_SAVE_MODEL, _customControlModel);
        } else
            UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.panelsXPageTab");
    }
	

	protected void createLeftContents(final Composite parent) {
	    if (_xspConfigDocument != null){
	        createCcLeftContents(parent);
	    } else {
	        createPageContents(parent);
	    }
	}
	
	private static final String NAME         = "name";
	private static final String DESC         = "desc";
	private static final String SUCCESS_PAGE = "successPage";
	private static final String FAILURE_PAGE = "failurePage";
	private static final String PAGE_TITLE   = "pageTitle";
	private static final String PAGE_ICON    = "pageIcon";
	
	/**
	 * Must run before the XPage controls are created, because those controls bind by name to the
	 * computed fields added here. The design element is looked up once and captured by the
	 * anonymous fields, so a null element gives null values and ignored writes.
	 */
	private void initComputedFields(){
		DataNode dataNode = DCUtils.findDataNodeBinding(this, true).getDataNode();
		
		final IDesignElement designElement = 
			getExtraData().getWorkbenchPart().getAdapter(IDesignElement.class);
		
		// The name is only ever read: setValue does nothing, so edits to this field never reach
		// the design element.
		dataNode.addComputedField(new DataNode.ComputedField(NAME, 0) {
			public String getValue(Object currentRow) throws NodeException {
				return designElement != null ? designElement.getName() : null;
			}
			public void setValue(Object currentRow, String value, DataChangeNotifier dataChangeNotifier) throws NodeException {
			}
			public boolean shouldRecompute(Object currentRow, Object currentObj, int indexRow, IMember member, int indexElement) {
				return false; // Design Element so nothing will change in the document
			}

			public boolean isReadOnly() {
				return false;
			}
		});
		
		// The description is read from and written to the design element's "description" property
		// rather than the page document.
		dataNode.addComputedField(new DataNode.ComputedField(DESC, 0) {
			public String getValue(Object currentRow) throws NodeException {
				return designElement != null ? designElement.getProperty("description") : null;
			}
			public void setValue(Object currentRow, String value, DataChangeNotifier dataChangeNotifier) throws NodeException {
				if (designElement!=null) designElement.setProperty("description", value);
			}
			public boolean shouldRecompute(Object currentRow, Object currentObj, int indexRow, IMember member, int indexElement) {
				return false; // Design Element so nothing will change in the document
			}

			public boolean isReadOnly() {
				return false;
			}
		});
		
		
		// The two rules differ only in the navigation rule attribute they match; both expose that
		// rule's viewId as a plain string field.
		dataNode.addComputedField(new NavigationRuleComputedField("xsp-success", SUCCESS_PAGE));
		dataNode.addComputedField(new NavigationRuleComputedField("xsp-failure", FAILURE_PAGE));
		
	}
	/**
	 * Left side of the panel
	 * @param parent
	 */
	protected void createPageContents(final Composite parent){
		// Computed fields are added first so that the NAME, SUCCESS_PAGE and FAILURE_PAGE controls
		// below find their bindings.
		initComputedFields();
		
		createLabel(ResourceHandler.getString("FormBasicsPanel.Name"), null, getLabelToolTipText("name")); //$NON-NLS-1$ 
		createDCLabel(NAME, createControlGDFill(1));
		createLabel(LABEL_NEXT_SUCCESS, null, getLabelToolTipText(SUCCESS_PAGE)); 
		// Success and failure combos each get their own lookup instance, both listing the
		// project's pages through the navigation rule prepender.
		createComboComputed(SUCCESS_PAGE, getPageLookup(), createControlGDFill(1), false, false);
		createLabel(LABEL_NEXT_FAIL, null, getLabelToolTipText(FAILURE_PAGE)); 
		createComboComputed(FAILURE_PAGE, getPageLookup(), createControlGDFill(1), false, false);
		createLabel(LABEL_WIN_BEHVR, null, getLabelToolTipText("defaultLinkTarget")); 
		// Bound to "defaultLinkTarget" directly, not to a computed field; the chosen label is
		// stored as its ATTRIB_VALS value, for example the third label stores "_blank".
		createComboComputed("defaultLinkTarget", getWinBehaveLookup(), createControlGDFill(1), false, true);
		
		if( hasBidi() ) {
			createBidi();		
		}
	}
	
    /**
     * A new lookup is built on each call from the two parallel arrays.
     */
    protected StringLookup getWinBehaveLookup() {
        StringLookup windowLookup = new StringLookup(ATTRIB_VALS,ATTRIB_LABELS);
        return windowLookup;
    }
	
	private DesignElementLookup getPageLookup() {
		return new XPagesNavigationRulesLookup((IDominoDesignerProject)getExtraData().getDesignerProject(), new XPagesNavigationRulePrepender () );
	}
	
	/**
	 * In XPage mode the right side is left entirely to the superclass.
	 */
	protected void createRightContents(final Composite parent) {
		if (_xspConfigDocument != null){
		    createCcRightContents(parent);
		} else {
		    super.createRightContents(parent);
		}
	}

	
	protected boolean hasGroupBox(){
		return true;
	}
	
	protected void createGroupBoxContents(final Group group){
		createLabel(ResourceHandler.getString("FormBasicsPanel.Pagetitle"), null, getLabelToolTipText(PAGE_TITLE)); //$NON-NLS-1$ 
		GridData gd = createControlGDFill(1);
		// The page title gets the wider hint; the icon field below keeps the default fill width.
		gd.widthHint = getControlBigWidthHint();
		DCCompositeText dcText = createDCTextComputed(PAGE_TITLE, gd);
		
		createLabel(ResourceHandler.getString("FormBasicsPanel.Pageicon"), null, getLabelToolTipText(PAGE_ICON)); //$NON-NLS-1$ 
		dcText = createDCTextComputed(PAGE_ICON, createControlGDFill(1));
		// The page icon text gets an image picker as its property editor; initPropertyEditor then
		// ties that editor to the PAGE_ICON field.
		ImagePickerEditor ipe = new ImagePickerEditor();
		dcText.setPropertyEditor(ipe);
		initPropertyEditor(ipe,PAGE_ICON);
	}	
	/**
	 * Returns null when the dialog is cancelled, the user declines an overwrite, or copying fails;
	 * otherwise it returns a project-relative path. For example, picking logo.gif from a folder
	 * outside the project copies it to icons/logo.gif in the project and makes the path relative
	 * from that copy.
	 */
	private  String handleBrowseButtonPress() {
		String filePath = null;
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		String lastDir = UIUtils.getLastImageDirectory();
		// With no remembered image folder, the dialog starts at the workspace root location.
		if (StringUtil.isEmpty(lastDir)){
	        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
	        lastDir = root.getLocation().toString();
		}
		dialog.setFilterPath(lastDir);
		dialog.setFilterExtensions(_filterExtensions);
		dialog.setFilterNames(_filterNames);
		filePath = dialog.open();
		if (filePath!=null){
			IPath rawPath = Path.fromOSString(filePath);
			// The parent folder of the chosen file is remembered, so the next browse starts there.
			IPath rawDirPath = rawPath.removeLastSegments(1);
			String dirPath = rawDirPath.toString();
			UIUtils.setLastImageDirectory(dirPath);
			// Make the path relative to local filesystem
			IProject project = getExtraData().getDesignerProject().getProject();
			// Files already inside the project are used where they are; only outside files are
			// copied.
			if(!EclipseUtils.existsInProject(project, null, rawPath)) {
				// The image is not here, so a file copy into the project is needed
				ensureFolderExists(project, "icons");
				IFolder folder = project.getFolder("icons");
				IFile destFile = folder.getFile(rawPath.lastSegment());
				try {
					FileInputStream input = new FileInputStream(filePath);
					// An existing file of the same name is overwritten only after the user agrees.
					if(destFile.exists()) {
						String template = ResourceHandler.getString("FormBasicsPanel.Attemptingtocopy0tothiscomponents");
						if(LWPDMessageDialog.openQuestion(_smallIconButton.getShell(), ProductUtil.getProductShortName(), StringUtil.format(template,new Object[] {rawPath.lastSegment()}))) {
							destFile.setContents(input, 0, null);
						} else {
							// On refusal the stream is closed and null is returned, so the caller
							// leaves the icon text unchanged.
							try {
								input.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							return null;
						}
					} else {
						// The false flag means create does not force through a resource that is
						// out of sync with the file system.
						destFile.create(input, false, null);
					}
					String template = ResourceHandler.getString("FormBasicsPanel.0hasbeencopiedintothiscomponentsi");
					LWPDMessageDialog.openInformation(_smallIconButton.getShell(), ProductUtil.getProductShortName(), StringUtil.format(template,new Object[] {rawPath.lastSegment()}));
					// The path now points at the copy inside the project, so the relative path
					// below is computed from the project's own file.
					rawPath = new Path(destFile.getLocationURI().getPath());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return null;
				} catch (CoreException e) {
					e.printStackTrace();
					return null;
				}
			}
			// Reached both for files that were already in the project and for fresh copies.
			filePath = EclipseUtils.makeProjectRelative(project, rawPath);
		}
		return filePath;
	}
	
	/**
	 * Returns early when the folder exists; a failing create is only printed, so callers still go
	 * on to use the folder.
	 */
	private void ensureFolderExists(IProject project, String folderName) {
		IFolder folder = project.getFolder(folderName);
		if(folder.exists()) {
			return;
		}
		try {
			// Not forced, and created as a local resource.
			folder.create(false, true, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * A DCPanel is used only in custom control mode, which is when initDataNode is given a panel
	 * to bind.
	 */
	protected boolean useDCPanel() {
	    if (_xspConfigDocument != null){
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Binds the panel's data node to a single-row collection holding one bean over the config
	 * document, with the class definition loaded from the bean's class. A failure to load the
	 * class definition is only printed, leaving the node without a class definition.
	 */
	public void initDataNode(DCPanel panel) {
		// Sets the datanode for binding
		DataNode dataNode = panel.getDataNode();
		// The bean wraps _xspConfigDocument, so it assumes custom control mode, where that field
		// is non-null.
		XspConfigBasicBean bean = new XspConfigBasicBean(_xspConfigDocument);
		
		JavaBeanLoader loader = new JavaBeanLoader("");
		LoaderRegistry.getInstance().register(loader);
		dataNode.setDataProvider(new SingleCollection(bean));
		dataNode.setDataChangeNotifier(new DataChangeNotifier());
		try {
			dataNode.setClassDef( loader.loadNativeClass(bean.getClass()) );
		} catch (NodeException ne) {
			ne.printStackTrace();
		}
	}
	
	
    // left site for custom control
    private void createCcLeftContents(final Composite parent){
        // Both left and right sides call initDataNode; each call installs a fresh bean over the
        // same config document.
        if(parent instanceof DCPanel) initDataNode((DCPanel)parent);
        createLabel(ResourceHandler.getString("FormBasicsPanel.Name.1"), null, getLabelToolTipText("compositeName")); //$NON-NLS-1$ //$NON-NLS-2$
        createDCLabel("compositeName", createControlGDDefWidth(1));

        GridData gdLabelDesc = new GridData();
        gdLabelDesc.verticalAlignment = SWT.TOP;
        createLabel(ResourceHandler.getString("FormBasicsPanel.Description"), gdLabelDesc, getLabelToolTipText("description")); //$NON-NLS-1$
        createMultiLineText("description", createControlGDDefWidth(1), DESCRIPTION_HEIGHT_LINES);

        createLabel(ResourceHandler.getString("FormBasicsPanel.NamespaceURI"), null, getLabelToolTipText("namespaceUri")); //$NON-NLS-1$
        // Namespace URI input is checked with the shared URI validator before it is accepted.
        createDCText("namespaceUri", createControlGDFill(1)).setValidator(UriValidator.instance);
        
        createLabel(ResourceHandler.getString("FormBasicsPanel.Defaultprefix"), null, getLabelToolTipText("defaultPrefix")); //$NON-NLS-1$
        // The default prefix must pass the name validator inherited from the base panel.
        createDCText("defaultPrefix", createControlGDFill(1)).setValidator(getNameValidator());
    }
    
    // right site for custom controls
    private void createCcRightContents(final Composite parent){
        if(parent instanceof DCPanel) initDataNode((DCPanel)parent);

        // Three columns: a label, a text field, and a browse button for the icon rows; the
        // category text spans the last two.
        parent.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(3));

        GridData gdCheckBox = createControlGDNoWidth(3);
        gdCheckBox.horizontalIndent = 0;
        // The palette flag is stored as the strings "true" and "false".
        DCCheckbox checkboxpalette = createDCCheckBox("displayInPalette", Boolean.TRUE.toString(), Boolean.FALSE.toString(), ResourceHandler.getString("FormBasicsPanel.AddtoUIControlspalette"), gdCheckBox); //$NON-NLS-1$
        // Both selection callbacks go to the same handler, so keyboard default selection and
        // clicks enable the category alike.
        checkboxpalette.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent event) {
                handleCheckboxSelection(event);
            }

            public void widgetDefaultSelected(SelectionEvent event) {
                handleCheckboxSelection(event);
            }
        });
        
        final GridData gdExtraIndent = createExtraIndentGD(1);
        _categoryLabel = createLabel(ResourceHandler.getString("FormBasicsPanel.Category"), gdExtraIndent, getLabelToolTipText("paletteCategory")); //$NON-NLS-1$
        GridData gdControlCategory = createControlGDDefWidth(2);
        // Indents the category control by 20 pixels, as the icon fields are indented below.
        gdControlCategory.horizontalIndent = 20;
        _categoryText = createDCText("paletteCategory", gdControlCategory);
        
        final Image imageIconBrowse;
        // A high-contrast variant of the browse image is chosen for accessibility mode; both
        // buttons share this image.
        if(SWTACCUtils.isHighContrast()) {
        	imageIconBrowse = CompositeEditor.IMG_BROWSEBUTTON_HC.getImage();
        } else {
        	imageIconBrowse = CompositeEditor.IMG_BROWSEBUTTON.getImage();
        }
        
        final GridData gdExtraIndent2 = createExtraIndentGD(1);
        createLabel(ResourceHandler.getString("FormBasicsPanel.Smallicon"), gdExtraIndent2, getLabelToolTipText("smallIcon")); //$NON-NLS-1$
        GridData gdSmallIcon = createControlGDDefWidth(1);
        gdSmallIcon.horizontalIndent = 20;
        _smallIconText = createDCText("smallIcon", gdSmallIcon);
        
        _smallIconButton = new Button(parent, SWT.PUSH | SWT.CENTER);
        SWTACCUtils.setToolTipAndAccessibleName(_smallIconButton,
				ResourceHandler.getString("FormBasicsPanel.Browse"));
        _smallIconButton.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e) {
        		// After the text is set, the small icon is re-registered from the control
        		// definition's extension so the palette shows the new image. Every lookup step is
        		// null-checked and silently skipped when missing.
        		String filePath = FormBasicsPanel.this.handleBrowseButtonPress();
        		if (filePath!=null) {
        			FormBasicsPanel.this._smallIconText.setText(filePath);
        			if (getExtraData() != null) {
						IDominoDesignerProject project = (IDominoDesignerProject) getExtraData().getDesignerProject();
						if (project != null){
							// uses for updating UI components palette
							FacesCompositeComponentDefinition def = FormModelUtil.getCustomControlDef(getExtraData().getNode(), project);
							if (def != null){
								DefinitionDesignerExtension ext = DesignerExtensionUtil.getDefinitionExtension(def);
								if (ext != null && ext.getIcon() != null) {
								    // The small icon URL comes from the definition's designer
								    // extension, not from the text just entered.
								    ImageDescriptor imageDesc = ImageDescriptor.createFromURL(ext.getIcon().getSmallIconUrl());
								    if (imageDesc != null)
				  	    	            XSPIconRegistry.getInstance().registerSmallIcon(new XPagesKey(def.getNamespaceUri(), def.getTagName()), imageDesc);
								}
							}
				        }
				    }
				}
			}
		});
        _smallIconButton.setImage(imageIconBrowse);
        
        final GridData gdExtraIndent3 = createExtraIndentGD(1);
        createLabel(ResourceHandler.getString("FormBasicsPanel.Largeicon"), gdExtraIndent3, getLabelToolTipText("largeIcon")); //$NON-NLS-1$
        GridData gdLargeIcon = createControlGDDefWidth(1);
        gdLargeIcon.horizontalIndent = 20;
        _largeIconText = createDCText("largeIcon", gdLargeIcon);
        // Mirrors the small icon row; only the URL getter and the registry method differ.
        _largeIconButton = new Button(parent, SWT.PUSH | SWT.CENTER);
        _largeIconButton.setImage(imageIconBrowse);
        SWTACCUtils.setToolTipAndAccessibleName(_largeIconButton,
				ResourceHandler.getString("FormBasicsPanel.Browse.1"));
        
        _largeIconButton.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e) {
        		String filePath = FormBasicsPanel.this.handleBrowseButtonPress();
        		if (filePath!=null) {
        			FormBasicsPanel.this._largeIconText.setText(filePath);
        			if (getExtraData() != null) {
						IDominoDesignerProject project = (IDominoDesignerProject) getExtraData().getDesignerProject();
						if (project != null){
							// uses for updating UI components palette
							FacesCompositeComponentDefinition def = FormModelUtil.getCustomControlDef(getExtraData().getNode(), project);
							if (def != null){
								DefinitionDesignerExtension ext = DesignerExtensionUtil.getDefinitionExtension(def);
								if (ext != null && ext.getIcon() != null) {
								    // Uses the large icon URL and registers it with
								    // registerLargeIcon under the same namespace and tag key.
								    ImageDescriptor imageDesc = ImageDescriptor.createFromURL(ext.getIcon().getLargeIconUrl());
								    if (imageDesc != null)
				  	    	            XSPIconRegistry.getInstance().registerLargeIcon(new XPagesKey(def.getNamespaceUri(), def.getTagName()), imageDesc);
								}
							}
				        }
						
				    }
        		}
        	}
        });

        // The checkbox listener only fires on change, so the initial enabled state is set here
        // from the loaded value.
        setPaletteGroupEnabled(checkboxpalette.getSelection());
    }
    
    /**
     * The event source is cast to DCCheckbox, which holds because this handler is only attached to
     * the palette checkbox.
     */
    private void handleCheckboxSelection(SelectionEvent event) {
        DCCheckbox checkBox = (DCCheckbox)event.getSource();
        boolean visible = checkBox.getSelection();
        setPaletteGroupEnabled(visible);
    }

    protected boolean hasStyle() {
        return false;
    }  
    
    /**
     * Only the category label and text are toggled; the icon fields and buttons stay enabled
     * whatever the checkbox says.
     */
    private void setPaletteGroupEnabled(boolean value) {
        Control[] paletteControls = { _categoryLabel, _categoryText };
        for (int i=0; i<paletteControls.length; i++) {
        	paletteControls[i].setEnabled(value);
        }
    }
	
	/**
	 * A field for the panel fields that are backed by xsp navigation rule elements.
	 * The navRuleAttrName parameter identifies the navigation rule,
	 * the fieldName parameter is the name of this field.
	 */
	class NavigationRuleComputedField extends DataNode.ComputedField {
		/**
		 * Matches the navigation rule in the page document, for example "xsp-success".
		 */
		private String navRuleAttrName;
		
		public NavigationRuleComputedField(String navRuleAttrName, String fieldName){
			super(fieldName, 0);
			this.navRuleAttrName = navRuleAttrName;
		}
		/**
		 * Reads the rule's viewId attribute; with no matching rule the field is null.
		 */
		public String getValue(Object currentRow) throws NodeException {
			Element el = FormModelUtil.getNavigationRule(getExtraData().getDocument(), navRuleAttrName);
			if (el!=null) return el.getAttribute("viewId"); 
			return null;
		}

		public void setValue(Object currentRow, String value,
				DataChangeNotifier dataChangeNotifier) throws NodeException {
			// An empty or null value removes the rule instead of storing an empty viewId.
			if (StringUtil.isEmpty(value)) {
				FormModelUtil.removeNavigationRule(getExtraData().getDocument(), navRuleAttrName);
			}
			else {
				Element el = FormModelUtil.getNavigationRule(getExtraData().getDocument(), navRuleAttrName);
				// A missing rule is added with the value; an existing one only has its viewId
				// replaced.
				if (el==null) FormModelUtil.addNavigationRule(getExtraData().getDocument(), navRuleAttrName, value);
				else el.setAttribute("viewId", value);
			}
			// Firing a change on the "navigationRules" member lets other bindings on that member
			// refresh after the document was edited directly.
			DataNode dataNode = FormBasicsPanel.this.getDataNode();
			IMember member = dataNode.getMember("navigationRules");
			dataNode.notifyValueChanged(dataNode.getCurrentRow(), dataNode.getCurrentObject(), member, null);
		}

		public boolean shouldRecompute(Object currentRow, Object currentObj,
				int indexRow, IMember member, int indexElement) {
			// Recomputes only when a member named viewId or outcome changes, compared
			// case-insensitively.
			if (member!=null && ("viewId".equalsIgnoreCase(member.getName()) || "outcome".equalsIgnoreCase(member.getName()) ) ){
		    	return true;
		    }
			return false;
		}
		public boolean isReadOnly() {
			return false;
		}
	}
	
	/**
	 * Removes the custom control save model from the active editor
	 */
	public void dispose() {
	    // Only custom control mode stored a model, so only then is it removed.
	    if (_customControlModel != null)
	        EditorUtils.removeModelFromEditor(EditorUtils.getActiveEditor(), CC_SAVE_MODEL);
	    // The guard lets this run from the parent's dispose listener without disposing an already
	    // disposed panel a second time.
	    if (!isDisposed())
	        super.dispose();
	}
	
	/**
	 * Editor save hook for custom control mode: it saves the config model, then re-registers the
	 * control's palette icons from the project's faces registry.
	 */
	private class RegistryUpdater implements ISaveableModel {
        public void save(IProgressMonitor monitor) {
            if (_xspConfigDocument != null){
                // The config document's own save model runs first, and a missing model is skipped;
                // the icon update below reads the in-memory document.
                final ISaveableModel xspConfigSaveModel = EditorUtils.getXspConfigSaveModel(null);
                if (xspConfigSaveModel != null)
                    xspConfigSaveModel.save(monitor);
                
                XspConfigBasicBean ccBean = new XspConfigBasicBean(_xspConfigDocument);
                String ns = ccBean.getNamespaceUri();
                String name = ccBean.getCompositeName();

                // Both namespace and composite name are needed to find the definition; either
                // being empty skips the icon update.
                if (StringUtil.isNotEmpty(name) && StringUtil.isNotEmpty(ns)){
                    FacesDefinition def = getExtraData().getDesignerProject().getFacesRegistry().findDef(ns, name);
                    
                    if (def != null){
                        DesignerExtension ext = DesignerExtensionUtil.getExtension(def);
                        if (ext != null){
                            
                            XPagesKey key = new XPagesKey(def.getNamespaceUri(), def.getTagName());
                            
                            // With no icon in the extension, both icons are registered as null
                            // under the key and the rest of save is skipped.
                            if (ext.getIcon() == null){
                                XSPIconRegistry.getInstance().registerSmallIcon(key, null);
                                XSPIconRegistry.getInstance().registerLargeIcon(key, null);
                                return;
                            }
                            
                            String smallIconName = ext.getIcon().getSmallIcon();
                            ImageDescriptor smallIconDesc = null;
                            // Only names starting with a slash or backslash are resolved, by
                            // appending them to the project's file system location. For example
                            // "/icons/a.gif" is resolved, while "icons/a.gif" leaves the
                            // descriptor null.
                            if (smallIconName != null && (smallIconName.startsWith("\\") || smallIconName.startsWith("/"))){
    				            smallIconDesc = DesignIconPathResolver.getDesciptorForImageInDb((IDominoDesignerProject)getExtraData().getDesignerProject(),  getExtraData().getDesignerProject().getProject().getLocation().toOSString() + smallIconName);
                            }
                            // Registered even when null, so an icon that no longer resolves
                            // replaces the earlier one.
                            XSPIconRegistry.getInstance().registerSmallIcon(key, smallIconDesc);
                            
                            String largeIconName = ext.getIcon().getLargeIcon();
                            ImageDescriptor largeIconDesc = null;
                            // Same rule as the small icon: only slash or backslash prefixes are
                            // resolved against the project location.
                            if (largeIconName != null && (largeIconName.startsWith("\\") || largeIconName.startsWith("/"))){
    				            largeIconDesc = DesignIconPathResolver.getDesciptorForImageInDb((IDominoDesignerProject)getExtraData().getDesignerProject(),  getExtraData().getDesignerProject().getProject().getLocation().toOSString() + largeIconName);
                            }
                            XSPIconRegistry.getInstance().registerLargeIcon(key, largeIconDesc);
                        }
                    }
                }                
            }
        }

    }
}
