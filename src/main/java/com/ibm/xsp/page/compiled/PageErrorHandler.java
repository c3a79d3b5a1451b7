package com.ibm.xsp.page.compiled;

/**
 * Handles the errors of a compiled page; the page parameters hand it to the page.
 */
public interface PageErrorHandler {
}
