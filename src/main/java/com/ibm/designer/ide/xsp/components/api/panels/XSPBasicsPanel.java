/*
 * Adapts the generic basics property panel to XPages controls. setExtraData records the selected
 * DOM node and looks up its faces definition, and the has* checks then show a field only when that
 * definition declares the matching attribute. The get*Attr methods map each generic field to its
 * XPages attribute name. Height and width settings come from the control properties registry for
 * the node; when they are kept in the style attribute, a listener disables them and shows a notice
 * while style holds a computed value. The field checks read the state setExtraData stores, so
 * until it runs hasField reports every field as absent.
 */
package com.ibm.designer.ide.xsp.components.api.panels;

import com.ibm.commons.css.FormatBean;
import com.ibm.commons.css.NonStyledFormatBean;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.LengthValidator;
import com.ibm.commons.iloader.node.validators.MultiValidator;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.editors.api.PropertyEditor;
import com.ibm.commons.swt.data.layouts.BasicsPanel;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.editor.properties.api.ControlProperties;
import com.ibm.designer.domino.xsp.properties.XFacesControlPropertiesRegistry;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.PropertyPanelTooltipUtil;
import com.ibm.designer.domino.xsp.utils.XFacesKeyUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.IdValidator;
import com.ibm.designer.ide.xsp.components.internal.panels.format.XSPFormatBean;
import com.ibm.xsp.registry.FacesDefinition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Node;

public class XSPBasicsPanel extends BasicsPanel implements IPanelDataReciever {
	private FacesDefinition _def;
	private Node _node;
	private IPanelExtraData _data;
	protected DataNodeAdapter _listener;
	/**
	 * Stored bidi values, parallel by index to BIDI_DISPLAYS: the empty string pairs with the
	 * inherit label, "ltr" with left to right and "rtl" with right to left.
	 */
	private final String [] BIDI_VALUES = new String [] {"", "ltr", "rtl"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final String [] BIDI_DISPLAYS = new String [] { ResourceHandler.getString("XSPBasicsPanel.Inherit") , ResourceHandler.getString("XSPBasicsPanel.LefttoRight"), ResourceHandler.getString("XSPBasicsPanel.RighttoLeft")};  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * Tooltips per control, created lazily by cacheToolTip and cleared at the start of each
	 * createContents so controls from an earlier build are dropped.
	 */
	protected Map<Control, String> controlTooltipMap = null;

	public XSPBasicsPanel(Composite parent, int style) {
		super(parent, style);
		UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.basics"); //$NON-NLS-1$
	}
	
	/**
	 * Shows the notice label and disables height and width when the style value is computed,
	 * otherwise hides the label and enables them. If reading style throws, the exception is
	 * printed and style stays null.
	 */
	protected void checkComputed(Label l, final DataNode node){
		String style = null;
		try {
			style = node.getValue((IAttribute)node.getMember("style")); //$NON-NLS-1$
		} catch (NodeException e) {
			e.printStackTrace();
		}
		if(ComputedValueUtils.isStringComputed(style)){
			toggleHeightAndWidth(false);
			l.setVisible(true);
		} else {
			toggleHeightAndWidth(true);
			l.setVisible(false);
		}
	}
	
	@Override
	public void createContents() {
		// Reset the tooltip cache.
		if (controlTooltipMap != null){
			controlTooltipMap.clear();
		}
		
		super.createContents();
		// The notice is needed only when height or width is shown and both are kept inside the
		// style attribute rather than as attributes of their own.
		if((hasHeight() || hasWidth()) && usesStyleForHeightWidth()){
			final Label l = new Label(this, SWT.NONE);
			l.setText(ResourceHandler.getString("XSPBasicsPanel.Heightandwidthoptionshavebeendisa")); //$NON-NLS-1$
			// Spans every parent column so the notice sits on its own row.
			GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false, getNumParentColumns(), 1);
			l.setLayoutData(gridData);
			
			final DataNode node = getDataNode();
			// Sets the initial state before the listener exists, so a panel opened on a computed
			// style starts with height and width disabled.
			checkComputed(l, node);
			_listener = new DataNodeAdapter() {
				@Override
			    public void onValueChanged(DataNode changedNode, int row, Object value, IAttribute attr) {
					// Only a change to the style attribute can change whether height and width are
					// editable, so changes to other attributes are ignored.
					if(attr.getName().equals(getStyleAttribute())){
						checkComputed(l, node);
					}
				}
			};
			node.addDataNodeListener(_listener);
		}
		
		// Detaches the style listener on disposal so the data node no longer notifies this panel's
		// label afterwards.
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				DataNode node = getDataNode();
				if(node != null){
					node.removeDataNodeListener(_listener);
				}
			}
		});
	}
	
	/**
	 * Picks XSPFormatBean when height and width live in style, otherwise NonStyledFormatBean.
	 */
	protected FormatBean createFormatBean(DataNode node) {
		if (usesStyleForHeightWidth()) {
			return new XSPFormatBean(node);
		} else {
			return new NonStyledFormatBean(node);
		}
	}
	
	protected String getAcceleratorAttr(){
		return "accesskey"; //$NON-NLS-1$
	}
	
	protected String getBidiAttr() {
		return "dir"; //$NON-NLS-1$
	}
	
	protected StringLookup getBidiTypesLookup(){
		return new StringLookup(BIDI_VALUES, BIDI_DISPLAYS);
	}
	
	protected String getEnabledAttr(){
		return "disabled"; //$NON-NLS-1$
	}
	
	protected String getShowReadOnlyAsDisabledAttr(){
		return "showReadonlyAsDisabled"; //$NON-NLS-1$
	}
	
	protected IPanelExtraData getExtraData() {
		return _data;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected List getHeightUnits() {
		// Units from the registry entry for this node take precedence; with no entry the base
		// class list is used.
		ControlProperties props = getProps();
		if(props != null){
			return props.getHeightCSSLengthUnits();
		}
		return super.getHeightUnits();
	}
	
	protected ILookup getIdLookup() {
		IPanelExtraData data = getExtraData();
		// Without extra data the lookup offers just an empty id; otherwise it lists the ids found
		// in the node's owner document.
		String[] _ids = new String[]{""}; //$NON-NLS-1$
		if(data != null) {
			_ids = FormModelUtil.getIds(data.getNode().getOwnerDocument(), data.getNode());
		}
		return new StringLookup(_ids);
	}

	protected String getNameAttr(){
		return "id"; //$NON-NLS-1$
	}
	
	@Override
	protected IValidator getNameValidator() {
		// An id must pass both the IdValidator, which wraps the base name validator and is given
		// the current node, and a length check of 0 to 255 characters.
		MultiValidator multi = new MultiValidator();
		multi.add(new IdValidator(super.getNameValidator(), getExtraData().getNode()));
		multi.add(new LengthValidator(0, 255));
		return multi;
	}
	
	/**
	 * Looks up control properties by the key of the node stored in setExtraData; a null result is
	 * treated by callers as no height or width and as style-based sizing.
	 */
	private ControlProperties getProps(){
		return XFacesControlPropertiesRegistry.getInstance().getControlProperties(
				XFacesKeyUtil.getKeyForNode(_node));
	}
	
	protected String getReadOnlyAttr(){
		return "readonly"; //$NON-NLS-1$
	}
	
	protected String getTabOrderAttr(){
		return "tabindex"; //$NON-NLS-1$
	}
	
	protected String getValueAttr(){
		return "value"; //$NON-NLS-1$
	}
	
	protected String getVisibleAttr(){
		return "rendered"; //$NON-NLS-1$
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected List getWidthUnits() {
		// Same fallback as getHeightUnits, applied to width units.
		ControlProperties props = getProps();
		if(props != null){
			return props.getWidthCSSLengthUnits();
		}
		return super.getWidthUnits();
	}
	
	protected boolean hasAccelerator() {
		return hasField(getAcceleratorAttr());
	}
	
	protected boolean hasBidi() {
		if(false ? true :
			(false && hasField(getBidiAttr())))
		{
			return true;
		}
		return false;
	}
	
	protected boolean hasEnabled(){
		return hasField(getEnabledAttr());
	}
	
	protected boolean hasField(String field) {
		// False whenever no faces definition was found or setExtraData has not run, so every has*
		// check built on it hides its field in those cases.
		if(_def!=null && _def.isProperty(field) ) {
			return true;
		}else {
			return false;
		}
	}
	
	protected boolean hasHeight(){
		ControlProperties props = getProps();
		// With style-based sizing the field also needs a style property in the definition; for
		// example, props with height but a definition lacking style gives false.
		if(props!=null && props.hasHeight()){
			if(props.usesStyleTagForHeightAndWidth())
				return hasField("style"); //$NON-NLS-1$
			else
				return true;
		}
		return false;
	}

	protected boolean hasName() {
		return hasField(getNameAttr());
	}
	
	protected boolean hasReadOnly(){
		return hasField(getReadOnlyAttr());
	}
	
	protected boolean hasTabOrder(){
		return hasField(getTabOrderAttr());
	}

	protected boolean hasValue() {
		// The value field is off here; the WithValue subclasses turn it on when the definition
		// declares the value attribute.
		return false;
	}
	
	protected boolean hasVisible(){
		return hasField(getVisibleAttr());
	}
	
	protected boolean hasWidth(){
		ControlProperties props = getProps();
		if(props!=null && props.hasWidth()){
			if(props.usesStyleTagForHeightAndWidth())
				return hasField("style"); //$NON-NLS-1$
			else
				return true;
		}
		return false;
	}

	protected boolean hasShowReadOnlyAsDisabled(){
		return hasField(getShowReadOnlyAsDisabledAttr());
	}
	
	protected void initPropertyEditor(PropertyEditor editor, String attrName) {
		// Gives the editor the workbench part, the DOM node and the data node member for attrName;
		// the extra data is dereferenced directly, so setExtraData must have run.
		editor.setWorkBenchPart(getExtraData().getWorkbenchPart());
		editor.setContextObject(getExtraData().getNode());
		editor.setContextAttribute(getDataNode().getMember(attrName));
	}
	
	public void setExtraData(IPanelExtraData data) {
		_data = data;
		_node = data.getNode();
		// The definition is found by the node's namespace URI and local name; a null result leaves
		// every hasField check false.
		_def = data.getDesignerProject().getFacesRegistry().findDef(_node.getNamespaceURI(), _node.getLocalName());
	}

	protected void toggleControls(String property, boolean visible) {
		Control text = getControlForText(property);
		Control units = getControlForUnits(property);
		if(text != null){
			// Disables rather than hides the controls; a missing text or units control is skipped.
			SWTUtils.setEnabled(text, visible);
		}
		if(units != null){
			SWTUtils.setEnabled(units, visible);
		}
	}
	
	protected void toggleHeightAndWidth(boolean visible){
		toggleControls("height", visible); //$NON-NLS-1$
		toggleControls("width", visible); //$NON-NLS-1$
	}

	protected boolean usesStyleForHeightWidth(){
		ControlProperties props = getProps();
		if(props!=null) {
			return props.usesStyleTagForHeightAndWidth();
		}else {
			// With no control properties the panel assumes height and width are kept in style.
			return true;
		}
	}
	
	protected String getLabelToolTipText(String attrName) {
		return PropertyPanelTooltipUtil.getTooltipString(_def, attrName);
	}
	
	protected boolean showTooltips() {
		return PropertyPanelTooltipUtil.showTooltips();
	}
	
	protected void cacheToolTip(Control c, String toolTip) {
		if (controlTooltipMap == null)
		{
			controlTooltipMap = new HashMap<Control, String>();
		}
		// Empty tooltips are not stored, so a control without tooltip text gets no entry.
		if (StringUtil.isNotEmpty(toolTip))
		{
			controlTooltipMap.put(c, toolTip);
		}
	}
	protected String getStyleAttribute() {
		return "style"; //$NON-NLS-1$
	}

}
