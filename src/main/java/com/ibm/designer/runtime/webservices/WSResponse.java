/*
 * Empty abstract base for responses, so it can only be instantiated through a subclass.
 */
package com.ibm.designer.runtime.webservices;

public abstract class WSResponse {
	protected WSResponse() {
	}
}
