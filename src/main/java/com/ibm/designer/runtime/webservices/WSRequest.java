/*
 * Empty abstract base for requests, so it can only be instantiated through a subclass.
 */
package com.ibm.designer.runtime.webservices;

public abstract class WSRequest {
	protected WSRequest() {
	}
}
