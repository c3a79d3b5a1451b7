/*
 * Lets the user pick a relational query for a view panel's data and stores it in a jdbcData
 * element. initPanel must run after _compositePanel exists. It points that panel at the view
 * panel's data property and registers a computed currentRefQuery field. It also builds a sorted
 * lookup of query names and caches the current data child in _refQuery. The combo built in
 * createContents is bound to that computed field. Reading strips an ".sdo" suffix from the
 * metadata attribute, while writing calls writeThisData, which adds the jdbcData node and stores
 * the name with ".sdo" appended. dispose removes the computed field again.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DesignElementLookup;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.w3c.dom.Element;

public class ViewPanelJdbcDataDynamicPanel extends DynamicPanel
{
   DCPanel             _compositePanel;

   /**
    * Null when the project has no query design elements, and the combo is then created with a null
    * lookup.
    */
   ILookup             _viewQueriesLookup;
   DCCompositeCombo    _vqCombo;
   CurrentRefQueryField _refQueryField;

   DataNode             _viewPanelDataNode;
   DataNode             _viewDataDataNode;

   /**
    * Filled only by computeCurrentQuery during initPanel; writeThisData does not update it.
    */
   Element             _refQuery;

   /**
    * Exposes the data element's metadata attribute as a virtual currentRefQuery attribute that the
    * combo can read and write.
    */
   class CurrentRefQueryField extends DataNode.ComputedField
   {
    String refQuery;

    CurrentRefQueryField()
    {
        super("currentRefQuery", 0);
    }

    public boolean isReadOnly()
    {
        return false;
    }

    @Override
    public String getValue(Object obj) throws NodeException
    {
        // Example: metadata "orders.sdo" gives "orders" and "orders" is returned unchanged; the
        // cut is at the first dot, so "a.b.sdo" gives "a". An absent attribute yields the DOM's
        // empty string, which is returned as is.
        if(_refQuery!=null) {
            String act = _refQuery.getAttribute("metadata");
            if(StringUtil.isNotEmpty(act) &&
                act.indexOf(".sdo") != -1) {
                return act.substring(0,act.indexOf("."));
            } else {
                return act;
            }
        }
        return null;
    }

  	@Override
    public void setValue(Object obj, String value, DataChangeNotifier changeNotifier) throws NodeException {
    	// Writes ignore obj and go to the DOM through writeThisData.
    	writeThisData(value);
    }
  }


   public ViewPanelJdbcDataDynamicPanel(Composite parent)
   {
    super(parent);
   }

   @Override
  public void createContents(final Composite parent)
   {
    // Must exist before initPanel, which sets its parent property name and adds the computed field
    // to its data node.
    _compositePanel = new DCPanel(parent, SWT.NONE);
    _compositePanel.setLayoutData(createFillGD(1));
    _compositePanel.setLayout(createChildLayout(1));

    // init
    initPanel(parent);

    Group pnl = new Group(_compositePanel, SWT.NONE);
    pnl.setLayout(createGroupBoxLayout(2));
    pnl.setBackground(parent.getBackground());
    pnl.setText(ResourceHandler.getString("ViewPanelJdbcDataDynamicPanel.RelationalQuery.1")); //$NLS-1$
    setCurrentParent(pnl);

    createLabel(ResourceHandler.getString("ViewPanelJdbcDataDynamicPanel.RelationalQuery"), createControlGDNoWidth(1)); //$NLS-1$
		_vqCombo = createComboComputed("currentRefQuery", _viewQueriesLookup, createControlGDDefWidth(1), true, false); //$NLS-1$

		SWTUtils.setBackgroundColor(parent);
    }

    public void initPanel(Composite composite)
    {
    	//get the view panel data node
    	_viewPanelDataNode = DCUtils.findDataNodeBinding(composite, true).getDataNode();
    	_compositePanel.setParentPropertyName("data");

    	_refQueryField= new CurrentRefQueryField();
     	// Each initPanel call registers a new field instance on the panel's data node; dispose
     	// removes the one held in _refQueryField.
     	_compositePanel.getDataNode().addComputedField(_refQueryField);

    	initViewQueriesLookup();
    	computeCurrentQuery();
    }

   	protected void initViewQueriesLookup() {
		List<String> foundQueries = new ArrayList<String>();
		IDominoDesignerProject ddproject = (IDominoDesignerProject) this._data.getDesignerProject();
		// Only the labels of the project's query design elements are kept, and they become both
		// the shown text and the stored value.
		ILookup ddViewQueries = new DesignElementLookup(ddproject,"metamodel.dataSource.query",null, true, null);
		for (int i=0;i<ddViewQueries.size();i++) {
			foundQueries.add(ddViewQueries.getLabel(i));
		}
		// Example: labels "b","a" become the lookup "a","b"; with no labels the lookup is null
		// rather than empty.
		if(foundQueries.size()>0) {
			Collections.sort(foundQueries);
			String[] labels = new String[foundQueries.size()];
			Iterator<String> fq = foundQueries.iterator();
			int idx=0;
			while (fq.hasNext()) {
				labels[idx++]= fq.next();
			}
		    _viewQueriesLookup = new StringLookup(labels);
		}
		else {
			_viewQueriesLookup = null;
		}
	}


    protected void writeThisData(String value) {
    	if(_viewPanelDataNode != null){
    		// Obtains a core-namespace jdbcData node under the view panel's data property, which
    		// may be null, in which case nothing is written.
    		_viewDataDataNode = XSPDataUtil.addSimpleNodeToXsp("jdbcData","http://www.ibm.com/xsp/core", _viewPanelDataNode,"data");

    		if(_viewDataDataNode != null) {
     			//	 set attribute as name
 					IMember member= _viewDataDataNode.getMember("metadata"); //$NON-NLS-1$ //$NON-NLS-2$
 					if (member instanceof IAttribute) {
 						try {
 							// An empty or null value clears metadata by passing null; otherwise
 							// "orders" is stored as "orders.sdo", the form getValue strips again.
 							// NodeException is swallowed.
 							_viewDataDataNode.setValue((IAttribute)member,StringUtil.isEmpty(value) ? null : value + ".sdo", null);
 						} catch ( NodeException ex){
 							// ignored
 						}
 					}
    		}
    	}

    }

	public void computeCurrentQuery () {
		// Only an Element child replaces _refQuery; otherwise it keeps its previous value, which
		// is null on the first call.
		Object currentQuery = XSPDataUtil.getChildForProperty(_viewPanelDataNode,"data");
		if(currentQuery!= null && currentQuery instanceof Element) {
			_refQuery=(Element)currentQuery;
		}
	}

   @Override
  public void dispose() {
	   	// Removes the computed field added in initPanel only while the panel and its data node are
	   	// still usable, then defers to the superclass.
	   	if (_compositePanel!=null && !_compositePanel.isDisposed() && _compositePanel.getDataNode()!=null) {
	   		_compositePanel.getDataNode().removeComputedField(_refQueryField);
	   	}

		super.dispose();
  }
}
