/*
 * A serializable pair of plain strings, href and target, with no validation or defaults; both stay
 * null until set.
 */
package com.ibm.xsp.complex;

import java.io.Serializable;

/**
 * The base URL a page gives its relative links.
 */
public class ViewRootBaseUrl implements Serializable {

    private static final long serialVersionUID = 1L;

    private String href;
    private String target;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
