/*
 * Folder bookmark whose children are held in an untyped ArrayList; both constructors leave it null
 * until set_arrChildren supplies one.
 */
package com.ibm.workplace.navigator.notes;

import java.util.ArrayList;

public class BookmarkFolder extends Bookmark
{
	ArrayList _arrChildren;
	
	public BookmarkFolder(String strName, int iId)
	{
		super(strName,iId);
	}
	
	public BookmarkFolder(String strName, int iId, int iParentId)
	{
		super(strName,iId,iParentId);		
	}
	
	public ArrayList get_arrChildren() {
		return _arrChildren;
	}

	public void set_arrChildren(ArrayList arrChildren) {
		this._arrChildren = arrChildren;
	}	
}
