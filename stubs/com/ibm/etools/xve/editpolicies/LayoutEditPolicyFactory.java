// Stand-in for the visual editor: LayoutEditPolicyFactory, with only the members the components plug-in calls.
package com.ibm.etools.xve.editpolicies;

public class LayoutEditPolicyFactory {
}
