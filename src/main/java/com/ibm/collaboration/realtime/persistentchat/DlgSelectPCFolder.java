/*
 * Dialog that lets the user pick a target folder from a tree holding only folders, for moving a
 * chat, moving a folder or adding a chat. The type given to the constructor selects the window
 * title and description text. Selection changes and double-clicks both record the chosen folder in
 * fldSelect, and a double-click on one folder also confirms the dialog. Callers may preselect a
 * folder with setSelectFolder before open() and read getSelectFolder() after it closes.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.persistentchat.strings.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.TreeItem;

public class DlgSelectPCFolder extends Dialog implements IDoubleClickListener {

	public static final int TYPE_MOVECHAT = 0;
	public static final int TYPE_MOVEFOLDER = 1;
	public static final int TYPE_ADDCHAT = 2;

	/**
	 * Starts as the preselected folder, then follows the tree selection; an empty selection leaves
	 * it unchanged, so it stays null if nothing was preselected and no folder is ever selected.
	 */
	private PCItemFolder fldSelect = null;
	
	private TreeViewer treeViewer;
	/**
	 * One of the TYPE_ constants; it only affects the title and description text.
	 */
	private int itsType;

	/**
	 * Constructor. Type configurates the default description
	 * 
	 * @param shell
	 * @param type
	 */
	public DlgSelectPCFolder(Shell shell, int type) {
		super(shell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		itsType = type; //TYPE_MOVECHAT = 0;
						//TYPE_MOVEFOLDER = 1; 
						//TYPE_ADDCHAT = 2;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// Both move types share the same title; only TYPE_ADDCHAT gets its own.
		if (itsType == TYPE_ADDCHAT) {
			shell.setText(Messages.AddToFolder);
		} else {
			shell.setText(Messages.MoveChatToFolder);
		}
	}
	
	// creates and returns the contents of the upper part of
	// the dialog (above the button bar)
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		Label lblDescr = new Label(composite, SWT.NONE);
		
		// A type outside the three constants leaves the description label empty.
		switch(itsType){
		case TYPE_MOVECHAT:
			lblDescr.setText(Messages.MoveToSelFolder);
			break;
		case TYPE_MOVEFOLDER:
			lblDescr.setText(Messages.MoveFldToSelFolder);
			break;
		case TYPE_ADDCHAT:
			lblDescr.setText(Messages.AddChatToSelFolder);
			break;
		}
		
		treeViewer = new TreeViewer(composite, SWT.BORDER);		
		treeViewer.setContentProvider(new DlgTreeContentProvider());
		treeViewer.setLabelProvider(new TabChatRoomTreeLabelProvider(treeViewer));
		// The dialog itself handles double-clicks through doubleClick below.
		treeViewer.addDoubleClickListener(this);
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection sel = event.getSelection();
				if ( sel instanceof StructuredSelection ){
					StructuredSelection s = (StructuredSelection)sel;
					if ( s.size() > 0 ){
						// The cast holds because DlgTreeContentProvider returns only PCItemFolder
						// nodes.
						fldSelect = (PCItemFolder)s.getFirstElement();
					}
				}				
			}						
		});
		
		TreeAdapter treeAdapter = new TreeAdapter(){
			
			// Defers the update until the expand or collapse event has been handled, so the
			// folder's label and image are recomputed for its new state.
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
		formDataName.top = new FormAttachment( 0, 0);
		lblDescr.setLayoutData(formDataName);

		FormData trvData = new FormData();
		trvData.left = new FormAttachment(0,0);
		trvData.top = new FormAttachment(lblDescr, 5);
		trvData.right = new FormAttachment(100,0);
		trvData.bottom = new FormAttachment(100,0);
		// The tree stretches to the dialog edges below the description, with 110 pixels as its
		// preferred height.
		trvData.height = 110;
		treeViewer.getTree().setLayoutData(trvData);
		
		// The input is the plugin's chat tree, shown under the single root folder the content
		// provider adds; expandAll opens every folder before the initial selection is applied.
		treeViewer.setInput(ExtPersistentChatPlugin.getDefault().getData());
		treeViewer.expandAll();
		treeViewer.refresh();
		
		// With no preselection nothing is selected, unlike DlgNewFolder, which falls back to the
		// root folder.
		if ( fldSelect != null ){
			treeViewer.setSelection(new StructuredSelection(fldSelect), true);
		}
		
		return composite;
	}


	public void doubleClick(DoubleClickEvent event) {
		ISelection selection = event.getSelection();
		if ( selection instanceof StructuredSelection ){
			StructuredSelection ss = (StructuredSelection)selection;
			// Only a single-item selection confirms; okPressed then closes the dialog with OK, so
			// the double-clicked folder becomes the result.
			if ( ss.size() == 1 ){
				fldSelect = (PCItemFolder)ss.getFirstElement();
				this.okPressed();					
			}
		}
	}
	
	/**
	 * Sets the initial folder which will be selected in the folders tree.
	 * This method can be called before the dialog is opened. If the passed
	 * value is null no folder will be selected.  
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
		// May be null when the dialog closed without any folder chosen.
		return fldSelect;
	}
	
}
