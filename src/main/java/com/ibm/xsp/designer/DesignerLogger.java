/*
 * Defines three named LogMgr loggers for the designer runtime; get() returns the general designer
 * logger, which XSPContext uses for its trace output.
 */
package com.ibm.xsp.designer;

import com.ibm.commons.log.Log;
import com.ibm.commons.log.LogMgr;

public class DesignerLogger extends Log {
	
    public static final LogMgr DESIGNER = load("com.ibm.xsp.designer"); //$NON-NLS-1$
    public static final LogMgr APPLICATION = load("com.ibm.xsp.designer.application"); //$NON-NLS-1$
    public static final LogMgr USER_TIMEZONE = load("com.ibm.xsp.user.timezone"); //$NON-NLS-1$
    
    public static final LogMgr get() {
    	return DESIGNER;
    }
}
