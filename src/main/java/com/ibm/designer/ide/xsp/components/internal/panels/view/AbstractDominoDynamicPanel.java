/*
 * Builds an SWT panel that ties a data source to an application database and to one of its forms
 * or views, storing the choices on a bound data node. Two radio buttons share a computed "type"
 * field: "current" means the node's databaseName attribute is unset, while the other choice
 * enables a text field whose picker stores the path as "db" or "server!!db". A deferred combo
 * viewer lists the chosen database's forms or views, fed by a server, database and kind triple,
 * and is reloaded whenever databaseName changes. createContents must run first, since it registers
 * the computed field, listeners and viewer that dispose later removes.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.DataChangeListener;
import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.CompositeChildrenListener;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCRadioButton;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;
import com.ibm.commons.swt.data.editors.support.ValueChangedEvent;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;
import com.ibm.commons.swt.data.viewers.DCComboBoxDeferredViewer;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.swt.viewers.AbstractDeferredContentProvider;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.commons.xml.XMLChar;
import com.ibm.designer.domino.application.dialogs.open.OpenApplicationDialog;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizardPage;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.dominoutils.DominoDesignElementContentProvider;
import com.ibm.designer.domino.xsp.internal.editors.ImagePickerEditor;
import com.ibm.designer.domino.xsp.internal.editors.complex.panels.IComplexPanelUpdater;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.UniqueXmlNameValidator;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.listeners.IXPageUpdateListener;
import com.ibm.designer.ide.xsp.components.internal.panels.page.DataPanel;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

/**
 * Subclasses supply the element label and say whether the panel picks a form or a view.
 * Implementing DataChangeListener lets the panel reload the element list when databaseName changes
 * on the bound node.
 */
public abstract class AbstractDominoDynamicPanel extends DynamicPanel implements DataChangeListener, IComplexPanelUpdater {
	private DCCompositeCombo _serverCombo;
	private DCCompositeText _dbNameText;
	private DCComboBoxDeferredViewer _deViewer;
	private DCCompositeCombo _deCombo;
	/**
	 * Set in createContents to "formName" or "viewName"; onValueChanged reads this attribute to
	 * skip reloads while it holds a computed expression.
	 */
	private String attrName = null;
	
	/**
	 * Both radios are bound to the "type" attribute served by ComputedDBField: this one carries
	 * CURRENT and the other carries a single space.
	 */
	DCRadioButton currentDb = null;
	DCRadioButton otherDb = null;
	DesignerProject project = null;
	private AbstractDeferredContentProvider _ddeContentProvider = null;

	/**
	 * Registered on the control's data node before the radios are created, so the "type" binding
	 * resolves through it.
	 */
	private ComputedDBField _radioDS = null;
	private static final String CURRENT = "current";

	private DataNode _controlDataNode = null;
	private Label currentDbNameLabel = null;
    /**
     * Timestamp of the last keystroke in the element combo; the timer in createDSNameArea compares
     * against it to act only once typing pauses.
     */
    private long _currentTime;
	private String _lastViewName;
	
	protected DCCompositeText _nameText = null;

	public abstract String getDesignElementLabel();
	public abstract boolean isFormPanel();
	
	public AbstractDominoDynamicPanel(Composite parent) {
		super(parent);
	}

	/**
	 * Order matters: the data node must be found before initComputedFields, and the radios must
	 * exist before the enablement sync and before getDesignElementLookupInput reads currentDb.
	 */
	public void createContents(Composite parent) {
		if (parent!=null && !parent.isDisposed()){
			// Disposing the parent calls dispose(), which detaches this panel from the data node's
			// change notifier.
			parent.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					dispose();
				}
			});
		}
		project = _data.getDesignerProject();		
		_controlDataNode = DCUtils.findDataNodeBinding(parent, true).getDataNode();

		initComputedFields();
		
		// With the default three right columns, this label spans two of them.
		createLabel(ResourceHandler.getString("AbstractDominoDynamicPanel.Application"), createSpanGD(getNumRightColumns()-1), getLabelToolTipText("databaseName")); // $NON-NLS-1$ //$NON-NLS-2$
		String current = ResourceHandler.getString("AbstractDominoDynamicPanel.Current"); //$NON-NLS-1$
		// Mnemonic markers are stripped in property views, meaning the panel is not inside a
		// dialog.
		if (isPropsPanel()){
			current = StringUtil.removeMnemonics(current);
		}
		this.currentDb = createDCRadioButton("type", CURRENT, current, createSpanGD(getNumRightColumns()-2)); //$NON-NLS-1$
		
		String currentDbName = "";
		if (project != null){
			currentDbName = StringUtil.getNonNullString(project.getDatabaseName());
		}
		// Makes "current" the selection when the bound node gives no value.
		this.currentDb.setDefaultValue(true);
		currentDbNameLabel = createLabel(currentDbName, createControlGDBigWidth(getNumRightColumns()-2));

		// Created with blank text so its value is the single space that ComputedDBField.getValue
		// returns when databaseName is set; the visible caption is applied afterwards.
		this.otherDb = createDCRadioButton("type", " ", " ", createSpanGD(getNumRightColumns()-2)); //$NON-NLS-1$
		String other = ResourceHandler.getString("AbstractDominoDynamicPanel.Other"); //$NON-NLS-1$
		if (isPropsPanel()){
			other = StringUtil.removeMnemonics(other);
		}
		this.otherDb.setText(other);

		_dbNameText = createDCTextComputed("databaseName", createControlGDBigWidth(getNumRightColumns()-2), SWT.BORDER);//$NON-NLS-1$
		_dbNameText.setPropertyEditor(new DominoDbPkr());
		// Starts disabled; the sync below enables it if "other" is already selected.
		_dbNameText.setEnabled(false);

		if (_dbNameText.getEditorControl() instanceof Text) {
			((Text)_dbNameText.getEditorControl()).addSelectionListener(new SelectionAdapter() {			
				// Pressing Enter in the text field fills it with the current project's database
				// name.
				public void widgetDefaultSelected(SelectionEvent e) {
					DesignerProject project = _data.getDesignerProject();
					_dbNameText.setValue(project.getDatabaseName());
				}			
			});
		}

		otherDb.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (otherDb.getSelection()) {
					_dbNameText.setEnabled(true);
					currentDbNameLabel.setEnabled(false);
				}
				super.widgetSelected(e);
			}
		});

		currentDb.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (currentDb.getSelection()) {
					_dbNameText.setEnabled(false);
					currentDbNameLabel.setEnabled(true);
				}
				super.widgetSelected(e);
			}
		});

		// The selection listeners fire only on user clicks, so the initial enablement is set here
		// from the bound selection.
		if (!currentDb.getSelection()) {
			_dbNameText.setEnabled(true);
			currentDbNameLabel.setEnabled(false);
		}
		else {
			_dbNameText.setEnabled(false);
			currentDbNameLabel.setEnabled(true);
		}

		// Outside of the specific Form/Data Source area 
		Label lab = new Label(parent, SWT.NONE);
		// Placed straight on the parent rather than through the column helpers, so it sits outside
		// the database area.
		lab.setText(getDesignElementLabel());

		attrName= "formName";
		if (!isFormPanel()){
			attrName = "viewName";
		}
		// The two empty strings are only a placeholder lookup; the real form or view names come
		// from the deferred viewer built in initViewer.
		_deCombo = createComboComputed(attrName, new StringLookup(new String[] { "",  ""}), createControlGDBigWidth(1), false, true,  "DataSourcePanelFormCombo"); //$NON-NLS-1$
		if (_deCombo.getEditorControl() instanceof Combo) {
			initViewer();
			// In property views, changing the chosen element also notifies the data palette view.
			if (isPropsPanel()){
				_deCombo.addValueChangedListener(dsChangedListener);
			}
		}
		// When the composite rebuilds its children, initViewer runs again; because the dispose
		// listener cleared the old viewer, a new viewer attaches to the new Combo.
		_deCombo.addCompositeChildrenListener(_compositeChildrenListener);
		if (isNewDesignElementDialog()){
			// Computed expressions are turned off for both fields inside the new design element
			// wizard.
			_dbNameText.setIsComputable(false);
			_deCombo.setIsComputable(false);
		}
		
		createDSNameArea();
	}

	/**
	 * Virtual "type" attribute derived from databaseName: reads yield CURRENT when the attribute
	 * is missing or its value is null, a single space otherwise. shouldRecompute returns false, so
	 * the value is only read, never recalculated on other changes.
	 */
	private class ComputedDBField extends DataNode.ComputedField {
		private DataNode _dataSourceDataNode = null;
		
		public ComputedDBField(DataNode dsDN) {
			super("type", 0); //$NON-NLS-1$
			_dataSourceDataNode = dsDN;
		}
		
		public String getDefaultValue() {
			return "current";
		}
   
	    public String getValue(Object target) throws NodeException {
	    	if (_dataSourceDataNode != null){
				IAttribute a = (IAttribute)_dataSourceDataNode.getMember("databaseName"); //$NON-NLS-1$
				if (a != null) {
					// Example: databaseName "apps/sales.nsf" gives a single space, which selects
					// the "other" radio; a null databaseName gives CURRENT.
					if (_dataSourceDataNode.getValue(a) == null) { 
						return CURRENT;
					} else {
						return " ";
					}
				}
			}
			return CURRENT;
	    }

	    public void setValue(Object target, String value, DataChangeNotifier notify) throws NodeException {
	    	if (_dataSourceDataNode != null){
				IAttribute a = (IAttribute)_dataSourceDataNode.getMember("databaseName"); //$NON-NLS-1$
				if (a != null) {
					// Choosing "current" writes null into databaseName; any other radio value,
					// here the single space, is written as the new databaseName.
					if (StringUtil.equals(value, CURRENT)) {
						_dataSourceDataNode.setValue(a, null, null);
					} else {
						_dataSourceDataNode.setValue(a, value, null);
					}
				}
			}
	    }
		
		public boolean shouldRecompute(Object target, Object triggeringTarget, int flags, IMember m, int operation) {
			return false;
		}
		
		public boolean isReadOnly() {
			return false;
		}
	}
	
	/**
	 * Picker for the database text field; the browse dialog's result becomes the field's new
	 * value.
	 */
	class DominoDbPkr extends ImagePickerEditor {
		public String callDialog(CompositeEditor editor, String init) {
			return browseDatabasesWithProgress(init);
		}

		public String getDialogButtonAltText(CompositeEditor editor) {
			return ResourceHandler.getString("AbstractDominoDynamicPanel.ChooseDominoApplicationfromlist"); //$NON-NLS-1$
		}		
	}
	
	/**
	 * Passes false, so the palette receives xpageUpdated(0).
	 */
	private ValueChangedListener dsChangedListener = new ValueChangedListener() {		
		@Override
		public void valueChanged(ValueChangedEvent event) {
			refreshDataPalette(false);
		}
	};
	
	private CompositeChildrenListener _compositeChildrenListener = new CompositeChildrenListener() {
		
		@Override
		public void childrenChanged() {
			if(_deCombo != null && !_deCombo.isDisposed()) {
				if (_deCombo.getEditorControl() instanceof Combo){
					initViewer();
				}					
			}		
		}
	};
	
	/**
	 * Needs an active workbench window and page. Only the first matching view that implements
	 * IXPageUpdateListener is notified; refresh true sends 1, false sends 0.
	 */
	private void refreshDataPalette(boolean refresh) {
		 IViewReference refs[] = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
		 for(IViewReference ref : refs) {
			 if( "com.ibm.designer.domino.dataview.views.designerdataview".equals(ref.getId())) {
				 IViewPart part = ref.getView(false);
				 if(part instanceof IXPageUpdateListener) {
					 ((IXPageUpdateListener)part).xpageUpdated(refresh ? 1 : 0);					 
					 return;
				 }
			 }
		 }		
	}

	/**
	 * Idempotent while a viewer exists; the dispose listener below clears both fields so that a
	 * later call builds a fresh viewer and content provider.
	 */
	private void initViewer(){
		if (_deViewer!=null){
			return;
		}
		_deViewer = new DesElDeferredComboViewer(_deCombo,(IDominoDesignerProject)project);
		if (_ddeContentProvider == null) {
			_ddeContentProvider = new DominoDesignElementContentProvider();
		}
		_deViewer.setContentProvider(_ddeContentProvider);
		// Input is the triple from getDesignElementLookupInput, such as {"Local",
		// "apps/sales.nsf", "view"}.
		_deViewer.setInput(getDesignElementLookupInput());
		// Focus does not reload the list; reloads go through refreshComboViewer instead.
		_deViewer.setRefreshOnFocus(false);
		_deCombo.getEditorControl().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (_ddeContentProvider != null) {
					_ddeContentProvider.dispose();
					_ddeContentProvider = null;
				}	
				
				if (_deViewer != null) {
					_deViewer.dispose();
					_deViewer = null;
				}
			}
		});
	}
	/**
	 * Adds the data source name field, validated as a unique XML name under the data node's
	 * element, plus a tooltip and, in property views, a separator.
	 */
	protected void createDSNameArea() {

		this.createLabel(ResourceHandler.getString("ViewColumnBasicsPanel.ColumnDisplay"), 
				createSpanGD(getNumRightColumns()-2));
		_nameText = createDCTextComputed("var", createControlGDBigWidth(getNumRightColumns()-2));
		_nameText.setIsComputable(false); 
		_nameText.setValidator(new UniqueXmlNameValidator(_data.getNode(), "var",
				ResourceHandler.getString("AbstractDominoDynamicPanel.Datasourcename"), !isPropsPanel() && !isNewDesignElementDialog())); 
		// Null when no viewer was built, for example when the combo's editor control is not a
		// Combo.
		final Combo viewCombo = getDesignElementPicker();
		if (viewCombo != null){
			_lastViewName = viewCombo.getText() ; 
			viewCombo.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					// Debounce: each edit stamps the time and schedules a check 1500 ms later that
					// proceeds only if 1400 ms have passed since the last edit. Typing at 0 and
					// 1000 ms: the first check at 1500 sees 500 ms and skips; the second at 2500
					// sees 1500 ms and runs.
					_currentTime = System.currentTimeMillis();
					Display.getCurrent().timerExec(1500, new Runnable() {
						@Override
						public void run() {
							if (!isDisposed() && (System.currentTimeMillis() - _currentTime) >= 1400){
								// Acts only when the text really differs from the last recorded
								// name, then records the new one.
								if (_lastViewName!=null && !_lastViewName.equals(viewCombo.getText())){
									_lastViewName = viewCombo.getText();  
									ComputedValueUtils.isStringComputed(_lastViewName);
								}
							}
						}
					});
				}
			});
		}
		String tooltip = ResourceHandler.getString("ViewPanelDominoViewDynamicPanel.Usethedatasourcenamewhenreferring"); //$NON-NLS-1$
		_nameText.setToolTipText(tooltip);
		_nameText.getEditorControl().setToolTipText(tooltip);
		if (isPropsPanel()){
			// Separator spans two columns with a 7 pixel top indent.
			Label hdb = new Label(getCurrentParent(), SWT.HORIZONTAL | SWT.SEPARATOR);
			GridData gdSeparator = SWTLayoutUtils.createGDFillHorizontal();
			gdSeparator.horizontalSpan = 2;
			gdSeparator.verticalIndent = 7;
			hdb.setLayoutData(gdSeparator);
		}
	}	
	
	/**
	 * Rebuilds the input from the current radio and text state, then reloads; it does nothing when
	 * the viewer is absent or its Combo is disposed.
	 */
	private void refreshComboViewer(){
		if (_deViewer!= null && _deViewer.getControl() instanceof Combo && !((Combo)_deViewer.getControl()).isDisposed()){
			_deViewer.setInput(getDesignElementLookupInput());
			_deViewer.refresh();
			_deViewer.setRefreshOnFocus(false);
		}
	}

	/**
	 * A List input is shown as a String array; any other input keeps the previous list, and before
	 * any List arrives it yields an empty array.
	 */
	class DbContentProvider implements IStructuredContentProvider {
		List<String> _input;
		public Object[] getElements(Object inputElement) {
			if (_input==null){
				return new String[0];
			}
			return _input.toArray(new String[0]);
		}	
		public void dispose() {
		}		
		public void inputChanged(Viewer viewer, Object oldInput,
		Object newInput) {
			if (newInput instanceof List){
				_input = (List)newInput;
			}	
		}        
	}
	
	/**
	 * Text-only labels: toString of each element, empty string for null, no images.
	 */
	class DbLabelProvider implements ILabelProvider { 

		public Image getImage(Object element) {
			return null;
		}
		public String getText(Object element) {
			return (element!=null) ? element.toString():"";
		}
		public void addListener(ILabelProviderListener listener) {
		}
		public void dispose() {
		}
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}
		public void removeListener(ILabelProviderListener listener) {
		}
	}

	/**
	 * Example: "\\ServerA\apps\sales.nsf" loses the leading backslashes and splits at the first
	 * backslash into "ServerA" and "apps\sales.nsf". Server "Local" or the project's own server
	 * returns just the database part; otherwise "ServerA!!apps\sales.nsf". A path without a
	 * backslash, or an empty one, is returned as is, and cancel returns init.
	 */
	private String browseDatabasesWithProgress(String init) {
		OpenApplicationDialog dialog =  new OpenApplicationDialog(getShell(), 2, null);
		int res = dialog.open();
		if (res == Window.OK) {
			String path = dialog.getSelectedFilePath();
			
			if (StringUtil.isNotEmpty(path)) {
				if (path.startsWith("\\\\")){
					path = path.substring(2);
				}
				int index = path.indexOf("\\");
				String dbName = "";
				if (index != -1){
					String serverName = path.substring(0,index);
					dbName = path.substring(index+1);
					if (StringUtil.equals(serverName, "Local")){
						return dbName;
					}
					if (project != null && StringUtil.equals(project.getServerName(), serverName)){
						return dbName;
					}
					return serverName + "!!" + dbName;
				}
			}
			return path;
		}
		return init;
	}
	
	/**
	 * Returns {server, database, "form" or "view"}. For "current", the project's server is used,
	 * or "Local" if it is empty. For "other", a computed text gives {null, ""}; "srv!!a.nsf" gives
	 * {"srv", "a.nsf"}; text without "!!" uses the project's server, or "Local" if there is none.
	 */
	private String[] getDesignElementLookupInput(){
		String serverName = null;
		String dbName = null;
		
		if (currentDb.getSelection()){
			serverName = project.getServerName();
			if (StringUtil.isEmpty(serverName)){
				serverName = "Local";
			}
			dbName = project.getDatabaseName();
		}else{
			if (ComputedValueUtils.isStringComputed(_dbNameText.getValue())){
					dbName = "";
			}else{
				int index = _dbNameText.getValue().indexOf("!!");
				if (index== -1 ){
					if (project != null && StringUtil.isNotEmpty(project.getServerName())){
						serverName = project.getServerName();
					}else{
						serverName = "Local";
					}
					dbName = _dbNameText.getValue();
				}else{
					serverName = _dbNameText.getValue().substring(0, index);
					dbName = _dbNameText.getValue().substring(index+2, _dbNameText.getValue().length());
				}
			}
		}
		return new String[] { serverName,  dbName, isFormPanel() ? "form":"view"}; //$NON-NLS-1$
	}
	
	/**
	 * Null until initViewer has run, and again after the combo's editor control is disposed.
	 */
	protected Combo getDesignElementPicker(){
		return (_deViewer != null ? (Combo)_deViewer.getControl() : null);
	}	
	
	protected DCCompositeCombo getConnectionsCombo() {
		return _serverCombo;
	}
	

	private void initComputedFields() {
		_radioDS = new ComputedDBField(_controlDataNode);
		// Listening on the same node lets onValueChanged see databaseName edits made through the
		// radios or the text field.
		_controlDataNode.addComputedField(_radioDS);
		_controlDataNode.getDataChangeNotifier().addDataChangeListener(this);
	}

	/**
	 * Column spans throughout are derived from this, so overriding it reshapes the layout.
	 */
	protected int getNumRightColumns() {
		return 3;
	}

	protected GridData createHFillData(int hspan) {
		GridData gd = SWTLayoutUtils.createGDFillHorizontal();
		gd.horizontalSpan = hspan;
		return gd;
	}
	
	//As the Dynamic panels use a different layout depending the parent
	protected GridData createControlGDBigWidth(int spans) {
		// Property views keep the parent's sizing; in dialogs the control fills its cells and
		// grabs extra horizontal space.
		if (isPropsPanel()) {
			return super.createControlGDBigWidth(spans);
		}
	    GridData gd = createControlGDFill(spans);
    	gd.grabExcessHorizontalSpace = true;
	    return gd;
	}

	protected boolean isPropsPanel(){
		return !SWTUtils.isInDialog(this);
	}
	
	/**
	 * Walks up the parent chain until it finds the wizard composite, a disposed control, or the
	 * top.
	 */
	protected boolean isNewDesignElementDialog() {
		Control current = this;
		while(current != null && !current.isDisposed()){
			if (current instanceof AbstractNewDesignElementWizardPage.NewDesignElementCustomComposite){
				return true;
			}
			current = current.getParent();
		}
		return false;
	}
	
	/**
	 * Walks the parent chain the same way, looking for a page DataPanel.
	 */
	protected boolean isPagePropsPanel() {
		Control current = this;
		while(current != null && !current.isDisposed()){
			if (current instanceof DataPanel){
				return true;
			}
			current = current.getParent();
		}
		return false;
	}
	
	/**
	 * Example: "Order Date" becomes "orderDate"; if that name is taken, it becomes "orderDate2",
	 * and if that is taken too, "orderDate23", because suffixes are appended rather than replaced.
	 * An empty name, or a node without an Element parent, gives "dominoView".
	 */
	public String getUniqueId(String columnName) {
		if (StringUtil.isNotEmpty(columnName)) {
			DataNode dNode = DCUtils.findDataNode(this, false);
			if (dNode != null && dNode.getDataProvider() != null && dNode.getDataProvider().getParentObject() instanceof Element) {
				List varsL = Arrays.asList(FormModelUtil.getVars(((Element)dNode.getDataProvider().getParentObject()).getOwnerDocument(), null));
				int count = 2;
				String varCommonName = parseInvalidChars(columnName);
				if (varsL != null && !varsL.isEmpty()) {
					while (varsL.contains(varCommonName)) {
						varCommonName += String.valueOf(count);
						count++;
					}
				}
				
				return varCommonName;
			}
		}
		return "dominoView";
	}
	
	/**
	 * Builds a camel-case XML name: "Order Date" becomes "orderDate", since the first name-start
	 * char is lowercased and each dropped non-name char uppercases the next kept one. Leading
	 * chars that cannot start a name are dropped: "1st" gives "st". A non-letter start such as
	 * "_id" gives "_Id".
	 */
	public String parseInvalidChars(String contentName) {
		String result = "";
		if (StringUtil.isNotEmpty(contentName)) {
			StringBuffer buf = new StringBuffer();
			boolean nextUpCase = false;
			for (int i = 0; i < contentName.length(); i++) {
				char c = contentName.charAt(i);
	    	    if (buf.length() == 0 && XMLChar.isNameStart(c)) {
	    	        buf.append(Character.toLowerCase(c));
	    	    	if (!Character.isLetter(c)){
	    	    		nextUpCase = true;
	    	    	}else {
	    	    		nextUpCase = false;
	    	    	}
	    	    	
	    	    }else if (buf.length() == 0) {
	    	    	nextUpCase = true;
	    	    }else  if (XMLChar.isName(c)) {	    	         
	    	    	if(nextUpCase) {
	    	    		c = Character.toUpperCase(c);
	    	    	}
	    	    	buf.append(c);
	    	    	nextUpCase = false;
	    	    }else {
	    	    	nextUpCase = true;
	    	    }
			}
			result = buf.toString();
		}
		return result;
	}
	
	protected DCCompositeCombo getViewCombo() {
		return _deCombo;
	}
	
	
	/**
	 * Reloads the element list when databaseName changes on an Element, except while formName or
	 * viewName holds a computed expression, so that expression is left untouched.
	 */
	public void onValueChanged(Object source, int flags, IMember m, int operation) {
		if (m instanceof IAttribute && StringUtil.equals(((IAttribute)m).getName(), "databaseName")  && source instanceof Element){ //$NON-NLS-1$
			if (!ComputedValueUtils.isStringComputed(DOMUtil.getAttributeValue((Element)source, attrName))){
				if (_deCombo != null && !_deCombo.isDisposed()){
					refreshComboViewer();
				}
			}
		}
	}
	
	@Override
	public void updatePanel(IPanelExtraData panelExtraData) {
		// Replaces the project, resets the chosen form or view and reuses the viewer if it still
		// exists, reloading its list from the new project's input.
		_data = panelExtraData;
		// Runs only once createContents has built the label; before that, only _data is replaced.
		if (currentDbNameLabel != null && !currentDbNameLabel.isDisposed()) {
			String currentDbName = "";
			if (_data != null && _data.getDesignerProject() != null) {
				currentDbName = StringUtil.getNonNullString(_data.getDesignerProject().getDatabaseName());
				project = _data.getDesignerProject();
			}
			currentDbNameLabel.setText(currentDbName);
			// The old form or view name belongs to the previous project, so the selection is
			// cleared before the list reloads.
			_deCombo.setValue("");
			initViewer();
			refreshComboViewer();
		}
	}
	
	@Override
	protected Label createLabel(String label, Object layoutData, String toolTip) {
		// Both createLabel overloads strip mnemonics in property views, so every label made here
		// follows the same rule.
		if (isPropsPanel()){
			label = StringUtil.removeMnemonics(label);
		}
		return super.createLabel(label, layoutData, toolTip);
	}
	
	@Override
	protected Label createLabel(String label, Object layoutData) {
		if (isPropsPanel()){
			label = StringUtil.removeMnemonics(label);
		}
		return super.createLabel(label, layoutData);
	}
	
	@Override
	public void dispose() {
		if (_deCombo != null && _compositeChildrenListener != null && !_deCombo.isDisposed()) {
			_deCombo.removeCompositeChildrenListener(_compositeChildrenListener);
			_deCombo.removeValueChangedListener(dsChangedListener);
		}
		if (_controlDataNode != null) {
			_controlDataNode.getDataChangeNotifier().removeDataChangeListener(this);
		}
		if (_deViewer != null) {
			_deViewer.dispose();
		}
		super.dispose();
	}
	
	/**
	 * Null before initViewer and after the combo's editor control is disposed.
	 */
	protected DCComboBoxDeferredViewer getDesignElementViewer(){
		return _deViewer;
	}
}
