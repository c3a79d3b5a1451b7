/*
 * Edits a component's class attribute and, when one is present, its inline style attribute.
 * createLeftContents builds the panel in order. If the class attribute is named "styleClass" and a
 * style attribute is found, it first builds a custom-formatting section. It then adds a class text
 * box checked by ClassNameValidator, a tree of style sheets and their classes, a theme field and a
 * row of buttons. Selecting classes in the tree writes their names into the class attribute, and
 * synchronizeSelection selects the tree nodes that match the current value, using
 * listenToNextSelection so the event its own setSelection raises is not written back. A data node
 * listener keeps the Clear and Export buttons in step with the inline style and is removed when
 * the panel is disposed.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.TreeToolTipViewer;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCLabel;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.XMLChar;
import com.ibm.designer.domino.xsp.internal.css.StyleClassFilter;
import com.ibm.designer.domino.xsp.internal.css.StyleSheetContentProvider;
import com.ibm.designer.domino.xsp.internal.css.StyleSheetElement;
import com.ibm.designer.domino.xsp.internal.css.StyleSheetElementRoot;
import com.ibm.designer.domino.xsp.internal.css.StyleSheetLabelProvider;
import com.ibm.designer.domino.xsp.internal.css.StyleSheetToolTipProvider;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.domino.xsp.internal.model.util.IElementModelListener;
import com.ibm.designer.domino.xsp.util.StyleClass;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.dialogs.AddStyleSheetToPageDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.w3c.dom.Element;

public class FormatPanel extends AbstractStylePanel {
	
	private static final int NUM_COLS = 3;
	/**
	 * Static, so setMaxLength on any panel changes the truncation length used by the
	 * FORMAT_STYLE_ATTR computed field for every panel.
	 */
	private static int MAX_LENGTH = 50;
	private static final int TREE_EXTRA_WIDTH = 40;
	/**
	 * Names of computed fields added to the data node in initComputedFields, and the attribute
	 * names the two DCLabels in the custom-formatting section are bound to.
	 */
	private static final String CUSTOM_FORMAT_STATUS = "CUSTOM_STYLE";
	private static final String FORMAT_STYLE_ATTR = "FORMAT_STYLE_ATTR";
	private static final int TREE_WHINT = 300;
	private static final int TREE_HHINT = 200;
	
	protected void setMaxLength(int len) {
		MAX_LENGTH = len;
	}
	
	private DCLabel style;
	private Button resetStyle;
	private Button exportStyle;
	
	protected IAttribute styleClassAttr;
	protected IAttribute styleAttr;
	
	private DCCompositeText styleClassBox;
	
	private DataNode _dataNodeListening;
	private DataNodeAdapter _dataNodeListener;
	/**
	 * Set to false by synchronizeSelection so the selection event raised by its own setSelection
	 * is skipped; the tree listener sets it back to true after skipping that event.
	 */
	private boolean listenToNextSelection;
	
	private static String classNameError = ResourceHandler.getString("FormatPanel.InvalidclassnameAvalidclassnamemu");
	
	/**
	 * Null or empty text is valid. Otherwise the first character must be an NCName start
	 * character, and each later character must be a space character or an XML name character. For
	 * example "btn primary" passes because the space is skipped, while " btn" and "1btn" fail on
	 * their first character.
	 */
	private class ClassNameValidator implements IValidator {
		
		/**
		 * No check while typing; all checking is done in isValid.
		 */
		public boolean isBeingValid(String text) {
			return true;
		}
		
		public boolean isValid(String text, Messages messages) {
			boolean stillValid = true;
			if(text!=null && text.length()>0) {
				char[] charArray = text.toCharArray();
				boolean isFirstChar = true;
				for(char c : charArray) {
					if(isFirstChar) {
						stillValid = XMLChar.isNCNameStart(c);
						// after first character is validated, just set this to false
						isFirstChar = false;
					}
					
					else { /* ALLOWING WHITE SPACE BETWEEN CLASSES */
						if (Character.isSpaceChar(c))
							continue;
						
						stillValid = XMLChar.isName(c);
					}
					
					// Once valid is false we know there's a problem
					if(!stillValid){
						// Stops at the first bad character, so at most one error message is added
						// per call.
						break;
					}
				}
			}
			
			// If there is a problem then invalid message is added
			if(!stillValid){
				messages.add(new Message(2, classNameError));
			}
			
			return stillValid;
		}
		
	}
	
	public FormatPanel(Composite parent, int style) {
		this(parent, style, null, null);
	}
	
	public FormatPanel(Composite parent, int style, IAttribute styleClassAttr) {
		this(parent, style, null, styleClassAttr);
	}
	
	/**
	 * styleClassAttr may be null here; createLeftContents then falls back to the member named by
	 * getAttr().
	 */
	public FormatPanel(Composite parent, int style, StyleContainerFigure styleContainer, IAttribute styleClassAttr) {
		super(parent, style, styleContainer, true, true, false);
		
		UIUtils.setInfoHelp(this, "com.ibm.designer.domino.ui.doc.panelsStylesStyleTab");

		this.styleClassAttr = styleClassAttr;
		
		// Removes the data node listener added in createCustomFormattingSection so the node stops
		// calling into a disposed panel.
		addDisposeListener( new DisposeListener(){
			@Override
			public void widgetDisposed(DisposeEvent e) {
				unhookListeners();
			}
		});
	}
	
	/**
	 * An empty name or a failed lookup leaves styleAttr unchanged. It must be called before
	 * createLeftContents to replace the default "style" member.
	 */
	protected void setStyleAttr(String s) {
		if(StringUtil.isNotEmpty(s)) {
			try {
				styleAttr = (IAttribute) getDataNode().getMember(s);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Lookup failures are swallowed, leaving the previous attribute in place.
	 */
	protected void setStyleClassAttr(String s) {
		try {
			styleClassAttr = (IAttribute) getDataNode().getMember(s);
		} catch (Exception e) {}
	}
	
	@Override
	protected int getNumLeftColumns() {
		return NUM_COLS;
	}
	
	@Override
	protected void createLeftContents(Composite left) {
		
		DataNode node = getDataNode();
		if(styleClassAttr == null){
			styleClassAttr = (IAttribute) getDataNode().getMember(getAttr());
		}
		
		// The custom-formatting section is only built for an attribute named "styleClass" that
		// also has a style attribute. Otherwise the panel starts directly with the class box.
		if(styleClassAttr.getName().equals("styleClass")) {
			if(styleAttr==null)
				styleAttr = getDefaultStyleAttribute();
			if(styleAttr!=null) {
				// The computed fields must exist on the node before the section's labels, which
				// are bound to their names, are created.
				initComputedFields(node, styleAttr, styleClassAttr);
				//Display a style label showing custom formatting
				createCustomFormattingSection();
				
				// end of section separator
				GridData fillAcrossGD = createFillSpanGD(NUM_COLS);
				fillAcrossGD.grabExcessHorizontalSpace = true;
				new Label(left, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(fillAcrossGD);
			}
		}
		
		createClassBox();
		createStylePickerTree(node, styleClassAttr);
		createAddThemeArea();
		// Empty filler in the first of the three columns, so the buttons panel lands in columns
		// two and three.
		new Label(getCurrentParent(), SWT.NONE); 
		_buttonsPanel = new Composite(getCurrentParent(),SWT.NONE);
		_buttonsPanel.setLayoutData(createControlGDNoWidth(2));
		_buttonsPanel.setLayout(createNoMarginGridLayout(2));
		createAddSheetButton();
		createRemoveSheetButton();
		createDisableRuntimeDefaultStylesButton();
		
	}
	protected Composite _buttonsPanel;
	
	private Button removeButton;
	private TreeToolTipViewer viewer;
	private StyleSheetContentProvider contentProvider;
	
	/**
	 * The expanded nodes are saved before refresh and restored after it. The selection is then
	 * resynchronized because refresh can replace tree items.
	 */
	private void updateViewer() {
		Object[] expanded = viewer.getExpandedElements();
		viewer.refresh();
		viewer.setExpandedElements(expanded);
		viewer.expandToLevel(2);
		synchronizeSelection();
	}
	
	/**
	 * Passed to the content provider, which calls it when the style sheet model changes; the tree
	 * then refreshes.
	 */
	private IElementModelListener listener = new IElementModelListener() {
		
		public void notifyModelUpdated(ElementModel element) {
			updateViewer();
		}
	};
	
	private void hookListeners() {
	}
	
	/**
	 * Both fields stay null unless createCustomFormattingSection ran, in which case nothing is
	 * removed.
	 */
	private void unhookListeners() {
		if (_dataNodeListener!=null && _dataNodeListening!=null)
			_dataNodeListening.removeDataNodeListener(_dataNodeListener);
		if (_dataNodeListener!=null && _dataNodeListening!=null)
			_dataNodeListening.removeDataNodeListener(_dataNodeListener);
	}
	
	protected void createStylePickerTree(DataNode node, IAttribute styleClassAttr) {
		// title
		boolean inDialog = SWTUtils.isInDialog(getCurrentParent());	
		createLabel(StringUtil.removeMnemonics(ResourceHandler.getString("FormatPanel.Styles"), !inDialog), new GridData(SWT.DEFAULT, SWT.BEGINNING, false, false));
		// style chooser tree
		Tree tree = new Tree(getCurrentParent(), SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		GridData treeLayoutData = createControlGDNoWidth(2);
		treeLayoutData.widthHint = TREE_WHINT;
		treeLayoutData.heightHint = TREE_HHINT;
		treeLayoutData.verticalAlignment = SWT.FILL;
		treeLayoutData.grabExcessVerticalSpace = true;
		tree.setLayoutData(treeLayoutData);
		viewer = new TreeToolTipViewer(tree);
		contentProvider = new StyleSheetContentProvider(listener);
		viewer.setContentProvider(contentProvider);
		hookListeners();
		viewer.setLabelProvider(new StyleSheetLabelProvider());
		viewer.setToolTipProvider(new StyleSheetToolTipProvider());
		// The input is the panel's extra data, from which the content provider builds the style
		// sheet tree. The filter and sorter are then applied to the displayed items.
		viewer.setInput(getExtraData());
		viewer.addFilter(new StyleClassFilter());
		viewer.setSorter(new ViewerSorter());
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@SuppressWarnings({ "deprecation", "unchecked" })
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Joins the class names of the selected StyleClass nodes with single spaces. For
				// example, selecting classes "a" and "b" plus a sheet node gives "a b", since
				// sheet nodes add no name.
				if(listenToNextSelection){
					Object[] selections = ((IStructuredSelection)event.getSelection()).toArray();
					//set the styleClassAttr to include all the values
					StringBuffer sb = new StringBuffer();
					for(int i = 0; i < selections.length; i++){
						Object o = selections[i];
						if(o != null && o instanceof StyleClass){
							if (sb.length()!=0)
								sb.append(" ");
							sb.append(((StyleClass)o).getClassName());
						}
					}
					// enable the remove button only when all selections are style sheets

					boolean allAreFiles = true;
					// Remove is enabled only if every selected item is a style sheet. An empty
					// selection leaves allAreFiles true, so the button is enabled then too.
					for (int i = 0 ; i < selections.length; i++) {
						if (!(selections[i] instanceof StyleSheetElement)) {
							allAreFiles = false;
							break;
						}
					}
					removeButton.setEnabled(allAreFiles);
					
					try {
						// check existing value against sb to prevent repeated setting of identical values
						String value = (String)node.getValue(FormatPanel.this.styleClassAttr);
						//if there is no selection, leave the value as is
						if (sb.length()>0 && !StringUtil.equals(value, sb.toString())) {
							node.setValue(FormatPanel.this.styleClassAttr, sb.toString(), null);
						}
					} catch (NodeException e) {
						e.printStackTrace();
					}
				}else{
					listenToNextSelection = true;
				}
			}
		});
		// Level 2 shows each style sheet opened to its classes before the initial selection is
		// applied.
		viewer.expandToLevel(2); //we want to have the style sheets expanded
		//now lets select out the current selection.
		synchronizeSelection();
	}
	
	protected void createClassBox() {
		createLabel(StringUtil.removeMnemonics(ResourceHandler.getString("FormatPanel.Class"), !SWTUtils.isInDialog(getCurrentParent())), null);
		// Spans the two columns left after the label in the three-column grid.
		GridData gd = createControlGDNoWidth(NUM_COLS - 1);
		gd.widthHint = 340;
		styleClassBox = createDCTextComputed(styleClassAttr.getName(), gd);
		
		styleClassBox.setValidator(new ClassNameValidator());
		
	}
	
	protected void createAddSheetButton() {
		// A button to add a style sheet to the page
		Button addSheetButton = new Button(_buttonsPanel, SWT.PUSH);
		addSheetButton.setText(ResourceHandler.getString("FormatPanel.Addstylesheettopage"));
		SWTACCUtils.setToolTipAndAccessibleName(addSheetButton, ResourceHandler.getString("FormatPanel.Addstylesheettopage.1"));
		addSheetButton.addSelectionListener(new SelectionAdapter() {
			
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				new AddStyleSheetToPageDialog(getCurrentParent().getShell(), contentProvider.getStyleSheetRoot()).open();
				
			}
		});
	}
	
	protected void createRemoveSheetButton() {
		// A button to remove the selected style sheets from the page
		removeButton = new CustomButton(_buttonsPanel, SWT.NONE, "remove.css.id");
		removeButton.setText(ResourceHandler.getString("FormatPanel.Remove"));
		SWTACCUtils.setToolTipAndAccessibleName(removeButton, ResourceHandler.getString("FormatPanel.Removestylesheetfrompage"));
		
		removeButton.addSelectionListener(new SelectionAdapter() {
			
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				//See if an item is selected
				if (contentProvider==null) return;
				StyleSheetElementRoot root = contentProvider.getStyleSheetRoot();
				if (root==null) return;
				// Any missing piece of the model or selection makes the click do nothing.
				if (viewer==null || root.getElements()==null || viewer.getSelection()==null) return;
				// The top-level elements are copied to an array first, so deleting from the root
				// does not disturb this loop.
				Object[] children = root.getElements().toArray();
				Object[] selected = ((TreeSelection)viewer.getSelection()).toArray();
				for (int i = 0 ; i < children.length; i++) {
					ElementModel c = (ElementModel) children[i];
					if (c!=null) {
						for (int j = 0 ; j < selected.length ; j++) {
							Object s = selected[j];
					
							if (s!=null) {
								// Matches by identity (==), not equals. It deletes the top-level
								// sheet and stops looking once that sheet has been removed.
								if ((c instanceof StyleSheetElement) && (s instanceof StyleSheetElement) && ((StyleSheetElement)c)==((StyleSheetElement)s)) {
									contentProvider.getStyleSheetRoot().delete(c);
									break;
								}
							}
						}
					}
				}
			}
		});
		// Disabled until the tree listener sees a selection made up only of style sheets.
		removeButton.setEnabled(false);
		
	}
	
	/**
	 * Shows Clear and Export only when the inline style is non-empty; a null styleAttr counts as
	 * empty. It relies on both buttons existing, so it is only used from
	 * createCustomFormattingSection onward.
	 */
	private void checkClearButton() {
		try {
			String contents = styleAttr==null?"":(String)getDataNode().getValue(styleAttr);
			if (StringUtil.isEmpty(contents)) {
				resetStyle.setVisible(false);
				exportStyle.setVisible(false);
			} else {
				resetStyle.setVisible(true);
				exportStyle.setVisible(true);
			}
		} catch (NodeException e) {
			e.printStackTrace();
		}
	}
	protected void createCustomFormattingSection() {
		//Create a section displaying custom formatting
		Composite left = new Composite(getCurrentParent(), SWT.NONE);
		GridData leftLayoutData = createFillSpanGD(NUM_COLS);
		leftLayoutData.grabExcessHorizontalSpace = true;
		left.setLayoutData(leftLayoutData);
		
		// Four columns hold the status label, the truncated style label, the Export button and the
		// Clear button, in that order.
		GridLayout leftLayout = createNoMarginGridLayout(4);
		leftLayout.horizontalSpacing = 5;
		left.setLayout(leftLayout);
		
		DCLabel formatStyleStatusLabel = new DCLabel(left, SWT.NONE,  CUSTOM_FORMAT_STATUS);
		formatStyleStatusLabel.setAttributeName(CUSTOM_FORMAT_STATUS);
		
		//Display the style attr as a status label
		style = new DCLabel(left, SWT.NONE,  FORMAT_STYLE_ATTR);
		style.setAttributeName(FORMAT_STYLE_ATTR);
		// set layout data of the label
		style.setLayoutData(createFillSpanGD(1));
		
		Composite oldParent = getCurrentParent();
		// Swaps the current parent so that createResetButton, which builds under getCurrentParent,
		// places its button inside this section. The old parent is restored once the buttons are
		// made.
		setCurrentParent(left);
		
		exportStyle = new Button(getCurrentParent(), SWT.PUSH);
		exportStyle.setText(ResourceHandler.getString("FormatPanel.Export"));
		SWTACCUtils.setToolTipAndAccessibleName(exportStyle, ResourceHandler.getString("FormatPanel.Exportcustomformattingtoastyleshe"));
		
		exportStyle.addSelectionListener(new SelectionAdapter() {
			
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				DataNode node = getDataNode();
				try {
					// Passes the full inline style, not the truncated label text, to the extract
					// dialog, along with the page element, class attribute name and style sheet
					// root.
					String style = (String) node.getValue(styleAttr);
					
					new ExtractStyleDialog(getShell(),
							(Element)getExtraData().getNode(), 
							style, 
							styleClassAttr.getName(), contentProvider.getStyleSheetRoot()).open();
				} catch (NodeException e1) {
					e1.printStackTrace();
				}
				
			}
		});
		
		List<String> attrsToReset;
		// Without a style attribute, Clear has nothing to reset.
		if (styleAttr==null) {
			attrsToReset = new ArrayList<String>();
		} else {
			attrsToReset = Collections.singletonList(styleAttr.getName());
		}
		resetStyle = createResetButton(attrsToReset, ResourceHandler.getString("FormatPanel.Clear"), null, ResourceHandler.getString("FormatPanel.Clearinlinestylecontents")); 
		
		setCurrentParent(oldParent);
		
		this._dataNodeListening = getDataNode();
		// Any change of the current object, invalidation or value change on the node rechecks
		// button visibility.
		_dataNodeListener = new DataNodeAdapter() {
			
			public void onCurrentChanged(DataNode node) {
				checkClearButton();
			}

			public void onInvalidate(DataNode node) {
				checkClearButton();
			}
			
			@Override
			public void onValueChanged(DataNode node, int index, Object newValue, IAttribute attribute) {
				checkClearButton();
			}

			@Override
			public void onValueChanged2(DataNode node, int index,
										Object newValue, IMember member) {
				checkClearButton();
			}
		};
		this._dataNodeListening.addDataNodeListener(_dataNodeListener);
		// Sets the initial visibility before any change event arrives.
		checkClearButton();
		 
	}
	
	/**
	 * Adds two computed fields to the node. The status field yields one of two messages depending
	 * on whether the inline style is empty, and ignores writes. The style field returns the inline
	 * style shortened to MAX_LENGTH and writes through to the style attribute. Both recompute only
	 * when the changed member's name equals the style attribute's name.
	 */
	protected void initComputedFields(final DataNode node, final IAttribute styleAttr, final IAttribute classAttr) {
		node.addComputedField(new DataNode.ComputedField(CUSTOM_FORMAT_STATUS, 0) {
			
			public boolean isReadOnly() {
				return false;
			}
			
			public String getValue(Object instance) throws NodeException {
				String contents = styleAttr==null?"":(String)node.getValue(styleAttr);
				if (StringUtil.isEmpty(contents)) {
					return ResourceHandler.getString("FormatPanel.Nocustomformattinghasbeenadded");
				} else {
					return ResourceHandler.getString("FormatPanel.Customformattinghasbeenadded");
				}
			}
			
			public void setValue(Object instance, String value, DataChangeNotifier notifier) throws NodeException {
				//No-op
			}
			
			public boolean shouldRecompute(Object instance, Object newValue, int flags, IMember m, int index) {
				if (styleAttr==null) return false;
				if (m==null) return false;
				return (m.getName().equals(styleAttr.getName())) ? true : false;
			}
		});
		
		// "styleAttr" is named FORMAT_STYLE_ATTR to keep unique for compute fields!
		node.addComputedField(new DataNode.ComputedField(FORMAT_STYLE_ATTR, 0) {
			
			public boolean isReadOnly() {
				return false;
			}
			
			public String getValue(Object instance) throws NodeException {
				String ret = styleAttr==null?"":(String)node.getValue(styleAttr);
				if(StringUtil.isNotEmpty(ret)){
					// The full text is set as the tooltip before truncation. This uses the style
					// label, which createCustomFormattingSection creates right after this method
					// runs.
					style.setToolTipText(ret);
					// With MAX_LENGTH 50, an 80-character style shows its first 50 characters plus
					// "...", giving 53 characters.
					if (ret.length()>MAX_LENGTH) {
						ret = ret.substring(0, MAX_LENGTH)+"...";
					}
				} else {
					style.setToolTipText("");
				}
				return ret;
			}
			
			public void setValue(Object instance, String value, DataChangeNotifier notifier) throws NodeException {
				node.setValue(styleAttr, value , null);
			}
			
			public boolean shouldRecompute(Object instance, Object newValue, int flags, IMember m, int index) {
				if (styleAttr==null) return false;
				if (m==null) return false;
				return (m.getName().equals(styleAttr.getName()))?true:false;
			}
		});
		
	}
	
	protected void createAddThemeArea() {
		createLabel(ResourceHandler.getString("FormatPanel.Theme"),null);
		GridData gd = createControlGDNoWidth(2);
		gd.widthHint = 340;
		// Bound to the node's "themeId" attribute and spans the two columns after its label.
		createDCTextComputed("themeId",gd,SWT.BORDER);
	}
	
	protected int getNumChildColumns() {
		return NUM_COLS;
	}

	@Override
	protected String getDefaultAttr() {
		return "styleClass";
	}
	
	// Not using DCPanel as parent here anymore since we use the grid data!
	@Override
	protected boolean useDCPanel(){
		return false;
	}
	@Override
	protected void updateAttr(String attr) {
		// Rebinds both the class attribute and the text box before resynchronizing, so the tree
		// reflects the newly chosen attribute.
		styleClassAttr = (IAttribute)getDataNode().getMember(attr);
		styleClassBox.setAttributeName(attr);
		synchronizeSelection();
	}
	
	private void synchronizeSelection() {
		String selection = null;
		try {
			// On a read failure, selection stays null and is passed on to getSelectionFor as is.
			selection = (String)getDataNode().getValue(styleClassAttr);
		} catch (NodeException e) {
			e.printStackTrace();
		}
		List nodes = contentProvider.getSelectionFor(selection );
		// Cleared just before setSelection so the selection event it raises is not written back to
		// the class attribute. Passing true reveals the selected nodes.
		listenToNextSelection = false;
		viewer.setSelection(new StructuredSelection(nodes), true);
	}
	
	private IAttribute getDefaultStyleAttribute() {
		try {
			//If the tag has a style attribute then, display it!
			IAttribute styleAttr = (IAttribute)getDataNode().getMember("style");
			return styleAttr;
		} catch (Exception e) {
		}
		return null;
	}
}
