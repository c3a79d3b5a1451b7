/*
 * Three getters that return strings locating an error in a page.
 */
package com.ibm.xsp.exception;

/**
 * Where in the page an error comes from: the expression, the component and its property.
 */
public interface XSPExceptionInfo {

    String getErrorText();

    String getErrorComponentId();

    String getErrorPropertyId();
}
