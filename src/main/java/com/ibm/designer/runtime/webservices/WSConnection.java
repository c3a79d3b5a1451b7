/*
 * Holds two library identifier strings; interface fields are implicitly public, static and final.
 */
package com.ibm.designer.runtime.webservices;

public interface WSConnection {
	final String REST_LIBRARY_ID = "GenericRestLibrary";
	final String CS_LIBRARY_ID = "ContentServiceLibrary";
}
