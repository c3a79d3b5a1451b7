/*
 * Signals pool failures such as an acquire timeout: each constructor takes an optional cause and a
 * message string and packs zero to five extra arguments into an array for the AbstractException
 * base. Pool.obtainConnection throws it with a null cause and the timeout as its single argument.
 */
package com.ibm.designer.runtime.util.pool;

import com.ibm.commons.util.AbstractException;

public class PoolException extends AbstractException {
    public PoolException(Exception cause, String string) {
	super(cause, string, new Object[0]);
    }
    
    public PoolException(Exception cause, String string, Object parm1) {
	super(cause, string, new Object[]{parm1});
    }

    public PoolException(Exception cause, String string, Object parm1, Object parm2) {
	super(cause, string, new Object[]{parm1,parm2});
    }

    public PoolException(Exception cause, String string, Object parm1, Object parm2, Object parm3) {
	super(cause, string, new Object[]{parm1,parm2,parm3});
    }

    public PoolException(Exception cause, String string, Object parm1, Object parm2, Object parm3, Object parm4) {
	super(cause, string, new Object[]{parm1,parm2,parm3,parm4});
    }
        
    public PoolException(Exception cause, String string, Object parm1, Object parm2, Object parm3, Object parm4, Object parm5) {
	super(cause, string, new Object[]{parm1,parm2,parm3,parm4,parm5});
    }    
}
