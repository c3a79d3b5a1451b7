// Stand-in for the platform web container's socket service: a transport could not be started.
package com.ibm.pvc.webcontainer.service;

public class SocketConfigException extends Exception {
	private static final long serialVersionUID = 1L;

	public SocketConfigException(Throwable cause) {
		super(cause);
	}
}
