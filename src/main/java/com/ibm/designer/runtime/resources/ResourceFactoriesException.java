/*
 * Signals resource factory failures, such as the pool finding no factory for a type and name. Each
 * constructor hands the base exception an optional cause, a message and up to five message
 * parameters.
 */
package com.ibm.designer.runtime.resources;

import com.ibm.commons.util.AbstractException;

/**
 * Exception caused by a resource factory.
 * 
 *
 */
public class ResourceFactoriesException extends AbstractException { 
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * A message without a cause passes null as the cause and an empty parameter array.
	 */
	public ResourceFactoriesException(String message) {
		super(null,message,new Object[0]);
	}
	/**
	 * Wraps only the cause, with no message or parameters of its own.
	 */
	public ResourceFactoriesException(Exception e) {
		super(e);
	}
	public ResourceFactoriesException(Exception e,String message) {
		super(e,message,new Object[0]);
	}
	public ResourceFactoriesException(Exception e,String message,Object param0) {
		super(e,message,new Object[]{param0});
    }
    public ResourceFactoriesException(Exception e,String message,Object param0,Object param1) {
        super(e,message,new Object[]{param0,param1});
    }
    public ResourceFactoriesException(Exception e,String message,Object param0,Object param1,Object param2) {
        super(e,message,new Object[]{param0,param1,param2});
    }
    public ResourceFactoriesException(Exception e,String message,Object param0,Object param1,Object param2,Object param3) {
        super(e,message,new Object[]{param0,param1,param2,param3});
    }
    public ResourceFactoriesException(Exception e,String message,Object param0,Object param1,Object param2,Object param3,Object param4) {
        super(e,message,new Object[]{param0,param1,param2,param3,param4});
    }
}
