// Stand-in for the platform's composite application runtime (com.ibm.rcp.portal.app, com.ibm.rcp.topology): no applications are deployed here.
package com.ibm.rcp.portal.app.internal.adapter;

/**
 * What to do with the features an application installed when it is deleted.
 */
public class FeatureAction {
	public static final FeatureAction IGNORE = new FeatureAction();
	public static final FeatureAction UNINSTALL = new FeatureAction();
}
