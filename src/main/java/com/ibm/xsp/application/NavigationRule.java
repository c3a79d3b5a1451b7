/*
 * A plain serializable bean that maps an action outcome to a target view id, with a redirect flag.
 * The setters accept any value, including null, and nothing here matches outcomes or navigates.
 */
package com.ibm.xsp.application;

import java.io.Serializable;

/**
 * A rule of a page: the page an action outcome leads to.
 */
public class NavigationRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private String outcome;
    private String viewId;
    /**
     * Stays false until setRedirect is called.
     */
    private boolean redirect;

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public boolean isRedirect() {
        return redirect;
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }
}
