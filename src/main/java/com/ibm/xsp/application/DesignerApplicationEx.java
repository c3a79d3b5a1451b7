/*
 * Adapts a JSF Application for the Designer runtime by binding lazily to the current runtime
 * Application. It delegates properties, shared objects, services, the directory server and
 * VFS-loaded resource bundles to that Application. It also registers Date and Number converters,
 * creates persistent session data, and computes a user's access level from an ACL by matching the
 * user's name, groups, roles, anonymous state and the everyone entry. Each delegating call goes
 * through getDesignerApplication, so the runtime Application is fetched on first use rather than
 * at construction.
 */
package com.ibm.xsp.application;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.vfs.VFSException;
import com.ibm.commons.vfs.VFSFile;
import com.ibm.commons.vfs.VFSObjectCache;
import com.ibm.designer.runtime.Application;
import com.ibm.designer.runtime.DesignerRuntime;
import com.ibm.designer.runtime.directory.DirectoryServer;
import com.ibm.designer.runtime.directory.DirectoryUser;
import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.acl.ACL;
import com.ibm.xsp.acl.ACLEntry;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.convert.DateTimeConverter;
import com.ibm.xsp.convert.NumberConverter;
import com.ibm.xsp.designer.ResourceHandler;
import com.ibm.xsp.designer.context.PersistentSessionData;
import com.ibm.xsp.designer.context.XSPContext;
import com.ibm.xsp.util.FacesUtil;
import com.ibm.xsp.util.JavaScriptUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.faces.context.FacesContext;

public class DesignerApplicationEx extends ApplicationExImpl {
    
    static {
        // Runs once at class load, before any instance exists, and gives JavaScriptUtil the
        // runtime's JavaScript context.
        JavaScriptUtil.initJSContext(DesignerRuntime.getJSContext());
    }    
    
    /**
     * Stays null until getDesignerApplication first resolves it.
     */
    private com.ibm.designer.runtime.Application designerApplication;
    
    protected DesignerApplicationEx(javax.faces.application.Application app) {
        super(app);
        
        // Standard Converters
        addConverter(Date.class, DateTimeConverter.class.getName());
        // By-type registration, so Date and Number values pick up these converters without
        // declaring one.
        addConverter(Number.class, NumberConverter.class.getName());
    }
    
    
    public SessionData createSessionData(FacesContextEx context) {
        return new PersistentSessionData(context);
    }

    public com.ibm.designer.runtime.Application getDesignerApplication() {
        // Resolves the runtime Application on the first call and returns the cached reference
        // afterwards.
        if(designerApplication==null) {
    		designerApplication = com.ibm.designer.runtime.Application.get();
        }
        return designerApplication;
    }

    protected Properties loadStaticProperties() {
        // Static properties are empty here; values come from the runtime through
        // getApplicationProperty instead.
        return new Properties();       
    }
    
    public List findServices(String serviceType) {
        return getDesignerApplication().findServices(serviceType);
    }
    
    protected ResourceBundle loadResourceBundle(String fileName,Locale locale) throws IOException {
        // The loop returns the first candidate whose file loads, so the order of this list decides
        // which locale variant wins.
        List bundleNames = FacesUtil.calculateBundleNames(fileName, locale);
        try {
            // Load the properties
            VFSObjectCache cache = getDesignerApplication().getVFSCache();
            for(Iterator iter = bundleNames.iterator(); iter.hasNext();) {
                String name = (String)iter.next();
                name += ".properties";
                PropertyResourceBundle res = loadResourceBundle(cache,name);
                if(res!=null) {
                    return res;
                }
            }
        } catch (VFSException ex) {
            // Only the message is carried over; the VFSException is not attached as the cause.
            throw new IOException(ex.getLocalizedMessage());        
        }
        // Reached when no candidate file exists.
        return null;
    }

    public String getApplicationProperty(String name, String defaultValue) {
        // Lookup order is the runtime property, then getPropertyDefault, then the caller's
        // default.
        String value = getDesignerApplication().getProperty(name);
        if(value!=null) {
            return value;
        }
        value = getPropertyDefault(name);
        if(value!=null) {
            return value;
        }
        return defaultValue;
    }
    
    public String getApplicationOnlyProperty(String name, String defaultValue) {
        // Reads only the application's local property, with no getPropertyDefault fallback, unlike
        // getApplicationProperty.
        String value = getDesignerApplication().getLocalProperty(name);
        if(value!=null) {
            return value;
        }
        return defaultValue;
    }

    public Object getObject(String key) {
        return getDesignerApplication().getObject(key);
    }

    public void putObject(String key, Object value) {
        getDesignerApplication().putObject(key,value);
    }


    // Little of hack as we force a runtime type
    public TimeZone getUserTimeZone(FacesContext context) {
        // Requires a FacesContextEx; any other FacesContext fails here with a ClassCastException.
        FacesContextEx contextEx = (FacesContextEx)context;
        return contextEx.getSessionData().getTimeZone();
    }

    /**
     * Precedence: a null or empty ACL gives 2, a missing user gives 0, and a matching user entry
     * wins outright. Otherwise the larger group or role right is used, then anonymous, then
     * everyone, then 0. Example: no user entry, a group entry with right 1 and a role entry with
     * right 3 gives 3.
     */
    public int getUserRights(FacesContext context, ACL acl) {
        if (acl == null) {
            return 2;
        }
        DirectoryUser user = getDirectoryUser(context);
        if (user == null) 
        {
            return 0;
        }
        int rslt = -1;
        int aclEntryCount = acl.getEntryCount();
        if (aclEntryCount == 0) 
        {
            return 2;
        }
        int anonymous  = -1;
        int everyone   = -1;
        int namedGroup = -1;
        int namedRole = -1;
        try 
        {
            // Entry types: 0 user, 1 group, 2 role, 4 everyone, 5 anonymous
            for(int i=0; i<aclEntryCount && rslt==-1 ;i++) {
                ACLEntry e = acl.getEntry(i);
                switch(e.getTypeInt()) {
                    case 5: {
                        // An anonymous entry counts only when the user is anonymous.
                        if (user.isAnonymous()) {
                            anonymous = Math.max(anonymous, e.getRightInt());
                        }
                    } break;
                    case 4: {
                        everyone = Math.max(everyone, e.getRightInt());
                    } break;
                    case 0: {
                        if (e.getName().equalsIgnoreCase(user.getName())) 
                        {
                            rslt = Math.max(rslt, e.getRightInt());
                        }
                    }break;
                    case 1: {
                        Iterator iterator = user.getGroups().iterator();
                        while (iterator.hasNext()) 
                        {
                            String groupname = (String)iterator.next();
                            if (e.getName().equalsIgnoreCase(groupname)) 
                            {
                                namedGroup = Math.max(namedGroup, e.getRightInt());
                                // Leaves only the group-name loop; the ACL scan continues with the
                                // next entry.
                                break;
                            }
                        }
                    } break;
                    case 2: {
                        Iterator iterator = user.getRoles().iterator();
                        while (iterator.hasNext()) 
                        {
                            String rolename = (String)iterator.next();
                            if (e.getName().equalsIgnoreCase(rolename)) 
                            {
                                namedRole = Math.max(namedRole, e.getRightInt());
                                break;
                            }
                        }
                    } break;
                }
            }
        } catch (Exception e) 
        {
    	    // Any failure while reading entries or the user's groups and roles is wrapped in a
    	    // FacesExceptionEx.
    	    throw new FacesExceptionEx(ResourceHandler.getString("DesignerApplicationEx.UnexpectederrorwhencomputingXSPPa"), e);
        }
        
        if (rslt < 0) 
        {
            // Only reached when no user entry set a non-negative right.
            rslt = (namedGroup > rslt) ? namedGroup : rslt;
            rslt = (namedRole > rslt) ? namedRole : rslt;
            if(rslt < 0) {
            	// Anonymous outranks everyone; for a non-anonymous user anonymous stays -1, so
            	// everyone applies.
            	if (anonymous >= 0) {
            		return anonymous;
            	}
            	if (everyone >= 0) {
            		return everyone;
            	}
                // default is no access.
                return 0;
            }
        }
	    return rslt;
    }

    protected DirectoryUser getDirectoryUser(FacesContext context) {
        XSPContext xspContext = XSPContext.getXSPContext(context);
        // A missing XSPContext yields null, which getUserRights maps to 0.
        return (xspContext == null) ? null : xspContext.getUser();
    }

    /**
     * Serialized on this instance.
     */
    public synchronized DirectoryServer getDirectoryServer() {
        return getDesignerApplication().getDirectoryServer();
    }

    private PropertyResourceBundle loadResourceBundle(VFSObjectCache cache,String fileName) throws IOException, VFSException {
        // The loader yields null when the file does not exist, and the caller then tries the next
        // candidate name.
        return (PropertyResourceBundle)cache.get(fileName, new VFSObjectCache.ObjectLoader() {
            public Object loadObject(VFSFile file) throws VFSException {
                try {
                    if(file.exists()) {
                        return new PropertyResourceBundle(file.getInputStream());
                    }
                } catch (IOException ex) {
                    // A read failure becomes a VFSException naming the file, which the public
                    // loadResourceBundle turns back into an IOException.
                    String msg = StringUtil.format(ResourceHandler.getString("DesignerApplicationEx.Errorloadingresourcebundle0"), new Object[]{file.getName()});
                    throw new VFSException(ex,msg);
                }
                return null;
            }
        });
    }    
}
