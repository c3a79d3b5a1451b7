package com.ibm.designer.runtime.extensions;

import com.ibm.designer.runtime.webservices.WSConnection;
import com.ibm.designer.runtime.webservices.WSException;

/**
 * Defines additional Web Service create creation methods.
 * <br><br>
 * Some specific Web Service implementations need to register their 
 * own methods to create connections to the remote services. This interface
 * is used to expose the library name and creation factory methods.
 * 
 */
public interface WebServiceLibrary {
	
	/**
	 * Extension point name under which additional Web Service libraries are registered.
	 */
	public static final String EXTENSION_NAME = "com.ibm.designer.runtime.extensions.WebServiceLibrary"; //$NON-NLS-1$
	
	/**
	 * Name, id and label identify the library; the shown code places no constraint on how they
	 * differ.
	 */
	public String getLibraryName();
	
	public String getLibraryId();

	public String getLibraryLabel();
	
	/**
	 * Each factory method either returns a connection to the service described by the WSDL or
	 * throws WSException.
	 */
	public WSConnection createConnection(String wsdl) throws WSException;
	/**
	 * Variant that passes credentials for the remote service.
	 */
	public WSConnection createConnection(String wsdl, String userName, String password) throws WSException;
	/**
	 * Variant whose flag is passed through to the library's own WSDL handling.
	 */
	public WSConnection createConnection(String wsdl, boolean validate) throws WSException;
}
