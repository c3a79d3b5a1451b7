/*
 * Dialog for creating a folder: the user types a name and picks the parent from a tree that shows
 * only folders, under a single root folder. The name listener keeps a trimmed copy of the text and
 * enables OK only when it is non-empty, while the selection listener records the chosen folder in
 * fldSelect. Callers may preselect a parent with setSelectFolder before open(), then read
 * getFolderName() and getSelectFolder() after it closes. okPressed refuses names over 64
 * characters and keeps the dialog open.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.persistentchat.strings.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class DlgNewFolder extends Dialog {

	/**
	 * Holds the preselected folder until the dialog area is built, then the last folder selected
	 * in the tree; an empty selection does not clear it.
	 */
	private PCItemFolder fldSelect = null;
	/**
	 * Trimmed text of the name field, updated on each modification; null until the user first
	 * types.
	 */
	private String itsFolderName;

	private Text txtName;
	private TreeViewer treeViewer;

	public DlgNewFolder(Shell shell) {
		super(shell);
		// Adds resizing to the default shell style so the tree can be enlarged.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.TitleNewFolder);
	}
	
	// creates and returns the contents of the upper part of
	// the dialog (above the button bar)
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		
		Label lblFolderName = new Label(composite, SWT.NONE);
		lblFolderName.setText(Messages.FolderName);
		
		txtName = new Text(composite, SWT.BORDER);
		txtName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				itsFolderName = txtName.getText();
				if ( itsFolderName != null )
					itsFolderName = itsFolderName.trim();
				// Whitespace-only names count as empty, so typing three spaces leaves OK disabled.
				if ( itsFolderName==null || itsFolderName.length()==0 )
					getButton(OK).setEnabled(false);
				else
					getButton(OK).setEnabled(true);
			}									
		});

		Label lblSubFolder = new Label(composite, SWT.NONE);
		lblSubFolder.setText(Messages.SelectSubFolder);
				
		treeViewer = new TreeViewer(composite, SWT.BORDER);		
		treeViewer.setContentProvider(new DlgTreeContentProvider());
		treeViewer.setLabelProvider(new TabChatRoomTreeLabelProvider(treeViewer));
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection sel = event.getSelection();
				if ( sel instanceof StructuredSelection ){
					StructuredSelection s = (StructuredSelection)sel;
					if ( s.size() > 0 ){
						// The cast relies on the content provider putting only PCItemFolder nodes
						// into this tree.
						fldSelect = (PCItemFolder)s.getFirstElement();
					}
				}				
			}						
		});
		
		TreeAdapter treeAdapter = new TreeAdapter(){
			
			// Defers the viewer update with asyncExec so it runs after the expand or collapse
			// event has finished, letting the label provider recompute the folder's label and
			// image for its new state.
			private void refreshItem(TreeEvent e){
				if ( e.item instanceof TreeItem ){
					TreeItem treeItem = (TreeItem)e.item;
					if ( treeItem.getData() instanceof PCItemFolder){
						final PCItemFolder fld = (PCItemFolder)treeItem.getData();
						Display.getCurrent().asyncExec(new Runnable(){
							public void run() {
								treeViewer.update(fld, null);
							}
						});
					}
				}				
			}
		
			public void treeExpanded(TreeEvent e) {
				refreshItem(e);
			}
	
			public void treeCollapsed(TreeEvent e) {
				refreshItem(e);
			}						
		};
		treeViewer.getTree().addTreeListener(treeAdapter);
		
		FormLayout formLayoutComposite = new FormLayout();
		formLayoutComposite.marginWidth = 8;
		formLayoutComposite.marginHeight = 8;
		composite.setLayout( formLayoutComposite );
		GridData compositeGridData = new GridData();
		compositeGridData.horizontalAlignment = GridData.FILL;
		compositeGridData.verticalAlignment = GridData.FILL;
		compositeGridData.grabExcessVerticalSpace = true;
		compositeGridData.grabExcessHorizontalSpace = true;
		composite.setLayoutData( compositeGridData );

		FormData formDataName = new FormData();
		formDataName.left = new FormAttachment( 0, 0 );
		// The 2 pixel top offset lines the label up with the text field, which is attached at
		// offset 0.
		formDataName.top = new FormAttachment( 0, 2);
		lblFolderName.setLayoutData(formDataName);
		
		FormData formDataValue = new FormData();
		formDataValue.left = new FormAttachment( lblFolderName , 10);
		formDataValue.right = new FormAttachment( 100, 0);
		formDataValue.top = new FormAttachment( 0, 0);
		txtName.setLayoutData( formDataValue );
		
		FormData formDataLblSubFolder = new FormData();
		formDataLblSubFolder.left = new FormAttachment( 0, 0 );
		formDataLblSubFolder.top = new FormAttachment( txtName , 10);
		lblSubFolder.setLayoutData(formDataLblSubFolder);

		FormData trvData = new FormData();
		trvData.left = new FormAttachment(0,0);
		trvData.top = new FormAttachment(lblSubFolder, 5);
		trvData.right = new FormAttachment(100,0);
		trvData.bottom = new FormAttachment(100,0);
		// The tree fills the rest of the dialog below the sub-folder label, with 110 pixels as its
		// preferred height.
		trvData.height = 110;
		treeViewer.getTree().setLayoutData(trvData);
		
		// The input is the plugin's chat tree; DlgTreeContentProvider wraps its root elements
		// under one root folder, which is why tree item 0 below is that root.
		treeViewer.setInput(ExtPersistentChatPlugin.getDefault().getData());
		treeViewer.expandAll();
		treeViewer.refresh();
		        		
		// Setting the selection fires the listener above, so fldSelect is rewritten to the same
		// folder or, in the else branch, to the root folder. A null preselection or the root
		// folder itself falls back to the root folder.
		if ( fldSelect != null && !fldSelect.getId().equals("userRootFolderId") ){
			treeViewer.setSelection(new StructuredSelection(fldSelect), true);
		} else {
			treeViewer.setSelection(new StructuredSelection(treeViewer.getTree().getItem(0).getData()), true); 
		}

		// The button bar is created after createDialogArea returns, so getButton(OK) would be null
		// at this point; asyncExec postpones disabling OK until the buttons exist, and the dialog
		// opens with OK off until a name is typed.
		Display.getCurrent().asyncExec(new Runnable(){
			public void run() {
				getButton(OK).setEnabled(false);
			}						
		});
		return composite;
	}

	protected void okPressed() {
		// itsFolderName is already trimmed, so the limit applies to the name without surrounding
		// spaces. A 65-character name shows the error, puts focus back in the field and keeps the
		// dialog open; a 64-character name is accepted.
		if ( itsFolderName.length() > 64 )
		{
			MessageDialog.openError(this.getShell(), Messages.TitleNewFolder, Messages.msgErrFolderSize);
			txtName.setFocus();
		} else super.okPressed();
	}
	
	/**
	 * Sets the initial folder which will be selected in the folders tree.
	 * This method can be called before the dialog is opened. If the passed
	 * value is null or equal to the default system folder
	 * (id="userRootFolderId"), the first folder of the tree will be selected  
	 * 
	 * @param fldSelect initial selected folder
	 */
	public void setSelectFolder(PCItemFolder fldSelect) {
		this.fldSelect = fldSelect;
	}
	
	/**
	 * Returns the current selected folder.
	 * This method should be called after the dialog has been closed.
	 * 
	 * @return selected folder
	 */
	public PCItemFolder getSelectFolder(){
		return fldSelect;
	}

	
	/**
	 * Returns the trimmed name; read it after the dialog closed with OK.
	 */
	public String getFolderName() {
		return itsFolderName;
	}
	
}
