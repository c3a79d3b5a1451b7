// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher;

/**
 * Something that can be opened at two levels: its application and the document itself.
 */
public interface IMultiURIProvider {
	IURIProvider getApplicationURIProvider();

	IURIProvider getDocumentURIProvider();
}
