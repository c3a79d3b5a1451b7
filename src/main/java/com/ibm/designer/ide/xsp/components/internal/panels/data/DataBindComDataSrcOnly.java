/*
 * Shows a read-only drop-down of the data sources published around the current node and keeps the
 * node's "value" attribute in step with it. On its first call, init registers two SrcFld computed
 * fields, "dataSource" and "context", on the bound data node and listens to that node for changes.
 * initDataSourcesLookup builds the combo's code/label lookup from the PublishedUtil results,
 * filtered by local name. SrcFld reads "value" and extracts one part of a value binding, and it
 * writes back to "value" only after setIsVisible(true). init must run before the combo is created
 * so that the lookup exists when it is attached.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.iloader.node.DataChangeListener;
import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.scripting.JSFScriptContent;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.api.published.PublishedUtil;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DataBindComDataSrcOnly extends PropLayout1 implements IPanelDataReciever, DataChangeListener {
   private static final String DATA_SOURCE_ATTR = "dataSource";

   // Scripting
   class SrcFld extends DataNode.ComputedField {
      private java.lang.String partName = null;

      SrcFld(java.lang.String attrName, java.lang.String partName) {
         super(attrName, 0);
         this.partName = partName;
      }
      /**
       * A value the lookup recognises is returned unchanged, for example "#{document1}", which has
       * the label "document1". Otherwise a value binding that is not client JavaScript yields its
       * partName part, and any other non-empty text is returned as is. Rows that are not Elements,
       * and empty values, give null.
       */
      public java.lang.String getValue(Object rowObject) throws NodeException {
         String valueStr = null;
         if (rowObject instanceof Element) {
            valueStr = readValueAttr();
            if (StringUtil.isNotEmpty(getLookupValue(valueStr))) {
               return valueStr;
            }
            if (StringUtil.isNotEmpty(valueStr)) {
               JSFScriptContent content = new JSFScriptContent(valueStr);
               // These compare the string contents of the parsed parts with these literals.
               if (!StringUtil.equals(content.getPart("language"), "com.ibm.designer.domino.scripting.javascript_client")
                     && StringUtil.equals(content.getPart("mode"), "valuebinding")) {
                  return content.getPart(partName);
               }else if (valueStr != null && valueStr.length() > 0){
                  return valueStr;
               }
            }
         }
         return null;
      }
      @Override
      public boolean isReadOnly() {
         return false;
      }

      /**
       * Returns true only while the panel is hidden, and only when the changed member is valueText
       * or valueLang; a null member gives false.
       */
      public boolean shouldRecompute(Object rowData, Object val, int rowId, IMember node, int col) {
         if (_isVisible) {
            // no recomputation while the panel is visible
            return false;
         }
          if (node != null && ( "valueText".equals(node.getName()) || "valueLang".equals(node.getName()))) {
              return true;   
          }
          return false;
      }

      @Override
      public void setValue(Object rowObject, java.lang.String stringValue, DataChangeNotifier dcNotify) throws NodeException {
         // Writes are dropped while construction is unfinished or the panel is hidden; each
         // dropped call also clears _initializing.
         if (_initializing || !_isVisible) {
            _initializing = false;
            return;
         }
         
         if (_controlDataNode == null) {
            return;
         }

         // Look for the 'value' attribute in the node
         IAttribute myAttr = (IAttribute) _controlDataNode.getMember("value");
         if (myAttr != null) {
            try {
               // The combo's code, such as "#{document1}", replaces the whole value attribute; a
               // NodeException is swallowed.
               _controlDataNode.setValue(myAttr, stringValue, null);
            } catch (NodeException err) {
            }
         }

      }
   }

   /**
    * Builds the lookup codes: "document1" becomes "#{document1}", and null or empty input gives
    * null.
    */
   public static String getCodeValue(String code) {
      if (StringUtil.isNotEmpty(code)) {
         StringBuffer buf = new StringBuffer("#{");
         buf.append(code);
         buf.append("}");
         return buf.toString();
      }
      return null;
   }
   
   private Composite             _leftPanel        = null;
   private SrcFld              _contextField     = null;
   private SrcFld              _dataSourceField  = null;
   private DataNode            _controlDataNode  = null;
   private DCCompositeCombo    _dsList           = null;
   private ILookup             _dsLookup         = null;
   private boolean             _initializing     = true;
   private IPanelExtraData         _data             = null;
   /**
    * Rebuilt on every initDataSourcesLookup call and filled by PublishedUtil with every published
    * object, not only data sources.
    */
   private Map<String, IScriptData.PublishedObject> _dataSources = null;
   /**
    * Set only through setIsVisible; it opens SrcFld writes and stops recomputation.
    */
   private boolean _isVisible = false;

   public DataBindComDataSrcOnly(Composite parent, int style, boolean adjustBinding) {
      super(parent, style);
   }

   /**
    * init runs first so that _dsLookup exists before setLookup hands it to the combo. The combo's
    * selection lands in the dataSource computed field rather than in a lookup attribute.
    */
   protected void createContents(Composite composite) {

      _leftPanel = composite;
      init(composite);

      this.addDisposeListener(new DisposeListener() {
         public void widgetDisposed(DisposeEvent e) {
            dispose();
         }
      });
      GridData gd;

      gd = createControlGDNoWidth(1);
      gd.horizontalIndent = this.getControlIndentAmt();

      createLabel(ResourceHandler.getString("ControlDataPanel.Datasource"), null); 

      _dsList = new DCCompositeCombo(_leftPanel, SWT.DROP_DOWN | SWT.READ_ONLY, "datasource.id");
      _dsList.setFirstBlankLine(true);
      _dsList.setLookup(_dsLookup);
      // don't bind to the lookup value, bind to the value attribute in the same node.
      _dsList.setAttributeName(DATA_SOURCE_ATTR);
      _dsList.setLayoutData(gd);
      _dsList.setIsComputable(false);
      int cols = 21;
      _dsList.setCols(cols);
      _dsList.setHasCmptdAccessBtn(false);
      _dsList.setHasMenuButton(false);

      _initializing = false;
   }

   /**
    * The node lookup and the field and listener registration happen only while _controlDataNode is
    * null, so repeated calls add no duplicates; the lookup is rebuilt on every call.
    */
   public void init(Composite composite) {
    if (_controlDataNode == null) {

       _controlDataNode = DCUtils.findDataNodeBinding(this, true).getDataNode();
   
       _dataSourceField = new SrcFld( DATA_SOURCE_ATTR , "document" );
       _controlDataNode.addComputedField(_dataSourceField);
       _contextField = new SrcFld( "context", "text" );
       _controlDataNode.addComputedField(_contextField );
       DataChangeNotifier  dcNoti = _controlDataNode.getDataChangeNotifier();
       dcNoti.addDataChangeListener(this);
       
     }
    initDataSourcesLookup();
   }

   /**
    * Returns true only for a non-empty label that differs from the value, such as "#{document1}"
    * with the label "document1"; with no lookup it returns false.
    */
   public boolean isLookupValue(String value) {
      String label = getLookupValue(value);
      if (!StringUtil.isNotEmpty(label) || StringUtil.equals(label, value)) {
         return false;
      }
      return true;
   }
  /**
   * Returns null when no data sources were found, since _dsLookup is then null.
   */
  public String getLookupValue(String value) {
    String returnedValue = null;
    if (_dsLookup!=null) { 
      returnedValue = _dsLookup.getLabelFromCode(value);
    }
    return returnedValue;
  }
  
  /**
   * Any Throwable from the search is swallowed, leaving result as far as it got. Only objects
   * whose localname is documentData, dominoDocument, restData or atomEntryData are returned.
   */
  public static List<IScriptData.PublishedObject> getFileDataSources(Map<String, IScriptData.PublishedObject> result, Node contextNode, DesignerProject project) {
    List<IScriptData.PublishedObject> fileDataSources = new ArrayList<IScriptData.PublishedObject>();

    try {
       PublishedUtil.getAllPublishedObjects(result, contextNode, project );
    } catch (Throwable e) {
    }
    if (result != null) {
        for (String id : result.keySet()) {
           IScriptData.PublishedObject pobj = result.get(id);
           String localname = (String)pobj.getProperty("localname");
           if (StringUtil.equals(localname, "documentData") || StringUtil.equals(localname, "dominoDocument") ||
           		   StringUtil.equals(localname, "restData") || StringUtil.equals(localname, "atomEntryData")) {
              fileDataSources.add(pobj);
           }        
        }
     }
    return fileDataSources;
  }    
  
  /**
   * Builds parallel arrays: a source named document1 gives the code "#{document1}" and the label
   * "document1". The project stays null until setExtraData has been called, and with no matches
   * the lookup is null.
   */
  protected void initDataSourcesLookup() {
     _dataSources = new HashMap<String, IScriptData.PublishedObject>();
     Object node = _controlDataNode.getCurrentObject();
     DesignerProject project = null;
     if (_data != null) {
        project = _data.getDesignerProject();
     }              
     List<IScriptData.PublishedObject> fileDataSources = getFileDataSources(_dataSources, (Node)node,  project);
     Iterator<IScriptData.PublishedObject> it = fileDataSources.iterator();
     String data[] = new String[fileDataSources.size()];
     String labels[] = new String[fileDataSources.size()];
     int i = 0;
     while (it.hasNext()) {
        IScriptData.PublishedObject poj = it.next();
        String name = poj.getName();
        data[i] = getCodeValue(name);
        labels[i] = name;
        i++;
     }
     if (i > 0) {
        _dsLookup = new StringLookup(data, labels);
     } else {
        _dsLookup = null;
     }
  }

   /**
    * A dataSource change only re-lays out the panel. A context change pushes the combo's current
    * code through _dataSourceField, which writes it to "value" when visible.
    */
   public void onValueChanged(Object rowObject, int rowId, IMember node, int col) {
	   if (node.getName().equals(DATA_SOURCE_ATTR)) {
		   updatePanel();
	   }else if (node.getName().equals("context")) {
		   try {
			   _dataSourceField.setValue(_dsList.getDataNode().getObject(_dsList.getDataNode().getCurrentRow()), _dsList.getValue(), null);
		   } catch (NodeException e) {}
	   }

   }

   /**
    * Gives null when there is no node, no value attribute or a failed read.
    */
   protected String readValueAttr() {
      String valueAttr = null;
      if (_controlDataNode != null) {
         // Look for the 'value' attribute in the node
         IAttribute contentAttr = (IAttribute) _controlDataNode.getMember("value");
         if (contentAttr != null) {
            try {
               valueAttr = _controlDataNode.getValue(contentAttr);
            } catch (NodeException err) {
            }
         }
      }
      return valueAttr;
   }

   public void setExtraData(IPanelExtraData extraData) {
      _data = extraData;
   }

   protected void updatePanel() {
      layout();
   }

   @Override
   public void dispose() {
      // _controlDataNode is used unchecked here, so this relies on init having run.
      _controlDataNode.getDataChangeNotifier().removeDataChangeListener(this);
      super.dispose();
   }
   public void setIsVisible(boolean b) {
      _isVisible = b;
   }

}
