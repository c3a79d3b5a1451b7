/*
 * Carries one attachment's id, file name, open flag, opaque file reference and workbench page as a
 * mutable holder with plain getters and setters, whose toString shows only the id and name.
 */
package com.ibm.workplace.noteswc.doclib;

import org.eclipse.ui.IWorkbenchPage;

/**
 * AttachmentInfo.java - Class to carry the attachment information
 * 
 */

public class AttachmentInfo {

	private String _fileId;
	private String _fileName;
	/**
	 * Stored and returned as the same object, never inspected here.
	 */
	private Object _fileReference;
	private boolean _bOpen;
	private IWorkbenchPage _page;
	
	public boolean shouldOpen(){ return _bOpen; }
	public void setShouldOpen(boolean bOpen){ _bOpen = bOpen; }
	public String getFileId(){ return _fileId; }
	public void setFileId(String fileId){ _fileId = fileId; }
	public String getFileName(){ return _fileName; }
	public void setFileName(String fileName){ _fileName = fileName; }
	public Object getOpaqueFileReference(){ return _fileReference; }
	public void setOpaqueFileReference(Object fileReference){ _fileReference = fileReference; }
	public IWorkbenchPage getPage(){ return _page; }
	public void setPage(IWorkbenchPage page){ _page = page; }
	public String toString() {
		StringBuffer strbuf = new StringBuffer(5);
		// For id "a1" and name "x.doc" this yields "[a1,x.doc]"; a null field prints as "null".
		strbuf.append("[");strbuf.append(_fileId);strbuf.append(",");strbuf.append(_fileName);strbuf.append("]");
		return strbuf.toString(); 				
	}
	
}
