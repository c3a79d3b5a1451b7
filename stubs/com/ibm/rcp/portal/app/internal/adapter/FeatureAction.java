// Stand-in for com.ibm.rcp.portal.app.internal.adapter.FeatureAction of the host platform (written from its callers in this tree).
package com.ibm.rcp.portal.app.internal.adapter;

public class FeatureAction {
}
