/*
 * Extends the base web app configuration with error-page maps, encoding and security flags, a
 * class finder and the security data of a module. setSecurityConstraint keeps the constraint list
 * and indexes every URL pattern, normalized to a wildcard form, in a URIMatcher, and
 * getSecurityConstraints(String) looks a request URI up in that matcher. If the matcher throws
 * while a pattern is added and tracking is on, updateSecurityConstraints merges the new data
 * constraint into existing entries with the same normalized pattern. Error pages are added one at
 * a time, and the whole map is handed to the base class after each addition.
 */
package com.ibm.pvc.internal.webcontainer.webapp;

import com.ibm.pvc.webcontainer.security.util.LoginConfig;
import com.ibm.pvc.webcontainer.security.util.SecureWebAppConfiguration;
import com.ibm.pvc.webcontainer.security.util.SecurityConstraints;
import com.ibm.pvc.webcontainer.security.util.WebResourceCollection;
import com.ibm.ws.container.ErrorPage;
import com.ibm.ws.util.URIMatcher;
import com.ibm.wsspi.webcontainer.metadata.WebModuleMetaData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.xbean.finder.ClassFinder;

public class WebAppConfiguration extends com.ibm.ws.webcontainer.webapp.WebAppConfiguration  implements SecureWebAppConfiguration {
	
    /**
     * Maps an exception name to its ErrorPage. A second page for the same name replaces the first.
     */
    protected HashMap exceptionErrorPages = new HashMap();
    
    /**
     * Keyed by the Integer status code, not by its string form.
     */
    protected HashMap codeErrorPages = new HashMap();
    
    /**
     * Created in the constructor and filled only by setSecurityConstraint, so lookups before that
     * call search an empty matcher.
     */
    private URIMatcher uriToSecConstraints;
    
    private List securityRoleList;
    
    private List securityRoleRefList;
    
    private List securityConstraintsList;
    
    private LoginConfig loginConfig;
    private boolean autoResponseEncoding = true;
    private boolean autoRequestEncoding = true;    
    
    private boolean securityEnabled = true;
    private ClassFinder classFinder;

	public WebAppConfiguration(String uriName) {
		super(uriName);
        uriToSecConstraints = new URIMatcher();  
	}

	public WebModuleMetaData getMetaData() {
		// No module metadata is kept here; callers always get null.
		return null;
	}

    public boolean isSecurityEnabled() {
        return securityEnabled;
    }

    public void setSecurityEnabled(boolean securityEnabled) {
        this.securityEnabled = securityEnabled;
    }

    public boolean isAutoResponseEncoding() {
        return autoResponseEncoding;
    }

    public void setAutoResponseEncoding(boolean autoResponseEncoding) {
        this.autoResponseEncoding = autoResponseEncoding;
    }

    public boolean isAutoRequestEncoding() {
        return autoRequestEncoding;
    }

    public void setAutoRequestEncoding(boolean autoRequestEncoding) {
        this.autoRequestEncoding = autoRequestEncoding;
    }

    public void setClassFinder(ClassFinder finder) {
        this.classFinder = finder;
    }
    
    public ClassFinder getClassFinder() {
        return classFinder;
    }
    
    public void addExceptionErrorPage(String exceptionErrorName, String pageLocation) {
    	// The ErrorPage takes the location first and the exception name second. The map is passed
    	// to the base class after every put so that the base class always has the latest map.
    	exceptionErrorPages.put(exceptionErrorName,  new ErrorPage(pageLocation, exceptionErrorName));
    	setExceptionErrorPages(this.exceptionErrorPages);
    }
    
    public void addCodeErrorPage(Integer statusCode, String pageLocation) {
    	// The status code text becomes the ErrorPage name, for example 404 gives "404". A null
    	// statusCode throws NullPointerException here.
    	codeErrorPages.put(statusCode, new ErrorPage(pageLocation, statusCode.toString()));
    	setCodeErrorPages(this.codeErrorPages);
    }

    @Override
	public String getLoginURL() {
		// Neither a login URL nor a relogin URL is derived from the login config; both getters
		// return null.
		return null;
	}

	@Override
	public String getReloginURL() {
		return null;
	}

	@Override
	public void setSecurityConstraint(List securityConstraints, boolean trackSecurityConstraints) throws Exception {
		// The list is kept by reference. It and every nested resource collection and pattern list
		// must be non-null, or the loops below throw.
		this.securityConstraintsList = securityConstraints;
        for (int i=0; i<securityConstraints.size(); i++) {
            SecurityConstraints securityConstraint = (SecurityConstraints)securityConstraints.get(i);
            List resourceCollectionList = securityConstraint.getResourceCollection();
            for (int j=0; j<resourceCollectionList.size(); j++) {
                List urlPatterns = ((WebResourceCollection)resourceCollectionList.get(j)).getUrlPatterns();
                for (int k=0; k<urlPatterns.size(); k++) {
                    String uri = (String)urlPatterns.get(k);
                    if (uri.endsWith("*")) {
                        // no op
                    } else if (uri.endsWith("/")) {
                        uri = uri + '*';
                    } else if (uri.indexOf('.')==-1) {
                        uri = uri + '/' + '*';
                    }
                    // Any exception from put is swallowed. When trackSecurityConstraints is false,
                    // the pattern is simply skipped for this constraint and setup carries on.
                    try {
                        uriToSecConstraints.put(uri, securityConstraint);
                    } catch (Exception e) {
                        if(trackSecurityConstraints){
                            updateSecurityConstraints(uriToSecConstraints, uri, securityConstraint);                            
                        }
                    }
                }
            }
        }
	}

	@Override
	public List getSecurityConstraints() {
		return this.securityConstraintsList;
	}

	@Override
	public SecurityConstraints getSecurityConstraints(String requestURI) {
		// Expects a raw request URI; the matcher compares it against the normalized wildcard keys
		// built in setSecurityConstraint.
		return (SecurityConstraints)uriToSecConstraints.match(requestURI);
	}
	
    /**
     * Walks every constraint held in uriStore and re-normalizes its patterns to compare them with
     * pattern. On a match, an existing data constraint is never overwritten; the new one is copied
     * only into entries that have none.
     */
    public void updateSecurityConstraints(URIMatcher uriStore, String pattern, SecurityConstraints newSecCons){
        
        // iterate over the map of uris to security constraints
        Iterator iter = uriStore.iterator();
        
        while(iter.hasNext()) {
            SecurityConstraints secCons = (SecurityConstraints)iter.next();
            
            // for each map entry, get its getResourceCollection.
            List rcList = secCons.getResourceCollection();
            for (int i=0; i<rcList.size(); i++) {
                List urlPatterns = ((WebResourceCollection)rcList.get(i)).getUrlPatterns();
                for (int k=0; k<urlPatterns.size(); k++) {
                    String uri = (String)urlPatterns.get(k);
                    if (uri.endsWith("/")) {
                        uri = uri + '*';
                    } else if (!uri.endsWith("*") && uri.indexOf('.')==-1) {
                        uri = uri + '/' + '*';
                    }
                    
                    // for each urlPattern in that rc, check against the uri
                    if (uri.equals(pattern)){
                        
                        // if the uri matches the pattern and the existing entry has
                        // no data constraint while the new one has, copy it over.
                        if (secCons.getDataConstraint() == null &&
                                newSecCons.getDataConstraint() != null){
                            secCons.setDataConstraint(newSecCons.getDataConstraint());
                        }
                    }
                }
            }            
        }
    }

	@Override
	public void setSecurityRoles(List securityRoles) {
		// Roles, role refs and login config are stored by reference with no validation; the
		// getters return the same objects.
		this.securityRoleList = securityRoles;
	}

	@Override
	public List getSecurityRoles() {
		return this.securityRoleList;
	}

	@Override
	public void setLoginConfig(LoginConfig loginConfig) {
		this.loginConfig = loginConfig;
	}

	@Override
	public LoginConfig getLoginConfig() {
		return this.loginConfig;
	}

	@Override
	public void setSecurityRoleRefList(List securityRoleRefList) {
		this.securityRoleRefList = securityRoleRefList;
	}

	@Override
	public List getSecurityRoleRefList() {
		return this.securityRoleRefList;
	}
}
