/*
 * Leaf bookmark that adds a Notes URL string to the base node; constructors without a URL leave it
 * null, and those without a parent id leave that id at 0.
 */
package com.ibm.workplace.navigator.notes;

public class BookmarkElement extends Bookmark
{
	String _notesURL; 
	
	public BookmarkElement(String strName, int iId)
	{
		super(strName,iId);
	}
	
	public BookmarkElement(String strName, int iId, int iParentId)
	{
		super(strName,iId,iParentId);
	}

	public BookmarkElement(String strName, String notesURL, int iId)
	{
		super(strName,iId);
		this._notesURL = notesURL;
	}
	
	public BookmarkElement(String strName, String notesURL, int iId, int iParentId)
	{
		super(strName,iId,iParentId);
		this._notesURL = notesURL;
	}


	public String get_notesURL() {
		return _notesURL;
	}

	public void set_notesURL(String url) {
		_notesURL = url;
	}	
}
