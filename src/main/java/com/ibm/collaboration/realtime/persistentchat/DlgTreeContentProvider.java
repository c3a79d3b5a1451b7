/*
 * Feeds a JFace tree that shows only folders. getElements wraps a PersistentChatTree's root
 * elements under one root folder, and getChildren and hasChildren filter each folder's children
 * down to PCItemFolder instances. As a result, chat items never appear in the tree and never make
 * a folder expandable.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.persistentchat.strings.Messages;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class DlgTreeContentProvider implements ITreeContentProvider {

	/**
	 * Static, so all providers share one root folder whose children are replaced on every
	 * getElements call; DlgNewFolder recognises it by this id.
	 */
	private static PCItemFolder fldRoot = new PCItemFolder("userRootFolderId", 
					Messages.RootFolderName, 
					null , null );

	public Object[] getChildren(Object element) {
		if ( element instanceof PCItemFolder ){
			PCItemFolder fldParent = (PCItemFolder)element;   
			return getFolderChildren(fldParent.getChildren());				
		}
		return null;
	}

	/**
	 * Returns null rather than an empty array when the input is null or holds no folders.
	 */
	private Object[] getFolderChildren(Object[] elements){
		ArrayList<Object> arrFolders = new ArrayList<Object>();
		if ( elements != null ){
			for (int i=0;i<elements.length;i++){
				if ( elements[i] instanceof PCItemFolder ){
					arrFolders.add(elements[i]);
				}				
			}
			if ( arrFolders.size() > 0 )
				return arrFolders.toArray();
		}
		return null;
	}
	
	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		if ( element instanceof PCItemFolder ){
			PCItemFolder fldParent = (PCItemFolder)element;
			Object[] folderChildren = getFolderChildren(fldParent.getChildren());
			if ( folderChildren != null && folderChildren.length > 0 )
				return true;
		}
		return false;
	}

	public Object[] getElements(Object inputElement) {
		if ( inputElement instanceof PersistentChatTree ){
			PersistentChatTree tree = (PersistentChatTree)inputElement;
			fldRoot.setChildren(tree.getRootElements());
			return new Object[] {fldRoot};
		} 
		return null;
	}

	public void dispose() {
		//not used
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		//not used
	}


	
}
