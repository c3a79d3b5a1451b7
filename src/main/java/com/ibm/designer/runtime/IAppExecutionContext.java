package com.ibm.designer.runtime;

import com.ibm.commons.vfs.VFS;

import java.io.File;

/**
 * Represents a context that execute the application.
 */
public interface IAppExecutionContext {

	/**
	 * Obtain the name of the application
	 * @return The name of the application used as the context root
	 */
	public String getName();

	/**
	 * Return the context class loader if any
	 * @return Returns the contextClassLoader.
	 */
	public ClassLoader getContextClassLoader();

	/**
	 * Obtain the id of the application
	 * @return A unique id used to deploy the application
	 */
	public String getId();
	
	/**
	 * Check if this is a client context like Eclipse standalone
	 * @return true if this is a client context
	 */
	public boolean isClientContext();
	
	/**
	 * Obtain the VFS that gives access to the application files
	 * @return The VFS reference
	 */
	public VFS getVFS();
	
	/**
	 * Obtain a temporary directory 
	 */
	public File getTemporaryDirectory();

	/**
	 * The directory where the application is deployed.
	 * 
	 * For portal, this is where the portlet is deployed.
	 */
	public String getApplicationDirectory();

	/**
	 * The filename where local properties should be loaded from
	 * If <code>null</code>, no additional properties are being configured
	 */
	public String getPropertiesFileName();
}
