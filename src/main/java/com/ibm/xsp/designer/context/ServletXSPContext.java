/*
 * Servlet-based context that keeps the session's DirectoryUser in step with the request's
 * authenticated principal. getUser compares the two and, when they differ, builds a new user and
 * passes it to login, which stores it in PersistentSessionData and calls the userChanged hook.
 * logout goes through the same path with a null user.
 */
package com.ibm.xsp.designer.context;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.runtime.directory.DirectoryUser;
import com.ibm.designer.runtime.directory.impl.DirectoryFactoryImpl;
import com.ibm.xsp.FacesExceptionEx;

import java.security.Principal;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Servlet XSP Context.
 */
public class ServletXSPContext extends XSPContext {
	
    /**
     * Our session data that lives for the duration of a web user's session. 
     */
    public static final String HTTP_SESSION_DATA  = "com.ibm.xsp.HTTP_SESSION_DATA"; //$NON-NLS-1$

	ServletXSPContext(FacesContext facesContext)  {
		super(facesContext);
	}
	
    protected HttpSession getHttpSession() {
    	return getHttpServletRequest().getSession();
    }
    
    protected HttpServletRequest getHttpServletRequest() {
    	return (HttpServletRequest)getFacesContext().getExternalContext().getRequest();
    }
    
    /**
     * Stores the new user only when it differs from the stored one, as judged by equals, so
     * userChanged runs once per real change and not on every request.
     */
    protected void login(DirectoryUser newUser) throws FacesExceptionEx {
    	PersistentSessionData sessionData = getPersistentSessionData();
    	
    	// Always have a user
    	if(newUser==null) {
    		// A null user becomes a fresh DirectoryUser from the factory with no name set, so the
    		// session never holds null after a login or logout.
    		newUser = DirectoryFactoryImpl.eINSTANCE.createDirectoryUser();
    	}
    	
    	boolean userChanged = false;
    	DirectoryUser cur = sessionData.getDirectoryUser();
    	if(cur==null) {
    		userChanged = true;
    	} else {
    		if(!newUser.equals(cur)) {
    			userChanged = true;
    		}
    	}
    	if(userChanged) {
    		sessionData.setDirectoryUser(newUser);
    		userChanged(newUser);
    	}
	}
	
    /**
     * Hook for subclasses, called after the session user has been replaced; it does nothing here.
     */
    protected void userChanged(DirectoryUser newUser) throws FacesExceptionEx {
    }
	
    protected void logout() throws FacesExceptionEx {
    	login(null);
	}
	
	public boolean isServletContext() {
		return true;
	}
	
    /**
     * Reuses the stored user when its name matches the principal's name ignoring case; otherwise
     * it authenticates the principal's name through createUser and logs that user in.
     */
    public DirectoryUser getUser() {
        Principal P = getHttpServletRequest().getUserPrincipal();
        String principaleName = (P != null) ? P.getName() : null;

        DirectoryUser currentUser = super.getUser();
        if(currentUser!=null) {
            String currentName = currentUser.getName();
            if(StringUtil.equalsIgnoreCase(currentName,principaleName)) {
                return currentUser;
            }
        }

    	DirectoryUser newUser = createUser(principaleName,null,true);
    	login(newUser);
        return newUser;
    }

}
