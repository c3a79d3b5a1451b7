/*
 * Session data that also carries the current DirectoryUser across serialization, adding it after
 * the fields written by SessionData.
 */
package com.ibm.xsp.designer.context;

import com.ibm.designer.runtime.directory.DirectoryUser;
import com.ibm.xsp.application.SessionData;
import com.ibm.xsp.context.FacesContextEx;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Persistent session data.
 */
public class PersistentSessionData extends SessionData {
	
	private DirectoryUser _dirUser;
	
	public PersistentSessionData(FacesContextEx facesContext) {
		super(facesContext);
	}
	
	public DirectoryUser getDirectoryUser() {
		return _dirUser;
	}
	
	public void setDirectoryUser(DirectoryUser dirUser) {
		_dirUser = dirUser;
	}
	
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// A boolean flag comes before the optional user object, so readExternal must read the flag
		// first; the two methods have to stay in the same order or the stream will be misread.
		out.writeBoolean(_dirUser!=null);
		if(_dirUser!=null) {
			out.writeObject(_dirUser);
		}
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		_dirUser = (in.readBoolean()) ? (DirectoryUser)in.readObject() : null;
	}
}
