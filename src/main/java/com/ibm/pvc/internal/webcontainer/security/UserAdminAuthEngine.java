/*
 * Checks web users against the OSGi UserAdmin service: authenticate compares a supplied password
 * with the user's stored "password" credential, the authorize methods look for a requested role
 * first among the user's authorized roles and then among group members, and getUserPrincipal wraps
 * a known user name in a UserAdminPrincipal. Each public lookup first fetches the service from
 * UserAdminServiceTracker into the shared userAdmin field, returning false or null when none is
 * available, and then reads that field inside a privileged action run through AccessController.
 * The token methods are not supported and throw.
 */
package com.ibm.pvc.internal.webcontainer.security;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.pvc.internal.webcontainer.trackers.UserAdminServiceTracker;
import com.ibm.pvc.webcontainer.security.AuthEngine;
import com.ibm.pvc.webcontainer.security.util.SecureWebAppConfiguration;

import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.osgi.framework.InvalidSyntaxException;
import org.osgi.service.useradmin.Authorization;
import org.osgi.service.useradmin.Group;
import org.osgi.service.useradmin.Role;
import org.osgi.service.useradmin.User;
import org.osgi.service.useradmin.UserAdmin;

public class UserAdminAuthEngine implements AuthEngine {
	
	private static TraceComponent trace = Tr.register(UserAdminAuthEngine.class, "Web Container", "com.ibm.pvc.webcontainer.resources.messages");	
	/**
	 * Overwritten by each public lookup before its privileged action runs; the anonymous actions
	 * read the service from this field, not from a local copy.
	 */
	private UserAdmin userAdmin;

  
	public boolean authenticate(final String username, final String password) {
		userAdmin = (UserAdmin)UserAdminServiceTracker.getUserAdminService();
		if(userAdmin == null) {
			Tr.error(trace, "ERROR_NO_USERADMIN_SERVICE_AVAILABLE");
			return false;
		}
		
		
		// Returns Boolean.TRUE or Boolean.FALSE; a checked exception thrown inside run reaches the
		// caller as PrivilegedActionException and becomes false below.
		PrivilegedExceptionAction action = new PrivilegedExceptionAction() {
	  				public Object run() throws Exception {	
	  					
			  
					Role role = userAdmin.getRole(username);
					
						// Only a User role carries credentials, so a missing name or a group name
						// fails authentication.
						if(role == null || !(role instanceof User)) {
							Tr.error(trace, "ERROR_INVALID_USERNAME");
							return Boolean.FALSE;
						} 
						else {
							String credential = null;
							User user = (User)role;
							// A String credential is compared directly; any other type, such as a
							// byte array, leaves credential null and falls back to hasCredential,
							// which fails when no matching "password" entry exists.
							Object storedCredential = user.getCredentials().get("password");
							if (storedCredential instanceof String) {
								credential = (String)storedCredential;
							}
	    			
		    				if (credential == null) {
		    					if (!user.hasCredential("password", password)) {
		    						Tr.error(trace, "ERROR_INVALID_PASSWORD");
		    						return Boolean.FALSE;
		    					}
		    				}
		    				else {
		    				  // A null supplied password fails here, because equals on a non-null
		    				  // stored credential returns false.
		    				  if(!credential.equals(password)) {
		    					  Tr.error(trace, "ERROR_INVALID_PASSWORD");
		    					  return Boolean.FALSE;
			    			  }
						    }
						}
					
					return Boolean.TRUE;
	  				}
	  				};
					
		try {
			return (Boolean)AccessController.doPrivileged(action);
			} catch (PrivilegedActionException e) {
				return false;
			} 
										
	}//authenticate
  
  
  //needs to deal with nested groups
  //checks user's role and the roles that the role they are in inherits.
  //this could be very resource intensive
	
	public boolean authorize(final String username, final List roles) {
		
		// Same service refresh as authenticate; roles holds role-name Strings, and a null list
		// matches nothing.
		userAdmin = (UserAdmin)UserAdminServiceTracker.getUserAdminService();
	    if(userAdmin == null) {
	      Tr.error(trace, "ERROR_NO_USERADMIN_SERVICE_AVAILABLE");
	      return false;
	    }
	    PrivilegedExceptionAction action;

	
	    action = new PrivilegedExceptionAction(){
	    	/*
	    	 * (non-Javadoc)
	    	 * @see java.security.PrivilegedExceptionAction#run()
	    	 */
	    	public Object run(){
	
	    		Role role = userAdmin.getRole(username);
	    		if(role == null || !(role instanceof User)) {
	    			Tr.error(trace, "ERROR_INVALID_USERNAME");	    			
	    			return Boolean.FALSE;
	    			} else {	    				
	    				User user = (User)role;
	    				// The Authorization lists the names of roles implied for the user, and the
	    				// first one equal to any requested role grants access; for example,
	    				// requested ["admin","dev"] against user roles ["dev"] returns TRUE when j
	    				// reaches 1.
	    				Authorization userAuth = userAdmin.getAuthorization(user);
	    				String[] userRole = userAuth.getRoles();
	    				
	    				if(userRole != null){
	    					for(int i=0; i < userRole.length; i++){
	    						if(roles != null){
	    							for(int j=0; j < roles.size(); j++){
										String roleName = (String)roles.get(j);
	    								if(userRole[i].equals(roleName)){
	    									Tr.info(trace, "INFO_USER_IN_ROLE", new Object[]{roleName});
	    					    			return Boolean.TRUE;	    									
	    			}}}}}
	    				
	    			try{
	
	    				// A null filter asks UserAdmin for every role; this fallback looks for a
	    				// group named after a requested role and compares each of its basic and
	    				// required members by name with username directly.
	    				Role[] allRoles = userAdmin.getRoles(null);
	    				if(allRoles != null)
		    			for(int i=0; i < allRoles.length; i++){
		    				if(allRoles[i].getType() == Role.GROUP){
		    				if(roles != null){
		    				for(int j=0; j < roles.size(); j++){
								String roleName = (String)roles.get(j);
		    					if(allRoles[i].getName().equals(roleName)){
		    						Role[] members = ((Group)allRoles[i]).getMembers();
		    						if(members != null)
		    						for(int k=0; k < members.length; k++){
		    							if(members[k].getName().equals(username)){
		    								Tr.info(trace, "INFO_USER_IN_ROLE", new Object[]{roleName});
		    								return Boolean.TRUE;}
		    						}
		    						
		    						Role[] requiredMembers = ((Group)allRoles[i]).getRequiredMembers();
		    						if(requiredMembers != null)
		    						for(int k=0; k < requiredMembers.length; k++){
		    							if(requiredMembers[k].getName().equals(username)){
		    								Tr.info(trace, "INFO_USER_IN_ROLE", new Object[]{roleName});
		    								return Boolean.TRUE;}
		    						}
		    					}//endif
		    				}//endfor
		    				}
		    				}
	    				}
	    			} catch (InvalidSyntaxException e) {
	    				// A filter syntax error ends the check with no role granted.
	    				return Boolean.FALSE;
	    			}
		
	    	} //end else

	    	    	// Reached when neither a direct role nor a group membership matched.
	    	    	return Boolean.FALSE;    	    	
	    }//end run
	}; 
	
	try {
		return (Boolean)AccessController.doPrivileged(action);
		
		} catch (PrivilegedActionException e) {
			return false;
		}
	} //end authorize

	/**
	 * Ignores the configuration and request and applies the name-based check above.
	 */
	public boolean authorize(SecureWebAppConfiguration secConfig,
			HttpServletRequest req, final String username, final List roles){
		
		return authorize(username, roles);
	}
  
  
	/**
	 * Returns null when the service is missing or the name does not belong to a User; otherwise
	 * returns a new UserAdminPrincipal for the given name.
	 */
	public Principal getUserPrincipal(final String username){		
		userAdmin = (UserAdmin)UserAdminServiceTracker.getUserAdminService();
		if(userAdmin == null) {
			Tr.error(trace, "ERROR_NO_USERADMIN_SERVICE_AVAILABLE");
			return null;
		}
		
		PrivilegedExceptionAction action;
		
		action = new PrivilegedExceptionAction(){
			
			/*
			 * (non-Javadoc)
			 * @see java.security.PrivilegedExceptionAction#run()
			 */
			
			public Object run(){		
				Role role = userAdmin.getRole(username);
				if(role == null || !(role instanceof User)) {	      
					Tr.error(trace, "ERROR_INVALID_USERNAME");
					return null;
					} else {	   
						return new UserAdminPrincipal(username);
					}
			} //end run
		};

		try {
			return (Principal)AccessController.doPrivileged(action);
		} catch (PrivilegedActionException e) {
			return null;
		}
	
	}
	
	/**
	 * Realm name and resource name are not used; the answer is the same as authorize(username,
	 * roles).
	 */
	public boolean isUserinRole(SecureWebAppConfiguration secConfig,
			HttpServletRequest req, String realmName, final String username,
			final List roles, final String resourceName) {
		
		return authorize(username, roles);
	}

	/**
	 * This engine does not handle tokens; generateToken and both validateToken methods throw
	 * UnsupportedOperationException.
	 */
	public String generateToken(String username, String password) {
		throw new UnsupportedOperationException();

	}
	
	public boolean validateToken(String token, String username) {
		throw new UnsupportedOperationException();
		
	}
	
	public String validateToken(String token) {
		throw new UnsupportedOperationException();
	}

}//end class
