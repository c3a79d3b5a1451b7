/*
 * Abstract base for a tree of named bookmark nodes: each node holds an id, an icon URL, and a link
 * to its parent kept both as a numeric id and as a folder reference, which are set separately and
 * not kept in step by this class.
 */
package com.ibm.workplace.navigator.notes;

import java.net.URL;

public abstract class Bookmark
{
	int _iId;
	int _iParentId;
	String _strName; // name of bookmark
	URL _iconFile;
	/**
	 * Set only through set_parent; both constructors leave it null.
	 */
	BookmarkFolder _parent;

	public Bookmark(String strName, int iId)
	{		
		this._iId = iId;
		this._strName = strName;
		_iParentId = 0;		
	}
	
	public Bookmark(String strName, int iId, int iParentId)
	{		
		this._iId = iId;
		this._strName = strName;
		this._iParentId = iParentId;
	}

	
	public String get_strName() {
		return _strName;
	}

	public void set_strName(String name) {
		_strName = name;
	}
	
	public URL get_iconFile() {
		return _iconFile;
	}

	public void set_iconFile(URL iconFile) {
		_iconFile = iconFile;
	}

	public int get_iId() {
		return _iId;
	}

	public void set_iId(int id) {
		_iId = id;
	}
	
	public BookmarkFolder get_parent() {
		return _parent;
	}

	public void set_parent(BookmarkFolder _parent) {
		this._parent = _parent;
	}

	public int get_iParentId() {
		return _iParentId;
	}

	public void set_iParentId(int parentId) {
		_iParentId = parentId;
	}

}
