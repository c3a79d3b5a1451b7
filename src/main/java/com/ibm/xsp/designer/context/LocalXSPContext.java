/*
 * Context for a local (RCP) runtime that has no component parameters and always returns a
 * signed-in user, falling back to a local administrator when no real user is present.
 */
package com.ibm.xsp.designer.context;

import com.ibm.designer.runtime.directory.DirectoryUser;

import javax.faces.context.FacesContext;

/**
 * Local XSP context.
 */
public class LocalXSPContext extends XSPContext {
	
	LocalXSPContext(FacesContext facesContext)  {
		super(facesContext);
	}
	
	public boolean isRcpContext() {
		return true;
	}
	
	public String getComponentParameter(String name) {
		return null;
	}
	
	public DirectoryUser getUser() {
		DirectoryUser dirUser = super.getUser();
		// With no user or an anonymous one, a "fakeuser" account is created without directory
		// lookup, given the Administrator role and stored in session data, so later calls return
		// that same user.
		if(dirUser==null || dirUser.isAnonymous()) {
			dirUser = createUser("fakeuser","fakeuser",false);
			dirUser.getRoles().add("Administrator");
			setDirectoryUser(dirUser);
		}
		return dirUser;
	}
}
