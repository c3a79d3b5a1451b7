package com.ibm.designer.runtime.server.util;

import com.ibm.commons.vfs.VFS;
import com.ibm.commons.vfs.VFSException;
import com.ibm.commons.vfs.VFSFactory;
import com.ibm.commons.vfs.VFSFile;
import com.ibm.designer.runtime.ApplicationException;
import com.ibm.designer.runtime.IAppExecutionContext;
import com.ibm.designer.runtime.ResourceHandler;

import java.io.File;
import java.util.List;

/**
 * Context for an application rooted at a directory, read through a VFS opened once in the
 * constructor and kept open for the life of the context.
 */
public class ApplicationExecutionContext implements IAppExecutionContext {

    // Fields
    private String        appName;
    private String        id;
    private String    applicationDirectory;
    private File        temporaryDirectory;
    private VFS            vfs;
    
    //property file
    private static final String PROP_FILE_NAME = "WEB-INF/client.properties";         

    //-----------------------------------------
    // Constructor
    //-----------------------------------------

    // Constructor
    public ApplicationExecutionContext(String appName, String applicationDirectory) throws ApplicationException {
        this.appName = appName;
        this.applicationDirectory = applicationDirectory;
        // Shared JVM temp directory, not a per-application folder.
        this.temporaryDirectory = new File(System.getProperty("java.io.tmpdir"));
        try {
            vfs = VFSFactory.getFileSystem( applicationDirectory );
            vfs.open();
            // Only the root folder is searched, not subfolders; the first match wins when several
            // .id files exist.
            List ids =vfs.getRoot().findFiles("*.id", false);
            if (!ids.isEmpty()) {
                // With no .id file at the root, id stays null and getId returns null.
                id = ((VFSFile)ids.get(0)).getNameWithoutExtension();
            }
        } catch (VFSException e) {
            // A VFS failure during creation or open is rethrown with the application directory as
            // the message argument.
            throw new ApplicationException(e,ResourceHandler.getString("ApplicationExecutionContext.CannotCreateSystemFileVFS.Exception"),applicationDirectory);
        }
    }


    //-----------------------------------------
    // IAppExecutionContext methods
    //-----------------------------------------

    /**
     * Gets the applicationInstance name
     */
    public String getName() {
        return appName;
    }

    /**
     * Gets the applicationInstance id
     */
    public String getId() {
        return id;
    }
    /**
     * Get the application class loader for this execution context
     */
    public ClassLoader getContextClassLoader() {
        // This context supplies no class loader, so callers must be ready for null.
        return null; //no classloader
    }
    
    public boolean isClientContext() {
        return true;
    }    

    /**
     * Provides a VFS to the application
     */
    public VFS getVFS() {
        return vfs;
    }

    /**
     * Gets the temporary directory path for the context
     */
    public File getTemporaryDirectory() {
        return temporaryDirectory;
    }

    /**
     * Gets the top level folder for the application
     */
    public String getApplicationDirectory() {
        return applicationDirectory;
    }

    /**
     * Gets the Properties file name for the project
     */
    public String getPropertiesFileName() {
        // Path is relative to the application directory and uses forward slashes.
        return PROP_FILE_NAME;
    }
}
