/*
 * Builds a grouped SWT editor for one view column of a full-text-search view panel. createContents
 * calls initPanel first, which takes the bound viewcolumn element and makes data nodes for its
 * parent view panel and its first viewColumnHeader. It then reads the panel's query element to get
 * a label and a list of column choices. Choosing a value in the combo copies the column name,
 * proper-cased, into the header's value. Unless _valueChangedViaEdit is set, it also rewrites the
 * column's date-time converter and asks the nearest IRefreshPanelListener ancestor to refresh.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.editors.support.ValueChangedEvent;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.internal.datasources.panels.IRefreshPanelListener;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ViewColumnFTSearchDynamicPanel extends DynamicPanel{

	/**
	 * While true, writeConverter does nothing, so value events fired while the controls are being
	 * built and bound leave the document unchanged.
	 */
	private boolean _initializing = false;
	private Composite _panel = null;
	/**
	 * Stays null when the view panel has no query element, so the combo then gets no lookup.
	 */
	private ILookup _queryColumnLookup = null;
	private DCCompositeCombo _vqCombo = null;

	private DataNode _viewColumnDataNode = null;		//xp:viewcolumn
	private DataNode _viewColHdrDataNode = null;		//xp:viewcolumnHeader
	private DataNode _viewPanelDataNode = null; 		//xp:viewPanel
	
	//This is the query in the viewPanel
	private Element _refQuery = null;
	
	/**
	 * Taken from the query element's "query" attribute and shown beside the Query label.
	 */
	private String  _viewName = null;
	private boolean _valueChangedViaEdit = false;

	
	public ViewColumnFTSearchDynamicPanel(Composite parent) {
		super(parent);
	}

	@Override
	protected int getNumChildColumns() {
		return 2;
	}

	@Override
	protected int getNumParentColumns() {
		return 2;
	}

	@Override
	protected int getNumRightColumns() {
		return 1;
	}
	
	@Override
	public void createContents(Composite parent) {
		_initializing = true;

		Group group = new Group(parent, SWT.NONE);
		group.setLayout(createGroupBoxLayout(2)); //Label & Control GridData def
		group.setLayoutData(createGroupBoxGridData());
		group.setText(ResourceHandler.getString("ViewColumnFTSearchDynamicPanel.FullTextSearchInformation")); //$NON-NLS-1$

		_panel = group;
		//sets up the data nodes etc
		initPanel(_panel);

		// Data
		//---------
		Label lblQuery = new Label(_panel, SWT.NONE);
		lblQuery.setText(ResourceHandler.getString("ViewColumnFTSearchDynamicPanel.Query")); //$NON-NLS-1$

		Label lblQuery1 = new Label(_panel, SWT.NONE);
		lblQuery1.setText((_viewName != null)? _viewName : "");
		//
		Label lblVQ = new Label(_panel, SWT.NONE);
		lblVQ.setText(ResourceHandler.getString("ViewColumnFTSearchDynamicPanel.Viewcolumn")); //$NON-NLS-1$

		// The combo edits the column's "columnName" attribute, and its choices come from the
		// lookup built in initPanel.
		_vqCombo = new DCCompositeCombo(group, SWT.NONE, false, "column.id"); //$NON-NLS-1$
		// The blank first entry lets the user clear the choice. A blank value adds no converter.
		_vqCombo.setFirstBlankLine(true);
		
		_vqCombo.setLookup(_queryColumnLookup);
		_vqCombo.setAttributeName("columnName");
		GridData gdv = createControlGDDefWidth(1);
		gdv.horizontalAlignment = GridData.FILL;
		gdv.horizontalIndent = 0;
		_vqCombo.setLayoutData(gdv);
		_vqCombo.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent event) {
				// Only events from this combo are handled. The header is written before the
				// converter is changed.
				if (event != null && event.getSource() != null  && event.getSource().equals(_vqCombo)) {
					writeColumnHeaderName();
					if (!_valueChangedViaEdit) {
						String converter = _vqCombo.getValue();
						writeConverter(converter);
					}
				}
			}
		});
		_initializing = false;
	}

	public void initPanel(Composite panel) {
		// Assumes a data node binding exists and that its current object is the viewcolumn
		// element, whose DOM parent is the view panel.
		_viewColumnDataNode = DCUtils.findDataNodeBinding(panel, true).getDataNode();
		Element viewColumn = (Element) _viewColumnDataNode.getCurrentObject();
		Element viewPanel= (Element) viewColumn.getParentNode();

		ILoader loader = _viewColumnDataNode.getLoader();
		try{
			//First setup the view panel data node, required to get refererence to the
			//referred view query (viewPanel=?)
			_viewPanelDataNode = new DataNode();
			IClassDef classDef = loader.getClassOf(viewPanel);
			_viewPanelDataNode.setClassDef(classDef);
			// The view panel data node wraps just this one element, so XSPDataUtil can read the
			// panel's properties in computeCurrentQuery.
			SingleCollection vpCol = new SingleCollection(viewPanel);
			_viewPanelDataNode.setDataProvider(vpCol);
			DataChangeNotifier simpleNotifierPanel = new DataChangeNotifier();
			_viewPanelDataNode.setDataChangeNotifier(simpleNotifierPanel);

			//Second, setup a data node for the viewColumnHeader that we want to write to
			if(viewColumn != null){
				NodeList nl = viewColumn.getElementsByTagNameNS("http://www.ibm.com/xsp/core", "viewColumnHeader"); //$NON-NLS-1$
				if(nl != null && nl.getLength() > 0){
					// getElementsByTagNameNS searches all descendants, and only the first header
					// found is used.
					Element vqHdr = (Element) nl.item(0);
					_viewColHdrDataNode = new DataNode();
					classDef = loader.getClassOf(vqHdr);
					if(classDef != null){
						_viewColHdrDataNode.setClassDef(classDef);
						SingleCollection vqHdrCol = new SingleCollection(vqHdr);
						_viewColHdrDataNode.setDataProvider(vqHdrCol);
						DataChangeNotifier simpleNotifier = new DataChangeNotifier();
						_viewColHdrDataNode.setDataChangeNotifier(simpleNotifier);
					}
				}
			}
		}catch(NodeException ne){
			// On failure the query is never read, so the view name and lookup stay null and the
			// combo shows only the blank line.
			return;
		}

		computeCurrentQuery();
		initColumnsLookupAndViewName();
	}

	/**
	 * Does nothing unless both the column and header nodes exist. It reads the column's columnName
	 * and stores a proper-cased copy in the header's "value" attribute.
	 */
	private void writeColumnHeaderName(){
		if (_viewColumnDataNode != null && _viewColHdrDataNode != null) {
			IMember member = _viewColumnDataNode.getMember("columnName");
			if(member instanceof IAttribute){
				IAttribute attr = (IAttribute)member;
				try {
					//Get the value and set it into the column header (we dont really set value for the column itself)
					String result = _viewColumnDataNode.getValue(attr);
					IMember vMember = _viewColHdrDataNode.getMember("value");
					if(vMember instanceof IAttribute){
						attr = (IAttribute) vMember;
						//header name will be proper case
						result = StringUtil.getProperCaseString(result);
						_viewColHdrDataNode.setValue(attr, result, null);
					}
				} catch (NodeException ne) {
					//do nothing, dont set..
				}
			}
		}
	}
	/**
	 * cName is the combo's current value. The old converter is removed first, so choosing another
	 * column never leaves two converters.
	 */
	private void writeConverter(String cName){
		if(!_initializing){
			if (_viewColumnDataNode != null) {
				boolean isDateTimeCol = false;
				Element vf = (Element) _viewColumnDataNode.getCurrentObject();
				//remove existing converter, if any
				NodeList nl = vf.getElementsByTagNameNS("http://www.ibm.com/xsp/core", "this.converter"); //$NON-NLS-1$
				if(nl != null && nl.getLength() > 0){
					vf.removeChild(nl.item(0));
				}
				//Check if we must set a converter, if no converter is necessary, dont add
				if(StringUtil.equals("CreationDate",cName)){
					isDateTimeCol = true;
				}else if(StringUtil.equals("ModificationDate",cName)){
					isDateTimeCol = true;
				}
				
				// Only CreationDate and ModificationDate get a convertDateTime converter with type
				// "both". Score, the query's own fields and a blank choice get no converter.
				if(isDateTimeCol){
					// The prefix comes from the document's own declaration for the core namespace,
					// so the new elements match the existing markup. For example, the prefix "xp"
					// gives "xp:this.converter".
					String p = FormModelUtil.getNamespacePrefix(vf.getOwnerDocument(), "http://www.ibm.com/xsp/core");
					String prefix = p + ":"; 
					Element converter = vf.getOwnerDocument().createElementNS("http://www.ibm.com/xsp/core",(prefix + "this.converter")); //$NON-NLS-1$
					Element convertDateTime = vf.getOwnerDocument().createElementNS("http://www.ibm.com/xsp/core",prefix +  "convertDateTime"); //$NON-NLS-1$
					convertDateTime.setAttribute("type", "both");
					converter.appendChild(convertDateTime);
					vf.appendChild(converter);
				}
				
				//find the refresh panel method, if exists
				Composite composite = this.getParent();
				while (composite != null) {
					if( composite instanceof IRefreshPanelListener){
						((IRefreshPanelListener)composite).refreshPanel();
						break;
					}
					composite = composite.getParent();
				}
			}
		}
	}
	
	public void computeCurrentQuery() {
		// Reads the view panel's "data" property child. If that child is missing or is not an
		// element, _refQuery keeps its earlier value, which is null at first.
		Object viewPanelQueryPropObject = XSPDataUtil.getChildForProperty(_viewPanelDataNode,"data");
		if (viewPanelQueryPropObject != null && viewPanelQueryPropObject instanceof Element) {
			_refQuery = (Element) viewPanelQueryPropObject;
		}
	}

	/**
	 * The lookup holds the query's comma-separated fields, followed by CreationDate,
	 * ModificationDate and Score. For example, fields "Subject,From" gives Subject, From,
	 * CreationDate, ModificationDate, Score. StringTokenizer drops empty tokens but does not trim
	 * spaces, so "a, b" gives "a" and " b". Duplicates are kept.
	 */
	protected void initColumnsLookupAndViewName(){
		if(_refQuery != null){
			_viewName = _refQuery.getAttribute("query");
			String[] fields = null;
			
			List list = new ArrayList();
			String str = DOMUtil.getAttributeValue(_refQuery, "fields");
			if( StringUtil.isNotEmpty(str) ){
				
				StringTokenizer tokenizer = new StringTokenizer(str, ",");
				while( tokenizer.hasMoreTokens() ) {
					String token  = tokenizer.nextToken();
					list.add(token);
				}
				
				
			}
			
			list.add("CreationDate");
			list.add("ModificationDate");
			list.add("Score");
			fields = (String[])list.toArray(new String[list.size()]);
			
			_queryColumnLookup = new StringLookup( fields );
		}else{
			_queryColumnLookup = null;
		}
	}
	
}
