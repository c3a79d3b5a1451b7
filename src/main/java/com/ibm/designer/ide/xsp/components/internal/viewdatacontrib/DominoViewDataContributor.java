/*
 * Supplies Domino view data to the view control. It recognizes Domino view published objects,
 * reads the view and database names from their XML nodes to look up column names, builds view
 * control elements, and provides a dialog UI for picking a database, a view and its columns.
 * getServerName reads the project stored by setDPAndTarget, so that call has to come before the
 * dialog fetches views. The inner dialog class writes the chosen connection and combos into fields
 * of the outer object. getElementToBeDropped later reads the dialog's selection and that
 * connection to build the dropped element, and getConverterBasedOnColumn also uses the connection
 * as a fallback.
 */
package com.ibm.designer.ide.xsp.components.internal.viewdatacontrib;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomCombo;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomTree;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.api.published.DesignerPublishedObject;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.dominoutils.DominoImportException;
import com.ibm.designer.domino.xsp.dominoutils.DominoUtil;
import com.ibm.designer.domino.xsp.util.ViewUtil;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.AbstractVQDialogUI;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.IViewControlDataContributor;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.IViewDialog;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.IViewDialogUIContributor;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.xsd.XSDElementDeclaration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 
 * DominoViewDataContributor.
 *
 */
public class DominoViewDataContributor implements IViewControlDataContributor {
	
	/**
	 * Set by setDPAndTarget. getServerName casts it to IDominoDesignerProject, and getTopComposite
	 * fills the database combo from it only when it is that type.
	 */
	private ICommonDesignerProject _project = null;

    /**
     * Set by doGetViews from the database combo text, up to the first colon. It is reused when
     * building the dropped element and as the fallback database in getConverterBasedOnColumn.
     */
    private String _databaseConnection = null;
    /**
     * Connection type, user name and password are passed through to the DominoUtil view and schema
     * lookups. No code here assigns them, so those calls receive their initial null values.
     */
    private String _connTypeEnum = null;
    private String _userName = null;
    private String _passWord = null;
    
    /**
     * Created lazily by getUIContributor and then reused. If it was never created,
     * getElementToBeDropped reaches a null here and its catch returns null.
     */
    private DomUICont _uiContributor = null;
	/**
	 * The view name combo in the dialog; its text is the view name used when the element is
	 * dropped.
	 */
	private CustomCombo _dominoViewName = null;
	/**
	 * The database combo in the dialog; its text decides which database doGetViews queries for
	 * views.
	 */
	private CustomCombo dbName = null;

	@Override
	public String getDisplayName() {
		return ResourceHandler.getString("DominoViewDataContributor.DominoView"); //$NON-NLS-1$
	}

	@Override
	public boolean isSupportedDataSource(String type) {
		return "com.ibm.designer.domino.xsp.published.DominoViewPublishedObject".equals(type); //$NON-NLS-1$
	}

	@Override
	public IViewDialogUIContributor getUIContributor() {
		if (_uiContributor == null) {
			_uiContributor = new DomUICont();
		}
		return _uiContributor;
	}

	@Override
	public void setDPAndTarget(ICommonDesignerProject dp, Element pageElement) {
		_project = dp;
	}

	@Override
	public Element getPageDataViewControl(IScriptData.PublishedObject po, String[] columnNames, Element pageDoc) {
		// A name is required because the value binding below is built from it, so an unnamed
		// object returns null like a missing object or page.
		if(po==null || pageDoc==null) return null;
		String  dataName = po.getName();
		if(dataName == null || dataName.length()<=0) return null;
		// The object's XML node is read from its "--NODE--" property; that node's connection and
		// database attributes are passed to ViewUtil.
		Element dataNode = (Element)po.getProperty("--NODE--");
		String con = DOMUtil.getAttributeValue(dataNode, "connection");
		String view = DOMUtil.getAttributeValue(dataNode, "database");		
		// The anonymous subclass overrides createViewDataBinding so it returns null for every view
		// and column.
		ViewUtil util = new ViewUtil(pageDoc,columnNames,po.getName(),con,view,3){
			protected Element createViewDataBinding(Document pageDoc, String viewName, String columnName) {
				return null;
			}
		};
		// Binds the view element to the data source by name. For example, a data source named
		// view1 gives the value "#{view1}".
		String idval = "#{"+dataName+"}";
		Element viewele = util.getViewElement();
		viewele.setAttribute("value", idval);
		return viewele;
	}
	
	@Override
	public String[][] getColumnNames(IScriptData.PublishedObject publishedObject){
		String databaseName = null;
		// This default is kept when the data node names no server, that is, when its databaseName
		// attribute has no "!!" separator.
		String serverName       = "Local";
		IDominoDesignerProject dp = null;
        try {
        	String viewName = this.getViewName(publishedObject);
        	// Without a view name there is nothing to ask Domino for, so the method returns before
        	// any database is resolved.
        	if(StringUtil.isEmpty(viewName)){
                return null;
            }
        	
			if(publishedObject instanceof DesignerPublishedObject){
				Element dataNode = (Element)((DesignerPublishedObject)publishedObject).getNode();
                if(dataNode != null){
                	databaseName = dataNode.getAttribute("databaseName");
                }
            }
			
			// A non-empty view name means getViewName found a DesignerPublishedObject, so this
			// cast holds. The database then falls back to the project's own database.
			if(StringUtil.isEmpty(databaseName)){
				//look in the project
				dp = (IDominoDesignerProject)((DesignerPublishedObject)publishedObject).getProperty("project");
				databaseName = dp.getDatabaseName();
			}else{
				// A value of the form "server!!database" is split into its two parts. For example,
				// "abc!!def" gives server abc and database def, while a value with no separator is
				// a local database. A value with three or more parts keeps the whole string as the
				// database on server Local.
				String[] strings = databaseName.split("!!");
				if(strings!=null && strings.length > 0){
					if(strings.length == 1){
						databaseName = strings[0];
						serverName = "Local";
					}
					if(strings.length == 2){
						serverName = strings[0];
						databaseName = strings[1];
					}					
				}
			}
            
        	String[][]  columnNames = DominoUtil.getViewColumns(serverName,databaseName,viewName);
            
            return columnNames;
        } catch (DominoImportException e) {
            e.printStackTrace();
        }
        return null;
	}
	
	@Override
	public String getViewName(IScriptData.PublishedObject publishedObject) {
		if(publishedObject instanceof DesignerPublishedObject){
			Element dataNode = (Element)((DesignerPublishedObject)publishedObject).getNode();
            if(dataNode != null){
                return dataNode.getAttribute("viewName");    
            }
        }
		return null;
	}
	
	/**
	 * Dialog UI for a Domino view. The top area picks a database and a view, and the bottom area
	 * shows a check tree with the view as its root and one child per column.
	 */
	private class DomUICont extends AbstractVQDialogUI {
		
		/**
		 * Holds the view as its first item with the columns as that item's children. It stays null
		 * until getBottomComposite runs, which the other methods check for.
		 */
		protected CustomTree _dominoViewQOutline = null;
		
		@Override
		public Composite getBottomComposite(final Composite parent, final IViewDialog dialog) {
			CustomComposite bottomComp = new CustomComposite(parent, SWT.NONE, "viewdata.bottom.composite"); //$NON-NLS-1$
			bottomComp.setLayout(createNoBorderGridLayout(1));
            // create the label.
            dialog.createOutlineLabel(bottomComp, ResourceHandler.getString("ChooseViewQueryDialog.Dominoviewoutline")); //$NON-NLS-1$
           
			_dominoViewQOutline = new CustomTree(bottomComp, SWT.BORDER|SWT.SINGLE|SWT.CHECK, "dominoViewColumns.id"); //$NON-NLS-1$
			// Keeps the check states consistent. Toggling the root applies its state to every
			// column, and a column cannot stay checked while the root is unchecked.
			_dominoViewQOutline.addListener(SWT.Selection, new Listener()
	         {
	                public void handleEvent(Event event) 
	                {
	                	TreeItem item = (TreeItem) event.item;
	                	// Only the first top-level item is treated as the root;
	                	// updateDominoViewOutline builds at most one.
	                	if(item == _dominoViewQOutline.getItem(0)){
	                		//This is the parent node
	                		TreeItem [] childrens = item.getItems();
	                		for(int i=0; i< childrens.length; i++){
	                			childrens[i].setChecked(item.getChecked());
	                		}
	                    }else{
	                    	if(!_dominoViewQOutline.getItem(0).getChecked()){
	                    		item.setChecked(false);
	                    	}
	                    }
	               		                
	             }       			
	         });
			_dominoViewQOutline.setLayoutData(SWTLayoutUtils.createGDFill());
			
	        parent.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
				}
			});
			return bottomComp;
		}
		
		@Override
		public Composite getTopComposite(final Composite parent, final IViewDialog dialog) {
			// The grid has two columns, so each row is a label followed by its combo.
			final Composite selectorComposite = new Composite(parent, SWT.NONE);
			createLabelAndSepComposite(selectorComposite, ResourceHandler.getString("ChooseViewQueryDialog.DominoView.1")); //$NON-NLS-1$			
			selectorComposite.setLayout(createNoBorderGridLayout(2));
      
         //======================================================================================
         // Add text guide
         //======================================================================================
         dialog.createDescription(selectorComposite, StringUtil.format(ResourceHandler.getString("DominoViewDataContributor.SelectaDominoviewandthenselectcol"), ProductUtil.getProductShortName())); //$NON-NLS-1$

         // create database name label
         Label dbNameLabel = new Label(selectorComposite, SWT.NONE);
         // 1.using GridLayout, create label and combo
         GridData dbLabelGD = createCenterAlignGD();
         dbLabelGD.horizontalIndent = 10;
         dbNameLabel.setLayoutData(dbLabelGD);
         dbNameLabel.setText(ResourceHandler.getString("ChooseViewQueryDialog.Databasename")); //$NON-NLS-1$
         
         // create database name combo
         dbName = new CustomCombo(selectorComposite, SWT.BORDER, "viewdata.database.names.combo"); //$NON-NLS-1$
         dbName.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
         // Only a Domino project fills the database combo, with its single database name
         // preselected; otherwise the combo starts empty.
         if(_project instanceof IDominoDesignerProject){
        	 dbName.setItems(new String[]{((IDominoDesignerProject)_project).getDatabaseName()});
        	 dbName.select(0);
         }
         
         // create the label.
         Label labelLabel = new Label(selectorComposite, SWT.NONE);
         labelLabel.setText(ResourceHandler.getString("ChooseViewQueryDialog.Viewname")); //$NON-NLS-1$
         GridData labelGD = createCenterAlignGD();
         labelGD.horizontalIndent = 10;
         labelLabel.setLayoutData(labelGD);
         
         // create the viewquery combo.
         _dominoViewName = new CustomCombo(selectorComposite, SWT.BORDER|SWT.DROP_DOWN, "viewdata.view.names.combo"); //$NON-NLS-1$
         _dominoViewName.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
         // The view list is fetched once while the dialog is built, using the database selected
         // just above.
         ArrayList viewNames = doGetViews(parent);
         _dominoViewName.setItems((String[])viewNames.toArray(new String[0]));
         // Selecting a view passes the current server, connection and credentials with the chosen
         // view to getColumnNames. The result goes to updateDominoViewOutline, which clears the
         // tree and rebuilds it only for a non-null result.
         _dominoViewName.addSelectionListener(new SelectionAdapter() {
        	 public void  widgetSelected(SelectionEvent e){    
			   String[] columnNames = getColumnNames(getServerName(), _databaseConnection, _dominoViewName.getText(), _connTypeEnum,_userName, _passWord);
			   updateDominoViewOutline(columnNames,_dominoViewName.getText());
        }});
         
         // Choosing another database fetches its views again and replaces the view combo's items.
         dbName.addSelectionListener(new SelectionAdapter() {
        	 public void  widgetSelected(SelectionEvent e){    
			   ArrayList viewNames = doGetViews(parent);
	           _dominoViewName.setItems((String[])viewNames.toArray(new String[0]));
         }});
         return selectorComposite;
		}
		
		private ArrayList<String> doGetViews(final Composite parent){
			String connText = dbName.getText();
            // Empty database text gives null rather than a list.
            if(connText == null || connText.length() <=0){
                return null;
            }
            // Only the text before the first colon is kept as the connection. For example,
            // "abc:def" gives "abc".
            if(connText.indexOf(":")>-1){
                connText = connText.substring(0,connText.indexOf(":"));
            }
            // Stored in the outer field so that the runnable, the drop and the converter lookup
            // all use the same connection.
            _databaseConnection = connText;
            final ArrayList<String> namesList = new ArrayList<String>();
		    // Get data in background
		    IRunnableWithProgress getViewNames = new IRunnableWithProgress() {
		       public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {      		   
		    	   monitor.beginTask(StringUtil.format(ResourceHandler.getString("DominoViewDataContributor.Gettingalistofviewsfromdatabase0"), _databaseConnection) , IProgressMonitor.UNKNOWN); //$NON-NLS-1$
		            try {
		                List views = null;
		                views = DominoUtil.getDatabaseViews(getServerName(), _databaseConnection,_connTypeEnum,_userName,_passWord);
		                namesList.clear();	                
		                if(views!=null){
		                	// A blank entry is placed ahead of the real view names, so the combo
		                	// offers an empty choice. If the lookup returns null or throws, the
		                	// list stays empty.
		                	namesList.add(0, "");
		                	namesList.addAll(views);
		                }
		            } catch (DominoImportException e) {
		                // the list of views stays as it is
		            }
		            monitor.done();
		       }
		    }; // End IRunnableWithProgress
		    
		    ProgressMonitorDialog progressDialog = null;
		    // Fetch the view names in a background thread
		    try {
		       progressDialog = new ProgressMonitorDialog(parent.getShell());
		       // Forks the runnable onto another thread and makes it cancelable. The call returns
		       // only after the runnable finishes, so namesList is filled before it is returned.
		       progressDialog.run(true, true, getViewNames);
		    } catch (InvocationTargetException e) {
		    	// After a failure or a cancel, the dialog is closed and the list is returned in
		    	// whatever state the runnable left it.
		    	progressDialog.close();
		    } catch (InterruptedException e) {
		    	progressDialog.close();
		    }
            return namesList;
		}
		  
		private void updateDominoViewOutline(String[] columnNames, String viewName) {
			if(_dominoViewQOutline == null) return;
			// The tree is cleared first, so a null column list or view name leaves it empty.
			_dominoViewQOutline.removeAll();
			if(columnNames == null || viewName == null) return;
			
			// The root and every column start checked, so all columns are selected by default.
			// Icons are applied only when they load.
			TreeItem item = new TreeItem(_dominoViewQOutline, SWT.CHECK);
			item.setText(viewName);
			item.setChecked(true);
			item.setExpanded(true);
			org.eclipse.swt.graphics.Image image = ComponentsPlugin.getImage("icons/view16.gif"); //$NON-NLS-1$
			if(image!=null){
				item.setImage(image);
			}
			org.eclipse.swt.graphics.Image image1 = ComponentsPlugin.getImage("icons/viewColumn.gif"); //$NON-NLS-1$
			for(int i=0; i<columnNames.length; i++){
				TreeItem colItem = new TreeItem(item, SWT.CHECK);
				colItem.setText(columnNames[i]);
				colItem.setChecked(true);
				if(image1!=null){
					colItem.setImage(image1);
				}
			}
			item.setExpanded(true);
		}
		
		/**
		 * Returns the checked column names. It gives null when the tree is disposed or empty, when
		 * the root is unchecked, or when no column is checked, so it never returns an empty array.
		 */
		String [] getSelectedColumnNames(){
	         if(_dominoViewQOutline == null || _dominoViewQOutline.isDisposed() ){
	             return null;
	         }else{
	             TreeItem [] roots = null;
	             if(_dominoViewQOutline.getItemCount() == 0){
	                 return null;
	             }else{
	                 if(_dominoViewQOutline.getItem(0) != null){
	                   if(_dominoViewQOutline.getItem(0).getChecked()){
	                      roots = _dominoViewQOutline.getItem(0).getItems();
	                   }else{
	                	   return null;
	                   }
	                 }else{
	                	 return null;
	                 }
	             }
	             if(roots != null){
	            	 ArrayList list = new ArrayList();
	                  for(int i=0; i<roots.length; i++){
	                	  if(roots[i].getChecked()){
	                		  list.add(roots[i].getText());
	                	  }
	                  }
	                  if(list!=null && list.size()>0){
	                	  return (String[])list.toArray(new String[0]);
	                  }
	               }
	              }
	          return null;
		}
		
		String getDominoViewName() {
			if(_dominoViewName != null){
				return _dominoViewName.getText();
			}
			return null;
		}
		
		/**
		 * Returns the unchecked column names under the first top-level item that has children, or
		 * an empty list when all of them are checked. It gives null when the tree is disposed or
		 * no item has children.
		 */
		public List<String> getUncheckedColumns() {
	         if(_dominoViewQOutline == null || _dominoViewQOutline.isDisposed() ){
	             return null;
	         }
	         TreeItem [] options =_dominoViewQOutline.getItems();
	         if(options != null){
	        	 for(int j=0; j<options.length; j++){
	        		 if(options[j].getItemCount()>0){
		        		 ArrayList list = new ArrayList();	            
		                 TreeItem [] roots = options[j].getItems();
		                 for(int i=0; i<roots.length; i++){
		                     boolean checked = roots[i].getChecked();
		                     if(!checked){
		                         list.add(roots[i].getText());
		                     }
		                 }
		                 return list;	
	        		 }
	        	 }
	        	 return null;
	         }
			return null;
		}
		
		/**
		 * getSelectedColumnNames returns null whenever no column is selected, so the state is an
		 * error in that case; the length check only ever sees non-empty arrays.
		 */
		public boolean isInErrorState() {
			if(getSelectedColumnNames()!=null){
				return getSelectedColumnNames().length <=0;
			}
				return true;
		}
	}

	/**
	 * Uses the project's server, or "Local" when it has none. The cast requires setDPAndTarget to
	 * have received an IDominoDesignerProject.
	 */
	private String getServerName(){
		String connectionName = ((IDominoDesignerProject)_project).getServerName();
		if(StringUtil.isEmpty(connectionName)){
			connectionName = "Local";
		}
		return connectionName;
	}

	private String[] getColumnNames(String connName, String database_name,
			 String viewName, String defaultConnectionID,
			 String userName, String passWord){
		return null;
	}

	@Override
	public Element getElementToBeDropped(Element source) {
		// Builds the view element from the dialog's checked columns, the chosen view name and the
		// stored connection. Any exception, including one from a UI contributor that was never
		// created, makes the method return null.
		try {
			ViewUtil util = new ViewUtil(source,_uiContributor.getSelectedColumnNames(),_uiContributor.getDominoViewName(),null,_databaseConnection,3);
			return util.getViewElement();
		} catch (Exception e) {
			return null;
		}
		
		
	}
	
	@Override
	public Element getConverterBasedOnColumn(Object node, Document doc){
		if(node instanceof Element){
			Element column = (Element) node;
			//for is ibmxspprop:columnName="idFieldBool"
			String columnName = DOMUtil.getAttributeValue(column,"columnName");
			Element dominoView = XSPDataUtil.getViewDataFromColumn(column);
			String viewName = DOMUtil.getAttributeValue(dominoView,"view");
			if(!(StringUtil.isNotEmpty(viewName) && StringUtil.isNotEmpty(columnName))){
				return null;
			}
			
			String connection = null;
			
			if(dominoView!=null){
				connection = getDominoConnectionName(dominoView);
			}
			// A view data element without a connection attribute gets no converter.
			if(!StringUtil.isNotEmpty(connection)) return null;

				String database = DOMUtil.getAttributeValue(dominoView,"database");
				// An empty database attribute falls back to the connection last chosen in the
				// dialog.
				if(StringUtil.isEmpty(database)){
					database = _databaseConnection;
				}
				// The schema lookup receives server, database, connection type, user and password
				// together in one array, in that order.
				XSDElementDeclaration xsdElem = DominoUtil.getXsdColumn(viewName, columnName, new String[]{getServerName(), database,_connTypeEnum,_userName,_passWord});
				if(xsdElem!=null){
					Element [] eles = XSPDataUtil.generateConverterValidatorBasedOnType(xsdElem.getType(), column.getOwnerDocument(),xsdElem, column);
					if(eles!=null && eles.length > 0){
						// Only the first of the generated converter or validator elements is
						// returned.
						return eles[0];
					}
				}
		}
		return null;
	}
	
	/**
	 * 
	 * Helper method to get the Domino provider connection name of a node.
	 * @param node
	 * @return Domino connection string
	 */
	public static String getDominoConnectionName(Node node) {
		// Non-element nodes, including null, give null.
		if(node instanceof Element){
			return DOMUtil.getAttributeValue((Element)node,"connection");
		}
		return null;
	}
}
