/*
 * Declares one setter that gives the component the page driver it uses.
 */
package com.ibm.xsp.component;

import com.ibm.xsp.page.FacesPageDriver;

/**
 * A component whose contents come from a page the page driver finds.
 */
public interface FacesPageProvider {

    void setPageDriver(FacesPageDriver pageDriver);
}
