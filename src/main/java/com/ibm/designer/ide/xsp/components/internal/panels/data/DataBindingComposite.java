package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.iloader.node.DataChangeListener;
import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.CTreeCombo;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCTreeComboBox;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xsd.SchemaTreeContent;
import com.ibm.commons.xsd.xml.XmlDefinition;
import com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet;
import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.JSFScriptContent;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.api.published.DesignerPublishedObject;
import com.ibm.designer.domino.scripting.api.published.PublishedUtil;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.published.ELPathSerializer;
import com.ibm.designer.domino.xsp.api.published.XPathSerializer;
import com.ibm.designer.domino.xsp.data.AddDataSourceDlg;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.published.DataTablePublishedObject;
import com.ibm.designer.domino.xsp.published.DominoViewPublishedObject;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.XSDSchemaElementUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.xsd.XSDComponent;
import org.eclipse.xsd.XSDFeature;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataBindingComposite extends PropLayout1 implements IPanelDataReciever, DataChangeListener {

	/**
	 * Computed field exposing one part of the bound value expression.
	 *
	 */
	public class DtaSrcFld extends DataNode.ComputedField {
		private String partName = null;

		DtaSrcFld(String str, String partName) {
			super(str, 0);
			this.partName=partName;
		}
		public String getValue(Object object) throws NodeException {
			String szVal = null;

			if(object instanceof Element) {
				szVal = readValueAttr();

				if(StringUtil.isNotEmpty(szVal)) {
					try {
						JSFScriptContent script = new JSFScriptContent(szVal);

						if(ComputedValueUtils.isELScope(szVal)) {
							script.setPart("language", "com.ibm.designer.domino.scripting.el"); //$NON-NLS-1$ //$NON-NLS-2$
						}

						// Only non-script value bindings split into parts; JavaScript or computed
						// values fall through and are shown whole.
						if(!StringUtil.equals(script.getPart("language"), "com.ibm.designer.domino.scripting.javascript_client")  //$NON-NLS-1$//$NON-NLS-2$
								&& !StringUtil.equals(script.getPart("language"), "com.ibm.designer.domino.scripting.javascript")  //$NON-NLS-1$//$NON-NLS-2$
								&& StringUtil.equals(script.getPart("mode"), "valuebinding")) { //$NON-NLS-1$//$NON-NLS-2$
							return script.getPart(partName);
						}
					} catch (Throwable t) {
						// Any parse failure of the stored expression shows as empty rather than
						// propagating.
						return ""; // Computed binding expression //$NON-NLS-1$
					}

					if(szVal != null && szVal.length() > 0) {
						return szVal;
					}
				}
			}

			
			// Only the datasource field ("document" part) picks a default: the first lookup code
			// that is a known datasource. _setDefaultDoc records that the value was picked, so the
			// next context write builds the tree for it.
			if (!_preventDefaultDoc && StringUtil.equals(partName, "document")) { //$NON-NLS-1$
					_setDefaultDoc = false;
	
				// With a stored value that is not a value binding, or a stored script language,
				// the field shows nothing rather than a default.
				if (StringUtil.isEmpty(szVal) && _dataSources != null && !_dataSources.isEmpty())  {
					for (int i = 0; i < _dsLookup.size(); i++) {
						if (_dataSources.containsKey(_dsLookup.getCode(i))) {
							_setDefaultDoc = true;
							return _dsLookup.getCode(i);
						}
					}
				}
				else {
					return null;
				}
			}
			return null;
		}

		public boolean isReadOnly() {
			return false;
		}

		public boolean shouldRecompute(Object obj, Object dependency, int order,
				IMember attribute, int time) {
			// Recomputes only while hidden, and only for changes to the attributes that hold the
			// binding expression.
			if (_isVisible) {
				return false;
			}
			if(attribute != null && ("value".equals(attribute.getName()) || "valueText".equals(attribute.getName()) || "valueLang".equals(attribute.getName()))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return true;
			}

			return false;
		}

		public void setValue(Object obj, String value, DataChangeNotifier changeNotifier) throws NodeException {
			// While initializing or hidden, the combo echoes values back; this call consumes the
			// one-shot _initializing flag and drops the write so the model is not changed by the
			// UI refresh.
			if (_initializing || !_isVisible) {
				_initializing = false;
				return;
			}

			if ("---SEPARATOR---".equals(value)) { //$NON-NLS-1$
				return;
			}

			if ("---ADD_DATA_SRC---".equals(value)) { //$NON-NLS-1$
				AddDataSourceDlg dlg = new AddDataSourceDlg(getShell(), _data);

				if (dlg.open() != Window.OK) {
					return;
				}

				initDataSourcesLookup();
				String newDs = dlg.getNewDsVar();

				_dsList.setLookup(_dsLookup);

				for (int i = 0; i < _dsLookup.size(); i++) {
					if (StringUtil.equals(newDs, _dsLookup.getCode(i))) {
						value = newDs;

						// now we want to set the value of the combo without affecting the worker knob template.  The alternative to this flag
						// are beyond complicated
						_initializing = true;
						_dsList.setValue(newDs);
						_initializing = false;
						break;
					}
				}
				// the dialog defined no data source: the binding stays as it is
				if ("---ADD_DATA_SRC---".equals(value)) { //$NON-NLS-1$
					return;
				}
			}

			// firstly determine if were actually changing anything...
			JSFScriptContent script = null;
			String szVal = value;

			// read the existing value and compare
			if(obj instanceof Element) {
				String szCurrent = StringUtil.getNonNullString(FormModelUtil.getAttribute((Element)obj, ATTR_TO_EDIT));

				// Same stored value means nothing to write, but the context combo may still show
				// text from a cancelled edit, so it is refreshed from the stored expression.
				if (StringUtil.equals(szCurrent, szVal)) {
					// the combo may hold a stale value (e.g. after 'Cancel'), so reset it
					// from the stored value to keep the binding tree intact.
					if ( StringUtil.equals(  getName(), "context")) {
						_initializing = true;
						JSFScriptContent contextScript = new JSFScriptContent(szCurrent);
						_contextTreeCombo.setText(StringUtil.getNonNullString(contextScript.getPart("text")), true); //$NON-NLS-1$
						_initializing = false;
					}
					// same so get outta here
					return;
				}

				// Computed values are stored as typed; only value bindings are split and rebuilt
				// from parts.
				if(!ComputedValueUtils.isStringComputed(value)) {

					// if we are handling a document, then we should clear the context type in the expression
					if (partName.equals("document") && (_dataSources.containsKey(value) || ComputedValueUtils.isELScope(value))) { //$NON-NLS-1$

						JSFScriptContent existing = new JSFScriptContent(szCurrent);
						String datasourcePrevious = existing.getPart("document"); //$NON-NLS-1$


						// if this method has been triggered programmaticly because
						// of the multiple datasources and the first of them is an
						// EL datasource, we receive the same as the datasource and
						// add "." to it, ie: $$viewList.
						// In this case, fields should not reset. Otherwise all the
						// EL binding fields reset again all the time
						if (StringUtil.equals(partName, "document") && ComputedValueUtils.isELScope(datasourcePrevious) && StringUtil.equals(value, datasourcePrevious + ".")) {  //$NON-NLS-1$
							return;
						}

						// if we're not actually changing anything
						if (StringUtil.equals(value, datasourcePrevious)) {
							return;
						}

						String language = null;
						Object docCurrent = _dataSources.get(value);
						int iPrefix = 0;

						if (docCurrent instanceof IScriptData.PublishedObject) {
							Object langPreference = ((IScriptData.PublishedObject)docCurrent).getProperty("binding"); //$NON-NLS-1$
							language = (String)langPreference;

							XmlDefinition xmlDoc = (XmlDefinition)((IScriptData.PublishedObject)docCurrent).getProperty("xmldocument"); //$NON-NLS-1$
							// A datasource with a current XPath uses prefix mode 2 for both the
							// serializer and the schema tree.
							if (xmlDoc != null && StringUtil.isNotEmpty(xmlDoc.getCurrentXpath())) {
								iPrefix = 2;
							}
						}

						// no current context so lets revert to defaults " #{expr}" I do not want to autopop the dialog
						if (StringUtil.isEmpty(szCurrent)) {
							if (language == null) {
								szCurrent = "#{expr}"; //$NON-NLS-1$
							}
							else if (language.equals("com.ibm.workplace.designer.ide.xpath.editor")) { //$NON-NLS-1$
								szCurrent = "#{xpath:/}"; //$NON-NLS-1$
							}
							else if (language.equals("com.ibm.designer.domino.scripting.el")) { //$NON-NLS-1$
								szCurrent = "#{expr}"; //$NON-NLS-1$
							}
						}

						// we have yet to set a language so it has to be Undefined
						if (StringUtil.isEmpty(language)) {
							// except if it is an EL Scope
							if (ComputedValueUtils.isELScope(value)) {
								language = "com.ibm.designer.domino.scripting.el"; //$NON-NLS-1$
							}
							else {
								language = "com.ibm.designer.domino.scripting.undefined"; //$NON-NLS-1$
							}

						}
						else if (_contextTreeCombo != null && !_contextTreeCombo.isDisposed()) {
							// we need to reset the context type in the wrapper
							if (StringUtil.equals(language, "com.ibm.designer.domino.scripting.el")) { //$NON-NLS-1$
								_contextTreeCombo.setPathSerializer(new ELPathSerializer(value, (docCurrent instanceof DominoViewPublishedObject || docCurrent instanceof DataTablePublishedObject)));
							}
							else if (StringUtil.equals(language, "com.ibm.workplace.designer.ide.xpath.editor")) { //$NON-NLS-1$
								_contextTreeCombo.setPathSerializer(new XPathSerializer(iPrefix));
							}

							// clear contents we'll see if anythings recomputed
							_contextTreeCombo.setTreeContent(new SchemaTreeContent());
							_contextTreeCombo.setText("");
						}

						script = new JSFScriptContent(szCurrent);
						script.setPart("language", language); //$NON-NLS-1$
						script.setPart("text", ""); //$NON-NLS-1$ //$NON-NLS-2$
					}
					else {
						script = new JSFScriptContent(szCurrent);
					}

					// support the code in dsList where we want to store "datatable as EL and text as XPATH from GUI"
					if(_addedDataElDynamically && partName.equals("text")) { //$NON-NLS-1$
						script.setPart("document", _dsList.getValue()); //$NON-NLS-1$
						script.setPart("language", "com.ibm.workplace.designer.ide.xpath.editor"); //$NON-NLS-1$ //$NON-NLS-2$
						script.setPart("mode", "valuebinding"); //$NON-NLS-1$ //$NON-NLS-2$
					}

					// we need to check the content to make sure they're actually different otherwise we get infinte recursion
					if (StringUtil.equals(script.getPart(partName), value)) {
						return; 
					}

					script.setPart(partName, value);

					// final check
					if ( StringUtil.equals( partName, "document") && StringUtil.isEmpty( value)) { //$NON-NLS-1$
						script=new JSFScriptContent(""); //$NON-NLS-1$
						_contextTreeCombo.setTreeContent(new SchemaTreeContent());
					}

					szVal = script.getJSFExpression();
				}
				// A context change invalidates any converter tied to the previous schema type, so
				// it is removed before the new component is resolved.
				if ("context".equals(getName())) { //$NON-NLS-1$
					// the context has changed, remove converter
					removeConverter();

					setCurrentXSDComponent();

					// try to set the context and language properly
					if (_contextTreeCombo != null && !_contextTreeCombo.isDisposed()) {
					
						script = new JSFScriptContent(szVal);
						// a default datasource was picked, so initialize the tree for it
						if (_setDefaultDoc) {
							String language = null;
							Object docCurrent = _dataSources.get(_dsList.getValue());
							int iPrefix = 0;
							CTreeCombo.IPathSerializer pathSerializer;
							if (docCurrent != null && docCurrent instanceof IScriptData.PublishedObject) {
								Object langPreference = ((IScriptData.PublishedObject)docCurrent).getProperty("binding"); //$NON-NLS-1$
								language = (String)langPreference;
	
								XmlDefinition xmlDoc = (XmlDefinition)((IScriptData.PublishedObject)docCurrent).getProperty("xmldocument"); //$NON-NLS-1$
								XSDSchemaSet s = null;
								String sCurXpath = null;
								
								if (xmlDoc != null) {
									if (StringUtil.isNotEmpty(xmlDoc.getCurrentXpath())) {
										iPrefix = 2;
									}
									s = xmlDoc.getSchemaSet();
									sCurXpath = xmlDoc.getCurrentXpath();
								}
								
								if (StringUtil.equals("com.ibm.workplace.designer.ide.xpath.editor", language)) { //$NON-NLS-1$
									pathSerializer = new XPathSerializer(iPrefix);
									script.setPart("language", "com.ibm.workplace.designer.ide.xpath.editor"); //$NON-NLS-1$ //$NON-NLS-2$
								}
								else {
									pathSerializer = new ELPathSerializer(_dsList.getValue(), (docCurrent instanceof DominoViewPublishedObject|| docCurrent instanceof DataTablePublishedObject));
									script.setPart("language", "com.ibm.designer.domino.scripting.el"); //$NON-NLS-1$ //$NON-NLS-2$
								}
								_contextTreeCombo.setPathSerializer(pathSerializer);
								
								SchemaTreeContent str = new SchemaTreeContent(s, iPrefix, sCurXpath);
								_contextTreeCombo.setTreeContent(str);
							}
							script.setPart("document", _dsList.getValue()); //$NON-NLS-1$
							szVal = script.getJSFExpression();
							_setDefaultDoc = false;
						}
						
						//if currently there is other xsp controls are inside this control, we need to indicate the fact that the
						// binding has been updated and the contents need to be regenerated
						if(_schemaSet != null && _xsdComponent instanceof XSDFeature && _autogenerateConverter) {

							Object nodeDataTmp = _controlDataNode.getCurrentObject();

							if (nodeDataTmp instanceof Element) {
								try {
									
									Element[] otherNodes =  XSPDataUtil.generateNodesBasedOnXsdComponent(((Element)nodeDataTmp).getOwnerDocument() ,
											_xsdComponent,
											_schemaSet, (Element)nodeDataTmp);
									NodeList nl = ((Element)nodeDataTmp).getChildNodes();
									if (nl != null && nl.getLength() > 0) {
										for (int i=nl.getLength() - 1; i >= 0; i--) {
											if (nl.item(i) instanceof Element) {
												String sNS = ((Element)nl.item(i)).getNamespaceURI();
												String sRoot = ((Element)nodeDataTmp).getNamespaceURI();

												// Old this.converter and this.validators children
												// are removed before the generated nodes are
												// appended, so they are not duplicated.
												if ((StringUtil.equals(sNS, "http://www.ibm.com/xsp/core") || StringUtil.equals(sNS, sRoot)) && StringUtil.equals(((Element)nl.item(i)).getLocalName(), "this.converter")) {  //$NON-NLS-1$//$NON-NLS-2$
													((Element)nodeDataTmp).removeChild(nl.item(i));
												}
												else if ((StringUtil.equals(sNS, "http://www.ibm.com/xsp/core") || StringUtil.equals(sNS, sRoot)) && StringUtil.equals(((Element)nl.item(i)).getLocalName(), "this.validators")) {  //$NON-NLS-1$//$NON-NLS-2$
													((Element)nodeDataTmp).removeChild(nl.item(i));
												}
												
											}
										}
									}
									if(otherNodes != null) {
										for(int i = 0; i < otherNodes.length; i++) {
											if(otherNodes[i] != null) {
												((Element)nodeDataTmp).appendChild(otherNodes[i]);
											}
										}
									}
								}
								catch (Throwable t) {
									t.printStackTrace();
								}
							}
						}
					}

					// The flag makes the combo's own change echo ignored by setValue.
					_initializing = true;
					
					if (script == null) {
						script = new JSFScriptContent(szVal);
					}
					_contextTreeCombo.setText(StringUtil.getNonNullString(script.getPart("text")), true); //$NON-NLS-1$
					_initializing = false;
				}

				// now from this object back to the datanode
				if(_controlDataNode != null) {
					// Writing an unchanged value would fire change events again for nothing.
					if(!StringUtil.equals(szVal, szCurrent)) {
						IAttribute attr = (IAttribute)_controlDataNode.getMember(ATTR_TO_EDIT);
						if(attr != null) {
							// A NodeException here is tolerated because undo can leave the
							// attribute handle stale.
							try {
								_controlDataNode.setValue(attr, szVal, null);
							} catch (NodeException e) {
								// Ignore. Is user called "undo" then it's possible that
								// "attr" is stale and can't be used.

							}
						}
					}
				}
			}
		}
		
		
		private void removeConverter() {
			if (_controlDataNode != null) {
				Object obj = _controlDataNode.getDataProvider().getParentObject();
				if (obj instanceof Element) {
					Element element = (Element)obj;

					NodeList nl = element.getChildNodes();
					if (nl != null && nl.getLength() > 0) {
						int nLen = nl.getLength();
						for (int i = 0; i < nLen; i++) {
							// Always reads item(0) rather than item(i), so the loop only strips
							// leading converter and text children; it stops removing once the
							// first child matches neither test, but still runs nLen times.
							Node n = nl.item(0);
							if ("http://www.ibm.com/xsp/core".equals(n.getNamespaceURI()) && n.getNodeName().endsWith("converter")) { //$NON-NLS-1$ //$NON-NLS-2$
								element.removeChild(n);
							}
							else if (n.getNodeType() == Node.TEXT_NODE) {
								element.removeChild(n);
							}
						}
						FormModelUtil.formatNode(element, null);
					}
				}
			}
		}

		public XSDComponent getXSDComponent() {
			return _xsdComponent;
		}
		public XSDComponent getPreviousXSDComponent() {
			return _previousXSDComponent;
		}

		/**
		 * read the selected XSDComponent and return the appropriate Element, used to notify other users of a change.
		 * @return the element of the selected component, or null
		 */
		public Element getSelectedXSDElement() {
			if (_xsdComponent != null) {
				return _xsdComponent.getElement();
			}

			return null;
		}
	}

	private boolean _autogenerateConverter = true;		// if true then bindings to XSD types will result in generated code
	private DtaSrcFld _contextField = null;
	private Label _contextLabel = null;
	private DCTreeComboBox _contextTreeCombo = null;

	private DataNode _controlDataNode = null;
	private IPanelExtraData	 _data = null;
	private DtaSrcFld _dataSourceField = null;
	private Map<String,IScriptData.PublishedObject> _dataSources = null;
	private DCCompositeCombo _dsList = null;
	private ILookup _dsLookup= null;
	private boolean _initializing = true;
	private Composite _leftPanel = null;
	private XSDSchemaSet _schemaSet = null;
	private boolean _isVisible = false ;
	private boolean _addedDataElDynamically =false;
	private XSDComponent _previousXSDComponent = null; // previous schema component , before the change occurred in the context control.
	private org.eclipse.swt.widgets.ToolTip _toolTip = null;							// tool tip to display announcments n stuff
	private XSDComponent _xsdComponent = null;		// keep track of the schema component so that when it is changed, we update model.
	private XSDComponent _xsdComponent2 = null;		// keep track of the schema component so that when it is changed, we update model.
	private String _currentContextName = null;


	private static final String SEPARATOR = "---SEPARATOR---"; //$NON-NLS-1$
	private static final String ADDDATASRC = "---ADD_DATA_SRC---"; //$NON-NLS-1$
	private static final String DEF_DS = ResourceHandler.getString("DataBindingComposite.Definedatasource");	 //$NON-NLS-1$

	private boolean _setDefaultDoc = false;
	private boolean _preventDefaultDoc=false;
	private final String ATTR_TO_EDIT;

	private boolean _valueBeingSetInternally = false;

	private DataChangeNotifier exclude = new DataChangeNotifier(); // used to fire events but not rebuild the Treecombo

	private String _contextHelpId = null;
	/**
	 * Creates the composite; the value is stored in the given attribute,
	 * or in "value" when none is given.
	 * @param parent
	 * @param style
	 * @param attr
	 * @param contextHelpId
	 */
	public DataBindingComposite(Composite parent, int style, String attr, String contextHelpId) {
		super(parent, style);
		exclude.addDataChangeListener(this);
		// An empty or null attr falls back to "value".
		ATTR_TO_EDIT = (StringUtil.isNotEmpty(attr) ? attr : "value"); //$NON-NLS-1$
		_contextHelpId = contextHelpId;
	}

	/**
	 * This constuctor should be used when the value set on the control should
	 * be stored using a non-default attribute. Use autogenerateConverter to
	 * determine if a converter (ie this.converter) should be generated when
	 * the value of the control is bound to a xsd type.
	 *
	 * @param parent
	 * @param style
	 * @param autogenerateConverter
	 * @param attr
	 * @param contextHelpId
	 */
	public DataBindingComposite(Composite parent, int style, boolean autogenerateConverter, String attr, String contextHelpId) {
		this(parent, style, attr, contextHelpId);
		_autogenerateConverter = autogenerateConverter;
	}

	/**
	 * This constuctor should be used when the value set on the control should
	 * be stored using a non-default attribute. Use autogenerateConverter to
	 * determine if a converter (ie this.converter) should be generated when
	 * the value of the control is bound to a xsd type.
	 *
	 * @param parent
	 * @param style
	 * @param autogenerateConverter
	 * @param preventDefaultDoc
	 * @param attr
	 * @param contextHelpId
	 */
	public DataBindingComposite(Composite parent, int style, boolean autogenerateConverter,boolean preventDefaultDoc, String attr, String contextHelpId) {
		this(parent, style, autogenerateConverter, attr, contextHelpId);
		_preventDefaultDoc=preventDefaultDoc;
	}

	@Override
    protected void createContents(Composite parent) {

		UIUtils.setInfoHelp(this, getContextHelpId());
		_leftPanel = parent;

		init(parent);

		addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
				dispose();
			}
		});

		setCurrentParent(_leftPanel);

		// data source
		createLabel(ResourceHandler.getString("ControlDataPanel.Datasource"), null); //$NON-NLS-1$

		_dsList = new DCCompositeCombo(_leftPanel, SWT.DROP_DOWN | SWT.READ_ONLY, "datasources.id"); //$NON-NLS-1$
		_dsList.setFirstBlankLine(true);
		_dsList.setLookup(_dsLookup);
		_dsList.setAttributeName("dataSource"); //$NON-NLS-1$

		GridData gd = SWTLayoutUtils.createGDFillHorizontal();
		gd.horizontalIndent=getControlIndentAmt();
		_dsList.setLayoutData(gd);

		// Caps the width hint at 210 pixels so long lookup labels do not widen the panel.
		if (_dsList.computeSize(SWT.DEFAULT, SWT.DEFAULT).x > 210) {
			gd.widthHint=210;
		}

		_dsList.setIsComputable(true);
		_dsList.setHasCmptdAccessBtn(false);
		_dsList.setHasMenuButton(false);

		ArrayList<Control> editorList = new ArrayList<Control>();

		editorList.add(_dsList.getEditorControl());


		// binding combo
		_contextLabel = createLabel(ResourceHandler.getString("ControlDataPanel.Databinding"), null); //$NON-NLS-1$
		_contextTreeCombo = new DCTreeComboBox(_leftPanel, SWT.BORDER, "context"); //$NON-NLS-1$
		_contextTreeCombo.setAttributeName("context");	 //$NON-NLS-1$

		gd = SWTLayoutUtils.createGDFillHorizontal();
		gd.horizontalIndent=getControlIndentAmt();
		_contextTreeCombo.setLayoutData(gd);

		if (_contextTreeCombo.computeSize(SWT.DEFAULT, SWT.DEFAULT).x > 210) {
			gd.widthHint=210;
		}
		_contextTreeCombo.setLabelProvider(new XSDTreeLabelProvider());
		editorList.add(_contextTreeCombo);


		setCurrentParent(_leftPanel);

		alignHeight(_dsList.getEditorControl(), _contextTreeCombo);

		initBindingTree();

		setCurrentParent(_leftPanel);
		_leftPanel.layout(true);

		// Cleared only after widgets and the tree exist, so setValue calls during construction are
		// dropped.
		_initializing = false;

		// see if we already have a non-binding value on the control
		boolean showBalloon = true;
		if (_controlDataNode != null && _controlDataNode.getDataProvider() != null) {

			// we should have a balloon if there is no value.
			// but there's always balloon if there are no datasources
			if (_controlDataNode.getDataProvider().getParentObject() instanceof Element) {
				showBalloon = StringUtil.isEmpty(FormModelUtil.getAttribute((Element)_controlDataNode.getDataProvider().getParentObject(), ATTR_TO_EDIT));
			}

		}

		// The balloon appears only when the preference is on, no datasource exists and the
		// attribute is empty or cannot be read.
		if (showBalloon && (_dataSources == null || _dataSources.isEmpty())) {
			if (DominoPreferenceManager.getInstance().getBooleanValue("domino.prefs.show.balloon.help.prop.panels", false)) { //$NON-NLS-1$
				int style = 4162;
	
				if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT) {
					style = style | SWT.RIGHT_TO_LEFT;
				}
	
				_toolTip = new org.eclipse.swt.widgets.ToolTip(_leftPanel.getShell(), style);
				_toolTip.setText(ResourceHandler.getString("DataBindingComposite.DataSourceRequired")); //$NON-NLS-1$
				_toolTip.setAutoHide(true);
				_toolTip.setMessage(ResourceHandler.getString("DataBindingComposite.AdatasourceneedstobedefinednGotot")); //$NON-NLS-1$
	
				Control addDsBtn = _contextTreeCombo.getControl();
	
				if(addDsBtn != null) {  	
	
					Point toolTipLocation = addDsBtn.getLocation();
					int margin = 15;
	
					Point bSize = addDsBtn.getSize();
	
					//offset so it sits next to the button
					if (Window.getDefaultOrientation() == 0 || Window.getDefaultOrientation() == SWT.LEFT_TO_RIGHT) {
						toolTipLocation.x = toolTipLocation.x + bSize.x + margin;
					}
					else {
						toolTipLocation.x = toolTipLocation.x - (bSize.x + margin) ;
					}
	
					// The 90, 80, 5 and 40 pixel offsets are fixed positions matching the combo
					// heights of the enclosing panel types.
					toolTipLocation.y = toolTipLocation.y + bSize.y + 90;
	
					/* This is a bit messy.  It just hard codes some positioning.
					 * If the height of the drop downs change on this panel, then this code
					 * will have to change.  We walk up the parents until we find a
					 * Control Data Panel or control datasource only panel. */
					Control p = getParent();
					while (p != null && ! (p instanceof ControlDataPanel) && ! (p instanceof ControlDataPanelDataSourceOnly) && ! p.isDisposed()) {
						p = p.getParent();
					}
	
					if (!(p instanceof ControlDataPanel) && !(p instanceof ControlDataPanelDataSourceOnly)) {
						toolTipLocation.y = toolTipLocation.y + 80;
						toolTipLocation.x = toolTipLocation.x + 5;
					}
	
					if (p instanceof ControlDataPanelDataSourceOnly) {
						toolTipLocation.y = toolTipLocation.y - 40;
					}
	
					// need to add this to the location
					toolTipLocation = addDsBtn.getParent().toDisplay(toolTipLocation);
	
					_toolTip.setLocation(toolTipLocation);
					_toolTip.setVisible(isVisible());
				}
			}
		}
	}

	/**
	 * Initializes the data node binding.
	 */
	@SuppressWarnings("deprecation")
    public void init(Composite parent) {
		// The computed fields and listener are registered once; later calls only rebuild the
		// datasource lookup.
		if (_controlDataNode == null) {
			// finds the control data node to bind to the binding combos.
			_controlDataNode = DCUtils.findDataNodeBinding(this, true).getDataNode();

			_dataSourceField = new DtaSrcFld("dataSource", "document"); //$NON-NLS-1$ //$NON-NLS-2$
			_controlDataNode.addComputedField(_dataSourceField);

			_contextField = new DtaSrcFld("context", "text"); //$NON-NLS-1$ //$NON-NLS-2$
			_controlDataNode.addComputedField(_contextField);

			_controlDataNode.getDataChangeNotifier().addDataChangeListener(this);
		}

		initDataSourcesLookup();
	}

	/**
	 * Recreate the model for the binding combo for the currently selected data source.
	 */
	public void initBindingTree() {

		String value = _dsList.getValue();
		if (value != null) {

			Object docCurrent =_dataSources.get(value);
			if(docCurrent instanceof IScriptData.PublishedObject) {
				XmlDefinition definition = (XmlDefinition)((IScriptData.PublishedObject)docCurrent).getProperty("xmldocument"); //$NON-NLS-1$

				 // test for the scheme set, that we create a wrapper to display the tree.
				if (definition != null && definition.getSchemaSet() != null) {


					String langPreference = (String)((IScriptData.PublishedObject)docCurrent).getProperty("binding"); //$NON-NLS-1$

					_schemaSet = definition.getSchemaSet();
						String _curXpath = definition.getCurrentXpath();
						SchemaTreeContent stc = null;

						int eType = 0;
						// eType 2 roots the tree at the datasource's current XPath; 0 roots it at
						// the schema top.
						if (_curXpath != null && _curXpath.length() > 0) {
							eType = 2;
							stc = new SchemaTreeContent(_schemaSet, eType , _curXpath);
						}
						else {
							eType = 0;
							stc = new SchemaTreeContent(_schemaSet, eType , ""); //$NON-NLS-1$
						}

						Object[] rootNodes = stc.getElements(null);

						_contextTreeCombo.setTreeContent(stc);


						String sOldContext = readValueAttr();

						// Seeds an empty or "/" text part with the root element, e.g. root "doc"
						// in XPath mode 0 gives text "/doc"; an empty root name gives ".".
						if(StringUtil.isNotEmpty(sOldContext) && rootNodes!=null && rootNodes.length > 0 &&  rootNodes[0] != null && rootNodes[0] instanceof SchemaTreeContent.RootNode){
							SchemaTreeContent.RootNode rootNode = (SchemaTreeContent.RootNode) rootNodes[0];

							String sPrefix = null;
							String sValue = null;
							JSFScriptContent script = null;
							// first we need to check the current language
							if (langPreference != null && langPreference.equals("com.ibm.designer.domino.scripting.el")) { //$NON-NLS-1$

								// get the element name of the rootnode
								sValue = rootNode.getItemName();

								if(StringUtil.isEmpty(sValue)){
									sValue = "."; //$NON-NLS-1$
								}

								script = new JSFScriptContent(sOldContext);
								
								// move the text part into the document part when no document is set
								if (StringUtil.isEmpty(script.getPart("document"))) { //$NON-NLS-1$
									script.setPart("document", script.getPart("text")); //$NON-NLS-1$ //$NON-NLS-2$
									script.setPart("text", ""); //$NON-NLS-1$ //$NON-NLS-2$
								}
								else {
									script = null;
								}
							}
							else {
								// get the element name of the rootnode
								sValue = rootNode.getItemName();

								if(StringUtil.isEmpty(sValue)){
									sValue = "."; //$NON-NLS-1$
								}

								// get teh prefix that we'll need to use
								sPrefix = ""; //$NON-NLS-1$
								if(eType ==0 ){
									sPrefix = "/"; //$NON-NLS-1$
								}
								else if(eType == 1){
									sPrefix = "//"; //$NON-NLS-1$
								}

								sValue = sPrefix + sValue;

								// drop the binding into the correct field and set it on the node
								script = new JSFScriptContent(sOldContext);
							}

							if (script != null) {
								final String sSavePart = script.getPart("text"); //$NON-NLS-1$

								if(StringUtil.isEmpty(sSavePart) || sSavePart.equals("/")) { //$NON-NLS-1$
									script.setPart("text", sValue); //$NON-NLS-1$
									String sJSF = script.getJSFExpression();
									// The model is written only while visible, matching the rule
									// in setValue.
									if (_isVisible) {
										IAttribute attrToSet = (IAttribute)_controlDataNode.getMember(ATTR_TO_EDIT);
										try {
											_controlDataNode.setValue(attrToSet, sJSF, null);
										} catch (NodeException e) {
											// Ignore. Is user called "undo" then it's possible that
											// "attrToSet" is stale and can't be used.
										}
									}
								}
							}
						}

					_contextTreeCombo.setTreeInput(""); //$NON-NLS-1$

					CTreeCombo.IPathSerializer pathSerializer;
					if(langPreference != null && langPreference.equals("com.ibm.designer.domino.scripting.el")) { //$NON-NLS-1$
						pathSerializer = new ELPathSerializer(value, docCurrent instanceof DominoViewPublishedObject || docCurrent instanceof DataTablePublishedObject);
					}
					else {
						pathSerializer = new XPathSerializer(eType);
					}
					_contextTreeCombo.setPathSerializer(pathSerializer);

				}
			}
		}
		// test to see if one is a programmed exp
		recalculateComputed();
	}

	private void recalculateComputed() {
		// test to see if one is a programmed exp
		boolean isComp = false;
		String v = null;
		if (_controlDataNode != null) {
			if (_controlDataNode.getCurrentObject() != null) {
				// The cast assumes the current object is an Element.
				v = FormModelUtil.getAttribute((Element)_controlDataNode.getCurrentObject(), ATTR_TO_EDIT);
			}
		}
		if(StringUtil.isNotEmpty(v)) {
			try {
				JSFScriptContent script = new JSFScriptContent(v);


				if (script.isELScopeExpression()) {
					// this is an EL Scope: am creating a datatable/repeat over a datatable or a direct datawalk
					isComp = false;
				}

				// An EL component expression is never computed; the language checks below are
				// skipped for it.
				if (script.isELComponentExpression()) {
					// this is a relate database value
					isComp = false;
				}

				else if(StringUtil.equals(script.getPart("language"), "com.ibm.designer.domino.scripting.javascript")) { //$NON-NLS-1$ //$NON-NLS-2$
					 isComp = true;
				}
				else if(StringUtil.equals(script.getPart("language"), "com.ibm.designer.domino.scripting.javascript_client")) { //$NON-NLS-1$ //$NON-NLS-2$
					isComp = true;
				}
				else if(StringUtil.equals(script.getPart("mode"), "computed")) { //$NON-NLS-1$ //$NON-NLS-2$
					isComp = true;
				}


			} catch (Throwable t) {
				// An unparseable expression is treated as computed, hiding the binding tree.
				isComp = true;
			}
		}

		if(isComp) {
			_contextTreeCombo.setVisible(false);
			_contextLabel.setVisible(false);

			_dsList.setIsComputable(true);
			_dsList.setHasCmptdAccessBtn(false);
			_dsList.setHasMenuButton(false);
			_dsList.setValue(v);

		} else {
			_contextTreeCombo.setVisible(true);
			_contextLabel.setVisible(true);
			_dsList.setIsComputable(true);
			_dsList.setHasCmptdAccessBtn(false);

			try {
				if(StringUtil.isEmpty(readValueAttr())) {
					if(StringUtil.isNotEmpty(_dsList.getValue())) {
						_dsList.setValue(""); //$NON-NLS-1$
					}

					if(StringUtil.isNotEmpty(_contextTreeCombo.getText())) {
						_contextTreeCombo.setValue(""); //$NON-NLS-1$
					}
				}
			}
			catch(Exception t) {
				t.printStackTrace();
			}
			// align them again.
			alignHeight(_dsList.getEditorControl(), _contextTreeCombo);
		}
	}

	/**
	 * Creates the datasources lookup from available sources.
	 */
	protected void initDataSourcesLookup() {

		// load the datasources from the context document
		try {
			_dataSources = new HashMap<String,IScriptData.PublishedObject>();
			Object obj = _controlDataNode.getCurrentObject();

                   if (obj instanceof org.w3c.dom.Node) {

                       PublishedUtil.getAllPublishedObjects(_dataSources,
     				          (org.w3c.dom.Node) obj,
                               (this._data!=null)?this._data.getDesignerProject():null);
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
		}

		String[] codes = null;
		String[] labels = null;

		if(_dataSources != null && _dataSources.size() > 0) {

			int maxlen = 5;
			// Two extra slots hold the separator and the add-datasource entry after the sorted
			// names.
			codes = new String[_dataSources.size() + 2];
			labels = new String[_dataSources.size() + 2];

			// set up the datasources
			int index = 0;

			List<String> keys = new ArrayList<String>();
			keys.addAll(_dataSources.keySet());
			Collections.<String>sort( keys);
			keys.add(SEPARATOR);
			keys.add(DEF_DS);
			for (final String key : keys) {
				labels[index] = key;
				maxlen = Math.max(maxlen, labels[index].length());
				codes[index] = labels[index];
				index++;
			}
			Collections.<String>sort(keys);

			StringBuffer sepStr = new StringBuffer();
			// Separator label is 1.5 times the longest name, minimum 5; e.g. longest name 10 gives
			// 15 dashes.
			for (int i = 0; i < (maxlen * 3) / 2; i++) {
				sepStr.append("-"); //$NON-NLS-1$
			}

			// These overwrite the last two slots so the codes are the marker strings, not the
			// display labels.
			codes[_dataSources.size()] = SEPARATOR;
			codes[_dataSources.size() + 1] = ADDDATASRC;

			labels[_dataSources.size()] = sepStr.toString();

			_dsLookup = new StringLookup(codes, labels);
		} else {
			// With no datasources the lookup has only the add-datasource entry.
			codes = new String[1];
			labels = new String[1];
			codes[0] = ADDDATASRC;

			labels[0] = DEF_DS;
			_dsLookup = new StringLookup(codes, labels);
		}
	}

	/**
	 * Gets the current xpath from the XSP Domino View
	 * @return the current xpath of the selected datasource, or null
	 */
	public String getCurrentXpath() {
		String path = null;

		String value = _dsList.getValue();
		if (value != null) {

			Object docCurrent = _dataSources.get(value);
			if(docCurrent instanceof DesignerPublishedObject) {
				XmlDefinition definition = ((DesignerPublishedObject)docCurrent).getXmlDefinition();
				if (definition != null) {

					String _curXpath = definition.getCurrentXpath();
					if(_curXpath != null && _curXpath.length() > 0) {	
						path = _curXpath;
					}
				}
			}
		}

		return path;
	}

	/**
	 * Sets the xsd Component(ie xsd element, complexType etc. ) selected within the context dropdown
	 */
	private void setCurrentXSDComponent() {

		String datasource = null;

		// if we have a schema and a valid current entry, we will create a wrapper to get us to the right component
		if (_schemaSet != null) {
			_currentContextName = _contextTreeCombo.getText();

			JSFScriptContent script = new JSFScriptContent(_currentContextName);
			_currentContextName = script.getPart("text"); //$NON-NLS-1$


			if (_currentContextName != null && _currentContextName.length() > 0) {

				XSDSchemaElementUtil docFrag =  new XSDSchemaElementUtil(_schemaSet);

				datasource = StringUtil.getNonNullString(getCurrentXpath()); 
			
				StringBuffer sb = new StringBuffer(datasource);
				sb.append("/"); //$NON-NLS-1$

				if(_currentContextName != null){
					// Strips the ['name'] bracket form so the path reads datasourceXPath/name.
					if(_currentContextName.startsWith("['")) { //$NON-NLS-1$
						_currentContextName = _currentContextName.substring(2);
					}
					if(_currentContextName.endsWith("']")) { //$NON-NLS-1$
						_currentContextName = _currentContextName.substring(0, _currentContextName.length() - 2);
					}
				}

				sb.append( _currentContextName);

				_xsdComponent = docFrag.getComponentBasedOnPath(sb.toString());
			}
		}
	}

	/**
	 * changes to the data sources/binding dropdowns.  update the xsp datanode.
	 * @param node
	 * @param row
	 * @param attr
	 * @param type
	 */
	@SuppressWarnings("deprecation")
	public void onValueChanged(Object node, int row, IMember attr, int type) {

		// Both guards stop re-entry: setting the datasource combo below fires change events that
		// would call back here, and events while the panel is hidden must not write the model.
		if (_valueBeingSetInternally || !_isVisible) { // prevents infinite loops
			return;
		}


		boolean bChanged = false;

		if(attr != null && (StringUtil.equals(attr.getName(), "dataSource") || StringUtil.equals(attr.getName(), "value"))){	 //$NON-NLS-1$ //$NON-NLS-2$
			if (StringUtil.equals(attr.getName(), "value")) { //$NON-NLS-1$

				try {
					_valueBeingSetInternally = true;

					String szVal = null;

					if(_controlDataNode != null) {
						try {
							szVal = _controlDataNode.getValue((IAttribute)attr);
						} catch (NodeException e) {
							e.printStackTrace();
						}
					}
			
					if(StringUtil.isNotEmpty(szVal)) {
						JSFScriptContent script = new JSFScriptContent(szVal);
						// we need to set the default document if we exist in the lookup
						if((StringUtil.isNotEmpty(script.getPart("document")) && _dataSources == null) || _dataSources.isEmpty() || !_dataSources.containsKey(script.getPart("document"))) { //$NON-NLS-1$ //$NON-NLS-2$
						initDataSourcesLookup();
						_dsList.setLookup(_dsLookup);
						}
						// but we don't want to store the values stored in the datatable back into the xsp component
						_isVisible = false;
						try {
							_dsList.setValue(script.getPart("document")); //$NON-NLS-1$
						} finally {
							_isVisible = true;
						}
					}
				}
				finally {
					_valueBeingSetInternally = false;
				}
			} 

			bChanged = true;

			/* Whenever the context changes its lookup values/ xsd component
			 *  is changed, we dont really know here if there are other UI elements on
			 *  this dialog/window that also use the same xsd component ( if this is a multi part
			 *  control - ie a control data panel
			 *  We need to notify other classes that this has been changed and that an update needs to occur.
			 */
			 initBindingTree();
			_contextTreeCombo.setAttributeName("context"); // need to force the categories to rebuild //$NON-NLS-1$

			updatePanel();
			// no datasource selected: clear the binding tree when the value is computed
			if ((_dsList.getValue() == null) || _dsList.getValue().length() < 1) {
				Object candidate = _dsList.getDataNode().getObject(_dsList.getDataNode().getCurrentRow());
				if (candidate instanceof Element) {
					String dsVal = ((Element)candidate).getAttribute(ATTR_TO_EDIT);
					if ((dsVal != null) && ComputedValueUtils.isStringComputed(dsVal) ) {
						_contextTreeCombo.setText(""); //$NON-NLS-1$
						_contextTreeCombo.setTreeContent(new SchemaTreeContent());
					}
				}
			}
			// The datasource changed, so the resolved schema component is dropped and the last one
			// kept as previous for listeners.
			_previousXSDComponent = _xsdComponent2;
			_xsdComponent = null;
			_xsdComponent2= null;

		}


		if(attr != null && (StringUtil.equals(attr.getName(), "context") || StringUtil.equals(attr.getName(), "value"))){ //$NON-NLS-1$ //$NON-NLS-2$
			bChanged = true;


			try {
				String dataSrcValue = _dsList.getValue();
				if(StringUtil.isNotEmpty(dataSrcValue)) {
					_dataSourceField.setValue(_dsList.getDataNode().getObject(_dsList.getDataNode().getCurrentRow()), dataSrcValue, exclude);
				}

				// Fired through exclude so this listener hears the change without rebuilding the
				// tree combo.
				_contextField.setValue(_contextTreeCombo.getDataNode().getObject(_contextTreeCombo.getDataNode().getCurrentRow()), readValueAttr(), exclude);
				_previousXSDComponent = _xsdComponent2;
				_xsdComponent2 = _xsdComponent;

			} catch (NodeException e) {
				// All reasons for NodeException should have already been dealt with
				// so these should never occur
			}
		}


		// now make the controls appropriate depending on their value.
		if(bChanged) {

			_dsList.setIsComputable(true);
			_dsList.setHasCmptdAccessBtn(false);	// doesnt fire hasaccess listener and, at this moment in time, the worker knob is not reliying on us to fire a property change event.
			_dsList.setHasMenuButton(false);

			alignHeight(_dsList.getEditorControl(), _contextTreeCombo);
		}
	}

	/*
	 * Reads the value of the edited attribute from the control data node.
	 * Returns null if it cannot be read.
	 */
	protected String readValueAttr() {
		String sOldContext = null;
		if(_controlDataNode != null) {
			IAttribute attrToGet = (IAttribute)_controlDataNode.getMember(ATTR_TO_EDIT);
			if(attrToGet != null) {
				try {
					sOldContext = _controlDataNode.getValue(attrToGet);
				} catch (NodeException e) {
					// ignore
				}
			}
		}
		return sOldContext;
	}

	/**
	 * Sets the extra panel data.
	 * @param data
	 */
	public void setExtraData(IPanelExtraData data) {
		_data = data;
	}

	/**
	 * update the state of the panel.
	 *
	 */
	protected void updatePanel() {
		this.layout();
	}

	@Override
    public void dispose()  {
		// Removes the computed fields and listener so the shared data node keeps no references to
		// this disposed panel.
		_controlDataNode.removeComputedField(_contextField);
		_controlDataNode.removeComputedField(_dataSourceField);
		_controlDataNode.getDataChangeNotifier().removeDataChangeListener(this);

		if (_toolTip!=null && !_toolTip.isDisposed()) {
			_toolTip.setVisible(false);
			_toolTip.dispose();
			_toolTip = null;
		}

		super.dispose();
	}

	public void setIsVisible(boolean isIt) {
		_isVisible = isIt;

		if ((_toolTip!=null && _dsLookup == null) || (_dsLookup != null && _dsLookup.size() == 0)) {
			_toolTip.setVisible(_isVisible && isVisible());
		}
	}

	private void alignHeight(Control c, Control hint) {
		if (c != null && !c.isDisposed() && hint != null && !hint.isDisposed()) {
			int minHeight = c.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y;

			// Both controls share one GridData so the combos keep equal height.
			minHeight = Math.max(0, minHeight);
			Object data = c.getLayoutData();

			if(!(data instanceof GridData)){
				data = hint.getLayoutData();

				if(!(data instanceof GridData)){
					data = new GridData();
				}
			}

			((GridData)data).heightHint = minHeight;
			c.setLayoutData(data);
			hint.setLayoutData(data);
		}
	}

	protected IPanelExtraData getExtraData() {
		return _data;
	}

	void updateEditor(IScriptContent script, IScriptData scriptData ) {
		recalculateComputed();
	}

	protected String getContextHelpId() {
		if (StringUtil.isNotEmpty(_contextHelpId)) {
			return _contextHelpId;
		}
		return "com.ibm.designer.domino.ui.doc.controldata"; //$NON-NLS-1$
	}
}
