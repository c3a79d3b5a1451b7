/*
 * A dialog that lets the user pick a Domino server from a combo and then a database from a list,
 * or browse to a file, and returns the choice as one string. Building the client area loads the
 * server list, puts the constructor's server first, and fills the list viewer through
 * getDbLookupInput. That method runs the database lookup for the current combo item under a
 * progress dialog and collects the results in the shared dbList. Changing the combo resets
 * _selectedServer and reruns the lookup. Picking a database or browsing sets _selectedDb and the
 * file-name text, which getSelectedServerAndDB combines with the server.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.controls.custom.CustomCombo;
import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.controls.custom.CustomList;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.dominoutils.DominoImportException;
import com.ibm.designer.domino.xsp.dominoutils.DominoUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for allowing user to select a server and a Db.
 * 
 */
public class ChooseDominoServerAndDB extends LWPDCommonDialog {

	private String _selectedDb;
	private String _selectedServer;
	private String serverName = null;
	private List<String> _servers = null;
	/**
	 * The lookup runnable clears and refills this one list, and getDbLookupInput returns the same
	 * instance as the viewer input on every server change.
	 */
	final List<String> dbList = new ArrayList<String>();
	private ListViewer _listViewer;
	private CustomCombo deCombo = null;
	protected CustomText _importLocationText;
	protected String _importFileExt;
	/**
	 * The browse dialog shows all files by default; _filterNames stays null unless a subclass sets
	 * it.
	 */
	protected String[] _filterExtensions = new String[] { "*.*" }; //$NON-NLS-1$
	protected String[] _filterNames;
	protected String lastImportLocation; 

	/**
	 * selectedServer becomes the first combo item and is the server whose databases are listed
	 * first.
	 */
	public ChooseDominoServerAndDB(Shell parentShell, String selectedServer) {
		super(parentShell);
		_selectedServer = selectedServer;
	}

	protected void fillClientArea(Composite parent) {

		CustomComposite comp = createContainer(parent, 2);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		CustomLabel lb = new CustomLabel(comp, SWT.NONE, "CustomLabelAddSchemaElementFieldName");
		lb.setText(ResourceHandler.getString("ChooseDominoServerAndDB.Lookin")); 

		deCombo = new CustomCombo(comp, SWT.DROP_DOWN | SWT.READ_ONLY, ResourceHandler.getString("ChooseDominoServerAndDB.SelectServer"));
		deCombo.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
		// A failed server lookup is ignored here, so the combo then holds only the constructor's
		// server.
		try {
			_servers = DominoUtil.getServerList("");
		} catch (DominoImportException e) {
			// Intentionally empty.
		}
		if (_servers == null) {
			_servers = new ArrayList<String>();
		}
		// Inserting at index 0 and then calling select(0) makes the constructor's server the
		// initial selection.
		_servers.add(0,_selectedServer);
		for (int i=0 ; i < _servers.size() ; i++) {			
			deCombo.add(_servers.get(i).toString());
		}
		
		deCombo.select(0);
		deCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Handle Server Change
				handleServerChange(e);
			}
		});

		CustomList cl = new CustomList(comp, SWT.SINGLE | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER, "dbnames.id");
		GridData gd = SWTLayoutUtils.createGDFill();
		gd.horizontalSpan = 2;
		cl.setLayoutData(gd);
		cl.setRows(14);
		_listViewer = new ListViewer(cl);
		_listViewer.setContentProvider(new DbContentProvider());
		_listViewer.setLabelProvider(new DbLabelProvider());
		// Setting the input runs the database lookup right away, while the dialog is still being
		// built, for combo item 0.
		_listViewer.setInput(getDbLookupInput());
		_listViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {

					public void selectionChanged(SelectionChangedEvent event) {
						ChooseDominoServerAndDB.this.onServerSelected(event
								.getSelection());
					}

				});

		CustomLabel lbFileName = new CustomLabel(comp, SWT.NONE, ResourceHandler.getString("ChooseDominoServerAndDB.FileName.1")); 
		lbFileName.setText(ResourceHandler.getString("ChooseDominoServerAndDB.FileName")); 

		GridData data = null;

		_importLocationText = new CustomText(comp, SWT.SINGLE | SWT.BORDER, "import.location.id");
		data = new GridData(GridData.FILL_HORIZONTAL);
		_importLocationText.setLayoutData(data);
		
		_importLocationText.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
				String fileLoc = _importLocationText.getText();
				File file = new File(fileLoc);
				// importLocationUpdated runs only when the text names an existing regular file,
				// not a directory or a missing path.
				if (file.exists() && file.isFile()) {
					importLocationUpdated();
				}				
			}
		});
		
		CustomButton btnBrowse = new CustomButton(comp, SWT.NONE, "browse.id");
		btnBrowse.setText(ResourceHandler.getString("AbstractImportDesignElementWizardPage.DesignElementWizard.browse.button.label"));
		
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleImportBrowse();
			}
		});		
	
		setMessage(ResourceHandler.getString("ChooseImageDialog.ChooseImageDialog.message.select.image")); //$NON-NLS-1$ 
	}
	
	
	protected void importLocationUpdated() {
		// Override point for subclasses; the base version only constructs a Path from the text.
		new Path(_importLocationText.getText());
	}
	
	private CustomComposite createContainer(Composite parent, int numColumns) {
		CustomComposite composite = new CustomComposite(parent, SWT.NONE,
		"fillClientAreaComposite");
		composite.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(numColumns));
		return composite;
	}

	
	private void handleServerChange(SelectionEvent e) {
		int index = deCombo.getSelectionIndex();
		// Selecting item 0, the constructor's server, clears _selectedServer so that
		// getSelectedServerAndDB returns the database alone. The lookup still uses the combo
		// item's text, because getDbLookupInput reads the combo.
		if((index == -1) || (index == 0)) {
			_selectedServer = "";
		} else {
			_selectedServer = deCombo.getItem(deCombo.getSelectionIndex());
		}
		refreshListViewer(index);		
	}
	
	private void refreshListViewer(int index) {
		_listViewer.setInput(getDbLookupInput());
	}
	
	private void onServerSelected(ISelection selection) {
		Object o = null;
		if (selection != null)
			o = ((IStructuredSelection) selection).getFirstElement();
		// An empty or null selection yields "" for _selectedDb, which also clears the file-name
		// text.
		_selectedDb =  getDatabaseFileName(o != null ? o.toString() : null);
		_importLocationText.setText(_selectedDb);
	}
	
	public String getSelectedServerAndDB() {
		// For server "Srv1" and database "a.nsf" the result is "Srv1!!a.nsf"; an empty server or
		// "Local" gives just "a.nsf".
		if (StringUtil.isEmpty(_selectedServer)	|| StringUtil.equals(_selectedServer,"Local")){
			return _selectedDb;
		}
		return _selectedServer + "!!" + _selectedDb;
	}
	
	protected boolean needsProgressMonitor() {
        return true;
    }

	@Override
	protected void cancelPressed() {
		super.cancelPressed();
	}
	
	protected String getDialogTitle() {
		return ResourceHandler
				.getString("ChooseDominoServerAndDB.Selectaserveranddatabase");
	}

	public int open() {
		return super.open();
	}
    
    protected boolean performDialogOperation(IProgressMonitor monitor) {
		return true;
    }
    private String getDatabaseFileName(String str) {
		if(str == null)
    		return "";
		// The search for ':' starts at index 2 so that a drive colon at index 1 is kept. For
		// example, "db.nsf:Sales" becomes "db.nsf", while "C:\x.nsf" has no later colon and is
		// returned unchanged. For strings shorter than 2 characters the search starts at the end,
		// finds nothing and returns the string as is.
		int index = str.indexOf(":", Math.min(str.length(),2));
    	if(index > 0)
    		str = str.substring(0, index);    	
    	return str;    	    		
    }
    
    class DbContentProvider implements IStructuredContentProvider {
		List<String> _input;

		public Object[] getElements(Object inputElement) {
			// Before the viewer receives its first List input the list shows nothing.
			if (_input == null) {
				return new String[0];
			}
			return _input.toArray(new String[0]);
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// Only List inputs replace _input; any other input keeps the previous list.
			if (newInput instanceof List) {
				_input = (List) newInput;
				
			}
		}

	}

	class DbLabelProvider implements ILabelProvider {

		public DbLabelProvider() {
		}

		public Image getImage(Object element) {
			return null;
		}

		public String getText(Object element) {
			return element != null ? element.toString() : ""; //$NON-NLS-1$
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
	
	private List getDbLookupInput() {
		// A selection index of -1 means no combo item is selected, so the lookup falls back to
		// _selectedServer. serverName is a field so that the runnable, which runs on another
		// thread, can read it.
		if (deCombo.getSelectionIndex() == -1) {
			serverName = _selectedServer;
		} else {
			serverName = deCombo.getItem(deCombo.getSelectionIndex());
		}
		IRunnableWithProgress runnable = new IRunnableWithProgress() {

            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
    			// A total of -1 (IProgressMonitor.UNKNOWN) shows an indeterminate progress bar,
    			// because the number of databases is not known in advance.
    			monitor.beginTask(StringUtil.format(ResourceHandler.getString("DominoViewDataContributor.Gettingalistofdatabasesfromserver"),new Object[]{serverName}), -1); //$NON-NLS-1$
    			try {
					List list = DominoUtil.getDatabaseList(serverName, null, null, null, null);
					dbList.clear();
					// Only a non-empty result revalidates the dialog and resets the message; an
					// empty result leaves the list cleared and the previous message shown.
					if (list != null && list.size() > 0) {
						dbList.addAll(list);
						// The lookup runs in a forked thread, so the dialog is updated on the UI thread.
						getShell().getDisplay().syncExec(new Runnable() {
							public void run() {
								validateDialog();
								setMessage(getDialogTitle());
							}
						});
					}                  				
				} catch (final DominoImportException e) {
					// Lookup errors are shown as the dialog message on the UI thread, and dbList
					// stays cleared.
					getShell().getDisplay().syncExec(new Runnable() {
						public void run() {
							setMessage(e.getLocalizedMessage());
						}
					});
				}
    			monitor.done();
            }
        };      
		
		ProgressMonitorDialog dlg = null;
		try{
			dlg = new ProgressMonitorDialog(getShell());
			// fork=true runs the lookup off the UI thread, cancelable=true allows the user to
			// cancel it, and run returns after the runnable finishes. dbList is returned in every
			// case, including after a failure or cancellation.
			dlg.run(true, true, runnable);
		} catch(InvocationTargetException ite){
			dlg.close();
		}catch(InterruptedException ie){
			dlg.close();	
		}		
		return dbList;
	}

	protected void handleImportBrowse() {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setFilterPath(getFilterPath());
		dialog.setFilterExtensions(getFilterExtensions());
		dialog.setFilterNames(getFilterNames());
		// open returns null when the user cancels, which leaves every field unchanged.
		String selectedFile = dialog.open();

		if (selectedFile != null) {
			// Setting the text fires the modify listener before the fields below are updated.
			_importLocationText.setText(selectedFile);
			Path p = new Path(_importLocationText.getText());
			// For "C:/dbs/app.nsf" this gives _importFileExt ".nsf", _selectedDb "app.nsf", and
			// lastImportLocation "C:/dbs", where the next browse starts.
			_importFileExt=  "." + p.getFileExtension();
			_selectedDb = p.lastSegment();			
			lastImportLocation = p.removeLastSegments(1).toString();
		}
	}

    protected String getFilterPath() {
        // Until a browse succeeds, lastImportLocation is empty and the dialog opens in the user's
        // home directory.
        if(StringUtil.isEmpty(lastImportLocation)) {
        	lastImportLocation = getLastLocation();
        }
        return lastImportLocation;
    }
    
    protected String getLastLocation() {
        return System.getProperty("user.home"); //$NON-NLS-1$
    } 

	protected String[] getFilterExtensions() {
		return _filterExtensions;
	}

	protected String[] getFilterNames() {
		return _filterNames;
	}

}
