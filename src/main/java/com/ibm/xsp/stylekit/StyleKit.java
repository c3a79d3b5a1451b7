/*
 * Declares a theme that reports only its name.
 */
package com.ibm.xsp.stylekit;

/**
 * A theme: the style classes and resources applied to the components of a page.
 */
public interface StyleKit {

    String getName();
}
