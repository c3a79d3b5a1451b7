/*
 * Holds a replica's display name and Notes URL, plus an integer selection flag that isSelected
 * reads as true only when it is positive.
 */
package com.ibm.workplace.navigator.notes;

public class Replica
{
	String _strName; // name of the replica
	String _notesURL; // URL of the Replica	
	int _isSelected;
	
	public Replica(String strName, String notesURL)
	{
		this._strName= strName;
		this._notesURL = notesURL;
	}
	
	/**
	 * Any value above zero marks the replica selected; the two-argument constructor leaves the
	 * flag at 0, so not selected.
	 */
	public Replica(String strName, String notesURL, int iSelected)
	{
		this._strName= strName;
		this._notesURL = notesURL;
		this._isSelected = iSelected;
	}
	
	public String get_notesURL() {
		return _notesURL;
	}
	public void set_notesURL(String url) {
		_notesURL = url;
	}
	public String get_strName() {
		return _strName;
	}
	public void set_strName(String name) {
		_strName = name;
	}
	
	public boolean isSelected()
	{
		if(_isSelected>0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
