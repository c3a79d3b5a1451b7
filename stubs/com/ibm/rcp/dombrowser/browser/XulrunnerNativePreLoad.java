// Stand-in for the platform's embedded browser engine (com.ibm.rcp.dombrowser).
package com.ibm.rcp.dombrowser.browser;

/**
 * Loads the embedded browser engine ahead of use. The engine here is SWT's own browser, which
 * loads on demand, so there is nothing to load early.
 */
public class XulrunnerNativePreLoad {
	public static void load() {
	}
}
