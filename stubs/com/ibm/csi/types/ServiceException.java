// Stand-in for the content services API (com.ibm.csi): document summaries other plug-ins share.
package com.ibm.csi.types;

/**
 * A content service that failed.
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(Throwable cause) {
		super(cause);
	}
}
