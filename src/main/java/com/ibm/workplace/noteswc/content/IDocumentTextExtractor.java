/*
 * Takes the document node as an Object and returns its text.
 */
package com.ibm.workplace.noteswc.content;

/**
 * Gives the text of an open document (an adapter of the document).
 */
public interface IDocumentTextExtractor {
	String extract(Object node);
}
