/*
 * Builds the property panel for a link control, where one stored value attribute is edited through
 * a link-type combo and one of four stacked sub-panels: URL, anchor, page, or an empty one for
 * computed values. initComputedFields adds virtual members to the data node. The link-type member
 * classifies the stored value and switches the visible sub-panel, while the url, form and anchor
 * members show the value only when it is of their kind and write it back only when _type names
 * their sub-panel. The select methods share _type, the stack layout's top control and the
 * initializing flag, and each clears the previous value before switching once construction has
 * finished. The panel also holds image controls and Notes client window-behavior combos.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.link;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.LookupUtils;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.iloader.node.validators.UriValidator;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.editors.support.ValueChangedEvent;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;
import com.ibm.commons.swt.layouts.ResizingStackLayout;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DesignElementLookup;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.domino.xsp.internal.editors.ImagePickerEditor;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanelWithTextValue;
import com.ibm.xsp.registry.FacesRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LinkBasicsPanel extends XSPBasicsPanelWithTextValue {

	/**
	 * Codes for the target attribute; index i pairs with BEHAVIOR_LABELS[i], so the empty code is
	 * shown as the page-default label.
	 */
	private static String[] ATTRIB_VALS = new String[] {"", "_self", "_blank"}; //$NON-NLS-1$
	private static String[] BEHAVIOR_LABELS= new String[] { //$NON-NLS-1$
			ResourceHandler.getString("LinkBasicsPanel.Usepagedefault"), //$NON-NLS-1$
			ResourceHandler.getString("LinkBasicsPanel.Openinsamewindowandtab"), //$NON-NLS-1$
			ResourceHandler.getString("LinkBasicsPanel.Opennewwindowortabperclientprefer") }; //$NON-NLS-1$
	private static final String URL_ATTR = "url"; //$NON-NLS-1$
	private static final String ANCHOR_ATTR = "anchor"; //$NON-NLS-1$
	private static final String TITLE_ATTR = "title"; //$NON-NLS-1$
	private static final String TYPE_ATTR = "lType"; //$NON-NLS-1$
	private static final String FORM_ATTR = "form"; //$NON-NLS-1$
	private static final String IMAGE_VALUE_ATTR = "imageValue"; //$NON-NLS-1$
	private static final String IMAGE_ALT_ATTR = "imageAlt"; //$NON-NLS-1$
	private static final String IMAGE_ADD_ATTR = "imageAdd"; //$NON-NLS-1$
	/**
	 * Anchor values are stored as ANCHOR_PREFIX + id + ANCHOR_SUFFIX; for the id button1 that is
	 * ##{id:button1}, with a 6-character prefix and a 1-character suffix.
	 */
	private static final String ANCHOR_PREFIX = "##{id:"; //$NON-NLS-1$
	private static final String ANCHOR_SUFFIX = "}"; //$NON-NLS-1$
	/**
	 * Values of _type, naming the active sub-panel and so which of the url, anchor and form
	 * computed members may write the value attribute.
	 */
	private static final int    T_URL = 0;
	private static final int    T_ANCHOR = 1;
	private static final int    T_PAGE = 2;
	private static final String LABEL_WIN_BEHVR = ResourceHandler.getString("LinkBasicsPanel.WindowbehaviornNotesclientonly");
	
	/**
	 * Computed field that reads and writes an attribute of the first image child element.
	 */
	class ComputedElementImageField extends DataNode.ComputedField {
		String attributeName;

		public ComputedElementImageField(String fieldName, String attributeName) {
			super(fieldName, 0);
			this.attributeName = attributeName;
		}

		/**
		 * Returns the first child element named image in the form model namespace, or null when
		 * the element is null or has no such child; getValue and setValue both go through it, so
		 * without an image child reads give null and writes are dropped.
		 */
		public Element getElementFromModel(Element element) {
			if(element != null) {
				NodeList images = DOMUtil.getChildElementsByTagNameNS(element, FormModelUtil.getNamespaceUri(), "image"); //$NON-NLS-1$
				if(images.getLength() > 0) {
					return (Element)images.item(0);
				}
			}
			return null;
		}

		@Override
		public String getValue(Object obj) throws NodeException {
			Element image = getElementFromModel((Element)obj);
			if(image != null) {
				return FormModelUtil.getAttribute(image, attributeName);
			}
			return null;
		}

		@Override
		public boolean isReadOnly() {
			return false;
		}

		@Override
		public void setValue(Object obj, String value, DataChangeNotifier dcn) throws NodeException {
			Element image = getElementFromModel((Element)obj);
			if(image != null) {
				// An empty or null value removes the attribute instead of storing an empty string.
				if(StringUtil.isEmpty(value)) {
					image.removeAttribute(attributeName);
				}else{
					image.setAttribute(attributeName, value);
				}
			}
		}

		/**
		 * Returns false for every change, so changes to other members never trigger a recompute of
		 * this field.
		 */
		@Override
		public boolean shouldRecompute(Object obj, Object changedObject, int operation, IMember changedMember, int index) {
			return false;
		}
	}
	
	private DCCompositeText _imageAltText;
	private Button _useImageButton;
	private DCCompositeText _imageValueText;
	/**
	 * Left-column labels from every sub-panel and from the image section, aligned together so
	 * labels in separate composites line up; the list is realigned after each link-type change.
	 */
	private List<Control> leftColumnLabels = new ArrayList<Control>();

	private final String ANCHOR_LABEL = ResourceHandler.getString("LinkBasicsPanel.Anchor.1"); //$NON-NLS-1$
	private final String OPEN_PAGE_LABEL = ResourceHandler.getString("LinkBasicsPanel.OpenPage"); //$NON-NLS-1$
	private final String URL_LABEL = ResourceHandler.getString("LinkBasicsPanel.URL.1"); //$NON-NLS-1$
	private DCCompositeText _urlText;
	private Composite       _emptyComposite;
	private Composite       _urlComposite;
	private Composite       _anchorComposite;
	private Composite       _linkTypeComposite;
	private Composite	    _openPageComposite;
	private DCCompositeCombo _winBehaviorURL;
	private DCCompositeCombo _winBehaviorOpenPage;
	private DCCompositeCombo _linkTypeCombo;
	private DCCompositeCombo _openPageCombo;
	/**
	 * Stack layout of _linkTypeComposite; it stays null until createGroupBoxContents builds it,
	 * and each select method returns early while it is null.
	 */
	private ResizingStackLayout _resizingLayout = null;
	private Group _groupBox;
	/**
	 * One of T_URL, T_ANCHOR or T_PAGE once selectUrl, selectAnchor or selectForm has run; -1
	 * before that, so the url, form and anchor setters ignore writes until a sub-panel is chosen.
	 * selectComputed leaves it unchanged.
	 */
	private int _type = -1;
	private static final String VALID_HTTP_PREFIX = "http://"; //$NON-NLS-1$
	
	/**
	 * True while createGroupBoxContents runs; clearOldValue then leaves the stored value alone, so
	 * the link-type read that picks the first sub-panel does not wipe the value it just
	 * classified.
	 */
	private boolean initializing = true;
	
	public LinkBasicsPanel(Composite parent, int style) {
		super(parent, style);
		
	}
	
	/**
	 * Each select method calls this before it changes topControl, so the checks at the end still
	 * see the sub-panel being left and blank that panel's editor.
	 */
	private void clearOldValue() {
		// clear the value attribute and the field of the visible panel
		if(!initializing){
			DataNode node = getDataNode();
			if(node!=null) {
				IMember member = node.getMember("value"); //$NON-NLS-1$
				if(member instanceof IAttribute){
					try {
						// Nulls the value attribute so a value of the old link type is not kept
						// under the new one; switching from URL to Anchor drops the stored URL.
						node.setValue((IAttribute)member, null, null);
					} catch (NodeException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Only the URL text and the page combo are blanked here; the anchor combo is not touched.
		if(this._urlComposite.equals(_resizingLayout.topControl))
			this._urlText.setValue(""); //$NON-NLS-1$
		if(this._openPageComposite.equals(_resizingLayout.topControl))
			this._openPageCombo.setValue(""); //$NON-NLS-1$
	}
	
	/**
	 * Removes the target attribute that holds the Notes client
	 * window behavior.
	 */
	private void clearWindowBehaviorAttribute(){
		// Called only by selectAnchor, since the anchor sub-panel has no window-behavior combo;
		// the URL and page sub-panels each bind their own combo to this same target attribute.
		DataNode node = getDataNode();
		if(node!=null) {
			IMember member = node.getMember("target"); //$NON-NLS-1$
			if(member instanceof IAttribute){
				try {
					node.setValue((IAttribute)member, null, null);
				} catch (NodeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
    protected void createGroupBoxContents(Group parent) {
		//Main group box: parent
		this._groupBox = parent;
		DataNode node = DCUtils.findDataNodeBinding(this, true).getDataNode();
		IAttribute attribute = (IAttribute) node.getMember("value"); //$NON-NLS-1$
		
		// The computed members are registered before the controls below, which bind to the lType,
		// url, anchor, form and image names these members provide.
		initComputedFields(node, attribute);

		// Alternate text box
		Label txtLbl = createLabel(ResourceHandler.getString("LinkBasicsPanel.Alternatetext"), null, getLabelToolTipText(TITLE_ATTR) ); //$NON-NLS-1$
		leftColumnLabels.add(txtLbl);
		createDCTextComputed(TITLE_ATTR, createControlGDBigWidth(1));
		
		// Add link type combo
		Label linkTypeLbl = createLabel(ResourceHandler.getString("LinkBasicsPanel.Linktype"), null); //$NON-NLS-1$
		leftColumnLabels.add(linkTypeLbl);
		// These three labels double as the values of the lType member: its getter returns one of
		// them and its setter switches sub-panels by matching them.
		_linkTypeCombo = createComboComputed(TYPE_ATTR, new StringLookup(new String[] { URL_LABEL, ANCHOR_LABEL, OPEN_PAGE_LABEL }), createControlGDBigWidth(1), false, false );

		_linkTypeCombo.setLayoutData(createControlGDBigWidth(1));
		
		// Resizing Composite begins
		// The following layout switches the panels when the link type changes
		this._linkTypeComposite = new CustomComposite(parent, SWT.NONE, "linktypecombocomposite.id"); //$NON-NLS-1$
		_resizingLayout = new ResizingStackLayout();
		_resizingLayout.marginHeight = 0;
		_resizingLayout.marginWidth = 0;
		this._linkTypeComposite.setLayout(_resizingLayout);
		GridData gd = createSpanGD(2);
		_linkTypeComposite.setLayoutData(gd);
		// Create the URL panel
		createURLComposite(_linkTypeComposite,node,attribute);
		
		// Create Anchor Combo Box
		this._anchorComposite = new Composite(_linkTypeComposite,SWT.NONE);
		_anchorComposite.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
		GridData anchorGd = SWTLayoutUtils.createGDFillHorizontalNoGrab();
		anchorGd.horizontalSpan = 2;
		_anchorComposite.setLayoutData(anchorGd);
		
		// setCurrentParent sends the following createLabel and createComboComputed calls into this
		// sub-panel; parent is restored before the image controls are made.
		setCurrentParent(_anchorComposite);
		Label anchorLabel = createLabel(ResourceHandler.getString("LinkBasicsPanel.Anchor"), null); //$NON-NLS-1$
		leftColumnLabels.add(anchorLabel);
		DCCompositeCombo anchorCombo = createComboComputed(ANCHOR_ATTR, getLinkLookup(), createControlGDBigWidth(1), true, true );
		anchorCombo.setIsComputable(false);
		
		this._openPageComposite = new Composite(_linkTypeComposite,SWT.NONE);
		_openPageComposite.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
		// SWT controls must not share one GridData instance, so each sub-panel gets its own copy
		// of anchorGd.
		_openPageComposite.setLayoutData(GridDataFactory.copyData(anchorGd));
		
		setCurrentParent(_openPageComposite);
		Label openPageLabel = createLabel(ResourceHandler.getString("LinkBasicsPanel.Openpage"), null); //$NON-NLS-1$
		leftColumnLabels.add(openPageLabel);
		_openPageCombo = createComboComputed(FORM_ATTR, getFormLookup(), createControlGDBigWidth(1), true, true );
		_openPageCombo.setIsComputable(false);
		// The page sub-panel gets a second window-behavior combo bound to target, separate from
		// the one in the URL sub-panel.
		_winBehaviorOpenPage = createWindowBehaviorControls();
		
		Label emptyLabel;
		// Shown for computed values: it holds a single label with a 1-pixel height hint, so the
		// stack has a near-empty child to show.
		_emptyComposite = new Composite(_linkTypeComposite,SWT.NONE);
		_emptyComposite.setLayoutData(GridDataFactory.copyData(anchorGd));
		_emptyComposite.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
		gd = new GridData();
		gd.heightHint = 1;
		emptyLabel=new Label(_emptyComposite,SWT.NONE);
		emptyLabel.setLayoutData(gd);
		_emptyComposite.pack();
		
		setCurrentParent(parent);
		createImageSelectionControls();
		
		// Alignment runs only after every sub-panel and the image section exist, since the list
		// spans all of them.
		SWTLayoutUtils.alignControlsWithIndent(leftColumnLabels);
		IMember linkTypeMember = node.getMember(TYPE_ATTR);
		if(linkTypeMember instanceof IAttribute){
			String value;
			try {
				// Reading lType runs its classifying getter, which selects the matching sub-panel;
				// this happens while initializing is still true, so no value is cleared.
				value = (String)node.getValue((IAttribute) linkTypeMember);
				_linkTypeCombo.setValue(value);
			} catch (NodeException e) {
				e.printStackTrace();
			}
		}
		// From here on, each sub-panel switch nulls the stored value attribute.
		initializing = false;
	}
	
	/**
	 * Creates the label and combo for the target attribute in the current parent, and keeps the
	 * combo's tooltip in step with its displayed text on every change.
	 */
	private DCCompositeCombo createWindowBehaviorControls() {
		Label winBehaveLabel = createLabel(LABEL_WIN_BEHVR, null, getLabelToolTipText("target")); //$NON-NLS-1$
		leftColumnLabels.add(winBehaveLabel);
		final DCCompositeCombo winBehavior = createComboComputed("target", getWinBehaveLookup(), createControlGDBigWidth(1), false, true); //$NON-NLS-1$
		winBehavior.addValueChangedListener(new ValueChangedListener() {
			@Override
			public void valueChanged(ValueChangedEvent event) {
				updateWinBehaviorTooltip(winBehavior);
			}
		});
		updateWinBehaviorTooltip(winBehavior);
		return winBehavior;
	}

	/**
	 * Copies the combo's visible text into its tooltip; an empty text leaves the previous tooltip
	 * in place.
	 */
	private void updateWinBehaviorTooltip(DCCompositeCombo combo) {
		if (combo != null && combo.getEditorControl() instanceof Combo) {
			String text = ((Combo) combo.getEditorControl()).getText();
			if (StringUtil.isNotEmpty(text)) {
				combo.getEditorControl().setToolTipText(text);
			}
		}
	}
	
	/**
	 * Adds the image checkbox, which stores the strings true or false in imageAdd, plus the image
	 * and alt fields, whose labels and fields are registered as dependants of the checkbox state.
	 */
	private void createImageSelectionControls() {
		_useImageButton = createDCCheckBox(IMAGE_ADD_ATTR, Boolean.toString(true), Boolean.toString(false), ResourceHandler.getString("LinkBasicsPanel.AddImagetoLink.1"), createFillSpanGD(getNumGroupBoxColumns()) ); //$NON-NLS-1$
		Label imageLabel = createLabel(ResourceHandler.getString("LinkBasicsPanel.Image"), this.createExtraIndentGD(1), getLabelToolTipText("value") ); //$NON-NLS-1$ //$NON-NLS-2$
		leftColumnLabels.add(imageLabel);
		_imageValueText = createDCTextComputed(IMAGE_VALUE_ATTR, createControlGDBigWidth(1));
		_imageValueText.setPropertyEditor(new ImagePickerEditor());
		Label imageAltLabel = createLabel(ResourceHandler.getString("LinkBasicsPanel.ImageAlt"), this.createExtraIndentGD(1), getLabelToolTipText("alt") ); //$NON-NLS-1$ //$NON-NLS-2$
		leftColumnLabels.add(imageAltLabel);
		_imageAltText = createDCTextComputed(IMAGE_ALT_ATTR, createControlGDBigWidth(1));
		addStateDependantChild(_useImageButton, imageLabel, true);
		addStateDependantChild(_useImageButton, this._imageValueText, true);
		addStateDependantChild(_useImageButton, imageAltLabel, true);
		addStateDependantChild(_useImageButton, this._imageAltText, true);
		
		_useImageButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
				// Checking the box opens the image picker at once; unchecking nulls both the image
				// value and the alt text.
				if(_useImageButton.getSelection()){
					_imageValueText.callDialog(); // pop up dialog for user to choose image
				}else{
					_imageValueText.setValue(null);
					_imageAltText.setValue(null);
				}
			}			
		});
	}

	/**
	 * Builds the URL sub-panel: a URL text bound to the url member, a preview button that opens
	 * the stored value, and this sub-panel's window-behavior combo. The parent is restored at the
	 * end so later controls go into the stack again.
	 */
	private void createURLComposite(Composite patrent,final DataNode dn,final IAttribute valueAttr){
		this._urlComposite = new Composite(patrent,SWT.NONE);
		GridLayout gl = SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2);
		gl.verticalSpacing = 1;
		_urlComposite.setLayout(gl);
		GridData urlGd = SWTLayoutUtils.createGDFillHorizontal();
		urlGd.horizontalSpan = 2;
		_urlComposite.setLayoutData(urlGd);
		setCurrentParent(_urlComposite);
		final Label lblUrl = createLabel(ResourceHandler.getString("LinkBasicsPanel.URL"),null); //$NON-NLS-1$
		leftColumnLabels.add(lblUrl);
		_urlText = createDCTextComputed(URL_ATTR, createControlGDBigWidth(1));
		_urlText.setIsComputable(false);
		_urlText.setValidator(new UriValidator(true));
		// An empty label fills the first grid column, so the preview button lands in the second
		// column under the URL field.
		createLabel("", null);
		final Button previewUrl = new Button(this.getCurrentParent(),SWT.PUSH);
		previewUrl.setText(ResourceHandler.getString("LinkBasicsPanel.Preview")); //$NON-NLS-1$
		previewUrl.addSelectionListener(new SelectionAdapter(){
			@Override
            public void widgetSelected(SelectionEvent arg0){
				Program.launch(getValue(dn, valueAttr));
			}
		});
		GridData glp = new GridData();
		glp.verticalAlignment=SWT.BEGINNING;
		glp.horizontalAlignment=SWT.BEGINNING;
		// The indent starts at 191 pixels and is then reduced by the button's preferred width; a
		// 75-pixel-wide button ends with an indent of 116.
		glp.horizontalIndent = 191;
		previewUrl.setLayoutData(glp);
		Point size = previewUrl.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		glp.horizontalIndent = glp.horizontalIndent-size.x;

		((Text)_urlText.getEditorControl()).addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent arg0) {
				previewUrl.setEnabled(enablePreview(dn, valueAttr));				
			}
		});
		// Sets the starting enablement before any edit happens.
		previewUrl.setEnabled(enablePreview(dn, valueAttr));
		_winBehaviorURL = createWindowBehaviorControls();
		setCurrentParent(patrent);
	}
	
	private boolean enablePreview(final DataNode dn, final IAttribute valueAttr){

		String param = getValue(dn, valueAttr);

		if(isUrl(param)){
			if(ComputedValueUtils.isStringComputed(param)){
				return false;
			}
			return (Platform.getOS().equals(Platform.OS_WIN32) && StringUtil.isNotEmpty(param) && param.startsWith(VALID_HTTP_PREFIX));
		
		}else{
			
			return false;
		}
	}
	
	/**
	 * Wraps a non-empty id as an anchor code, so button1 becomes ##{id:button1}; null or empty is
	 * returned unchanged.
	 */
	private String getAnchorCode( String code ) {
		// Surround the code with the ##{id: prefix....
		if(StringUtil.isNotEmpty(code)){
			StringBuffer s = new StringBuffer(ANCHOR_PREFIX);
			s.append(code);
			s.append(ANCHOR_SUFFIX);
			return s.toString();
		}else{
			return code;
		}
	}
	
	/**
	 * Inverse of getAnchorCode: strips the 6-character prefix and the 1-character suffix, so
	 * ##{id:button1} gives button1; values that are not anchors come back unchanged.
	 */
	private String getAnchorLabel(String anchor) {
		if( isAnchor(anchor) ) {
			 return anchor.substring(ANCHOR_PREFIX.length(), anchor.length()-ANCHOR_SUFFIX.length() );
		}
		return anchor;
	}

	FacesRegistry getFacesRegistry() {
		return getExtraData().getDesignerProject().getFacesRegistry();
	}
	
	/**
	 * XPage design elements of the project; isForm tests whether a value is one of this lookup's
	 * codes.
	 */
	private DesignElementLookup getFormLookup() {
		return DesignElementUtil.getXPageLookup((IDominoDesignerProject)getExtraData().getDesignerProject());
	}
	
	/**
	 * Offers the ids returned by FormModelUtil.getIds for the edited node and its document as
	 * anchor choices.
	 */
	private StringLookup getLinkLookup() {
		String[] codes = FormModelUtil.getIds(getExtraData().getNode().getOwnerDocument(), getExtraData().getNode());
		return new StringLookup(codes);
	}
	
	/**
	 * Reads the value attribute as a String; a NodeException is logged at warning level and yields
	 * null, which the classifiers treat as a URL.
	 */
	private String getValue( final DataNode dataNode, final IAttribute valueAttr) {
		String value = null;
		try{
			value = (String)dataNode.getValue(valueAttr);
		}catch(NodeException e){
			if( DesignerLoggerAdapter.XPAGES_LOG.isWarnEnabled() ) {
				DesignerLoggerAdapter.XPAGES_LOG.warnp( this, "getValue", e, "Failed to get value of 'value' attribute", new Object[0] ); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return value;
	}
	
	protected StringLookup getWinBehaveLookup() {
		return new StringLookup(ATTRIB_VALS, BEHAVIOR_LABELS);
	}
	
	@Override
    protected boolean hasGroupBox() {
		return true;
	}

	/**
	 * Registers the virtual members that map the single value attribute onto the link-type, url,
	 * form and anchor editors, plus the three image members.
	 */
	private void initComputedFields(final DataNode dn, final IAttribute valueAttr) {
		
		// lType: its getter classifies the stored value and, as a side effect, switches the
		// visible sub-panel before returning the matching combo label.
		dn.addComputedField(new DataNode.ComputedField(TYPE_ATTR, 0) {
			@Override
			public String getValue(Object obj) throws NodeException {
				String value = LinkBasicsPanel.this.getValue(dn, valueAttr );
				// isUrl is true when the value is neither computed, an anchor nor a page, so null
				// and empty values select the URL sub-panel.
				if(isUrl(value)){
					selectUrl();
					return URL_LABEL;
				}else if(isAnchor(value)){
					selectAnchor();
					return ANCHOR_LABEL;
				}else if(isForm(value)) {
					selectForm();
					return OPEN_PAGE_LABEL;
				}else if(isComputed(value)){
					selectComputed();
					// A computed value is returned as it is instead of a label, and the stack
					// shows the empty sub-panel.
					return value;
				}else{
					selectUrl();
					return URL_LABEL;
				}
			}
			@Override
			public boolean isReadOnly() {
				return false;
			}

			@Override
			public boolean shouldRecompute(Object obj, Object changedObject, int operation, IMember changedMember, int index) {
				// Recomputes only when lType itself changed, not when value changes.
				if( changedMember!=null && changedMember.getName().equals(TYPE_ATTR)){
					return true;
				}
				return false;
			}

			@Override
			public void setValue(Object obj, String value, DataChangeNotifier dcn) throws NodeException {
				// Setting a label switches the sub-panel; clearOldValue inside the select call
				// then nulls the stored value once initialization is over.
				if( StringUtil.equals(value, URL_LABEL)){
					selectUrl();					
				}else if( StringUtil.equals(value, ANCHOR_LABEL)){
					selectAnchor();					
				}else if( StringUtil.equals(value, OPEN_PAGE_LABEL)){
					selectForm();					
				}else{
					// A computed expression entered in the combo is written straight into the
					// element's value attribute, bypassing the _type-guarded setters.
					if(ComputedValueUtils.isStringComputed(value)){
						selectComputed(); 
						FormModelUtil.setAttribute((Element)obj, "value", value); //$NON-NLS-1$
					}else{
						// Any other text falls back to URL, and the combo is reset to the URL
						// label.
						selectUrl();
						_linkTypeCombo.setValue(URL_LABEL);
					}
				}
				
				// Labels are realigned and the group box laid out again because the newly shown
				// sub-panel may differ in size.
				SWTLayoutUtils.alignControlsWithIndent( LinkBasicsPanel.this.leftColumnLabels );
				_groupBox.layout();
			}
		});
		
		dn.addComputedField(new DataNode.ComputedField(FORM_ATTR, 0) {
			@Override
			public String getValue(Object obj) throws NodeException {
				// Shows the value only if it is a page code from getFormLookup; otherwise the page
				// combo gets null.
				String param = (String)dn.getValue(valueAttr);
				
				if(isForm(param)) {
					return param;
				}else{
					return null;
				}
			}

			@Override
			public boolean isReadOnly() {
				return false;
			}

			@Override
			public boolean shouldRecompute(Object obj, Object changedObject, int operation, IMember changedMember, int index) {
				// Recomputed whenever the value attribute changes, as the url and anchor members
				// are too.
				if( changedMember!=null && changedMember.getName().equals(valueAttr.getName())){
					return true;
				}
				return false;
			}

			@Override
			public void setValue(Object obj, String value, DataChangeNotifier dcn) throws NodeException {
				// Writes through to value only while _type is T_PAGE; in any other state the write
				// is dropped.
				if( _type == T_PAGE ){
					dn.setValue(valueAttr, value, null);
				}
			}
		});
		
		dn.addComputedField(new DataNode.ComputedField(URL_ATTR, 0) {
			@Override
			public String getValue(Object obj) throws NodeException {
				String param = (String)dn.getValue(valueAttr);
				
				// URL is the fallback class, so any value that is not computed, an anchor or a
				// page appears in the URL field.
				if( isUrl(param) ){
					return param;
				}else{
					return null;
				}
			}
			@Override
			public boolean isReadOnly() {
				return false;
			}

			@Override
			public boolean shouldRecompute(Object obj, Object changedObject, int operation, IMember changedMember, int index) {
				if( changedMember!=null && changedMember.getName().equals(valueAttr.getName())){
					return true;
				}
				return false;
			}

			@Override
			public void setValue(Object obj, String value, DataChangeNotifier dcn) throws NodeException {
				// Writes through to value only while _type is T_URL.
				if( _type == T_URL ){
					dn.setValue(valueAttr, value, null);
				}
			}
		});
		
		dn.addComputedField(new DataNode.ComputedField(ANCHOR_ATTR, 0) {
			@Override
			public String getValue(Object obj) throws NodeException {
				String param = (String)dn.getValue(valueAttr);
				// Shows the bare id, for example button1 for ##{id:button1}.
				if(isAnchor(param)){
					// Need to extract the anchor label from the anchor code
					// setValue needs to store the anchor label as the anchor code
					return getAnchorLabel(param);
				}else{
					return null;
				}
			}

			@Override
			public boolean isReadOnly() {
				return false;
			}

			@Override
			public boolean shouldRecompute(Object obj, Object changedObject, int operation, IMember changedMember, int index) {
				if( changedMember!=null && changedMember.getName().equals(valueAttr.getName())){
					return true;
				}
				return false;
			}

			@Override
			public void setValue(Object obj, String value, DataChangeNotifier dcn) throws NodeException {
				// Only while _type is T_ANCHOR: a plain id is wrapped back into ##{id:...} form,
				// while a computed expression is stored unwrapped.
				if( _type == T_ANCHOR ){
					if(!ComputedValueUtils.isStringComputed(value)){
						value = getAnchorCode(value);
					}
					dn.setValue(valueAttr, value, null);
				}
			}
		});
		
		dn.addComputedField(new CFLinkImageValues(IMAGE_VALUE_ATTR,URL_ATTR));
		dn.addComputedField(new CFLinkImageValues(IMAGE_ALT_ATTR,"alt")); //$NON-NLS-1$
		dn.addComputedField(new CFAddLinkImage(IMAGE_ADD_ATTR,this));
	}
	
	/**
	 * True only for a non-empty value that starts with ##{id: and ends with }.
	 */
	private boolean isAnchor(final String param) {
		if(StringUtil.isNotEmpty(param)){
			if( param.startsWith(ANCHOR_PREFIX) && param.endsWith(ANCHOR_SUFFIX) ){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	// Computed values can be anything, so they are not classed
	// as anchors, pages or URLs.
	private boolean isComputed(final String param) {
		return ComputedValueUtils.isStringComputed(param);					
	}
	
	/**
	 * A value is a page when it is non-empty and is one of the XPage codes in getFormLookup; the
	 * lookup is built again on each call.
	 */
	private boolean isForm(final String param) {
		if(StringUtil.isEmpty(param)){
			return false;
		}
		return LookupUtils.containsCode(getFormLookup(), param);
	}
	
	/**
	 * URL is what remains after ruling out computed, anchor and page values, so null and empty
	 * count as URLs.
	 */
	private boolean isUrl(final String param) {
		if(!isComputed(param) && !isAnchor(param) && !isForm(param)){
			 return true;
		}else{
			return false;
		}
	}
	
	private void selectAnchor() {
		// Any call made before createGroupBoxContents builds the stack layout does nothing.
		if( _resizingLayout == null ) {
			return;
		}
		// clean up composite layout
		clearOldValue();
		
		// clear the old target attribute.
		clearWindowBehaviorAttribute();
		
		// unexclude the link type composite....
		if(this._linkTypeComposite.getLayoutData() instanceof GridData){
			((GridData)_linkTypeComposite.getLayoutData()).exclude=false;
		}
		// The stack is put back into the grid and shown again, undoing what selectComputed does.
		_linkTypeComposite.setVisible(true);
		_resizingLayout.topControl = this._anchorComposite;
		_linkTypeComposite.layout();
		// pack then layout resizes the group box to fit the newly shown sub-panel.
		_groupBox.pack();
		_groupBox.layout();
		_type = T_ANCHOR;
	}
	
	private void selectComputed() {
		if( _resizingLayout == null ) {
			return;
		}
		// Hides the whole stack: its GridData is excluded and the composite made invisible so it
		// takes no grid space, and the empty sub-panel becomes top. _type is not changed here.
		clearOldValue();
		
		// exclude the unused parts...
		if(this._linkTypeComposite.getLayoutData() instanceof GridData){
			((GridData)_linkTypeComposite.getLayoutData()).exclude=true;
		}		
		// chagne visibility to false for the linktype composite as well
		_linkTypeComposite.setVisible(false);
		_resizingLayout.topControl = this._emptyComposite;
		_linkTypeComposite.layout();
		_groupBox.pack();
		_groupBox.layout();
	}
	
	private void selectForm() {
		if( _resizingLayout == null ) {
			return;
		}
		clearOldValue();
		// Refreshes the tooltip of the page sub-panel's target combo before it is shown.
		updateWinBehaviorTooltip(_winBehaviorOpenPage);
		
		if(this._linkTypeComposite.getLayoutData() instanceof GridData){
			((GridData)_linkTypeComposite.getLayoutData()).exclude=false;
		}
		_linkTypeComposite.setVisible(true);
		
		_resizingLayout.topControl = this._openPageComposite;
		_linkTypeComposite.layout();
		_groupBox.pack();
		_groupBox.layout();
		_type = T_PAGE;
	}
	
	private void selectUrl() {
		if( _resizingLayout == null ) {
			return; 
		}
		clearOldValue();
		// Refreshes the tooltip of the URL sub-panel's target combo before it is shown.
		updateWinBehaviorTooltip(_winBehaviorURL);
		
		if(this._linkTypeComposite.getLayoutData() instanceof GridData){
			((GridData)_linkTypeComposite.getLayoutData()).exclude=false;
		}		
		_linkTypeComposite.setVisible(true);
		_resizingLayout.topControl = this._urlComposite;
		_linkTypeComposite.layout();
		_groupBox.pack();
		_groupBox.layout();
		// _type is set last, so during clearOldValue it still names the sub-panel being left.
		_type = T_URL;
	}
}
