/*
 * Two calls, each returning an int code: one for saving a message as EML, one for showing a choice
 * dialog.
 */
package com.ibm.workplace.osgi.services.ui;

/**
 * The service that saves a message as an EML file through the native client.
 */
public interface IEMLCommunication {
	int saveAsEmlFile(String fullFileName, int quickMode, String subject, Class caller, String hintText, String formatParam);

	int popupEmlOrUrlDialog(Class origClass);
}
