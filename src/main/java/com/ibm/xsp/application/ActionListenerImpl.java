package com.ibm.xsp.application;

/**
 * The application's default action listener: it runs the action of the component and
 * navigates by its outcome, as the JSF implementation's default listener does.
 */
public class ActionListenerImpl extends com.sun.faces.application.ActionListenerImpl {
}
