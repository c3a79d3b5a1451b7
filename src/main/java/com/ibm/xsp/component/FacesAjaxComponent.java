package com.ibm.xsp.component;

/**
 * A component that handles an AJAX request for its part of the page.
 */
public interface FacesAjaxComponent {
}
