/*
 * Plain holder for one usage parameter of a Web API function.
 */
package com.ibm.collaboration.realtime.webapi;

public class WebApiParameter {
	public String name;
	public String description;
	public boolean isPathInfo;
}
