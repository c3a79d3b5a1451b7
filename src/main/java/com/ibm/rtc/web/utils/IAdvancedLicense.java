package com.ibm.rtc.web.utils;

/**
 * A plug-in whose features need the advanced server's licence; told the result of the check.
 */
public interface IAdvancedLicense {
	/** The server confirmed the licence. */
	void licenseCheckComplete();

	/** The server refused the licence. */
	void licenseCheckError();
}
