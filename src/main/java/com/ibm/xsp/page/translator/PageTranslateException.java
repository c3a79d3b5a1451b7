/*
 * The exception for a page value that cannot be translated; as a FacesPageException, callers of
 * page loading catch it too.
 */
package com.ibm.xsp.page.translator;

import com.ibm.xsp.page.FacesPageException;

/**
 * A value of a page cannot be turned into what the page needs.
 */
public class PageTranslateException extends FacesPageException {

    private static final long serialVersionUID = 1L;

    public PageTranslateException(String message) {
        super(message);
    }

    public PageTranslateException(String message, Throwable cause) {
        super(message, cause);
    }
}
