// Stand-in for the platform's rich text editor (com.ibm.rcp.rte), a renderer: shows the page as plain text.
package com.ibm.rcp.rte;

/**
 * The document the editor shows.
 */
public interface HtmlDocument {
	String getURL();
}
