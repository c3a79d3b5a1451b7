/*
 * Typed, named resource factory that a pool caches by type and name, passes timeouts to and
 * recycles.
 */
package com.ibm.designer.runtime.resources;

/**
 * Resource instances factory.
 * 
 *
 */
public interface IResourceFactory {

	public static final int SCOPE_APPLICATION = 0;
	public static final int SCOPE_GLOBAL      = 1;
	
	public String getType();
	public String getName();
	public void checkTimeout(long timeout);
	public void recycle();
}
