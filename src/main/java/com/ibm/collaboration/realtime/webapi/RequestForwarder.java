package com.ibm.collaboration.realtime.webapi;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Interface with a function for forwarding Web API requests to extensions
 * (declared by com.ibm.collaboration.realtime.webapi.function extension point).
 * Classes implementing the interface need to be concrete and public, so they can be instantiated.
 */
public interface RequestForwarder {

	/**
	 * Requests forwarding
	 * @param req The request to be executed
	 * @param res The response to be submitted
	 * @throws ServletException
	 * @throws IOException
	 */
	public void forward(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException;
	
}
