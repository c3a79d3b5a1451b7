// Stand-in for the page designer's document-server lookups (no server here): DominoImportException, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.dominoutils;

public class DominoImportException extends java.lang.Exception {
	public DominoImportException() {}
}
