/*
 * Gets one LogMgr from Log for this class when the class loads, and hands it out through a static
 * getter.
 */
package com.ibm.designer.ide.xsp.components;

import com.ibm.commons.log.Log;
import com.ibm.commons.log.LogMgr;

public class ComponentsLogger {

	private static LogMgr s_logger = Log
			.get(ComponentsLogger.class);

	/**
	 * @return the project logger
	 */
	public static final LogMgr get() {
		return s_logger;
	}


}
