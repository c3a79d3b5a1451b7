/*
 * Mutable holder for one action entry: eight string fields, each with a plain getter and setter
 * and no validation. NotesPBReader fills one per pbaction tag from matching attributes, so any
 * attribute the tag lacks leaves its field null.
 */
package com.ibm.workplace.notes.pb;

public class ActionElement {
	
	/**
	 * Package-private, so classes in this package can read or write the fields without the
	 * accessors.
	 */
	String  _name, _desc, _caption, _ipname, _ipnamespace, _iptype, _ipdesc, _ipcaption;

	public String getIpcaption() {
		return _ipcaption;
	}
	public void setIpcaption(String caption) {
		_ipcaption = caption;
	}
	public String getIpdesc() {
		return _ipdesc;
	}
	public void setIpdesc(String ipdesc) {
		_ipdesc = ipdesc;
	}
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		_name = name;
	}
	public String getDesc() {
		return _desc;
	}
	public void setDesc(String desc) {
		_desc = desc;
	}
	public String getCaption() {
		return _caption;
	}
	public void setCaption(String caption) {
		_caption = caption;
	}
	public String getIpname() {
		return _ipname;
	}
	public void setIpname(String ipname) {
		_ipname = ipname;
	}
	public String getIpnamespace() {
		return _ipnamespace;
	}
	public void setIpnamespace(String ipnamespace) {
		_ipnamespace = ipnamespace;
	}
	public String getIptype() {
		return _iptype;
	}
	public void setIptype(String iptype) {
		_iptype = iptype;
	}

	
}
