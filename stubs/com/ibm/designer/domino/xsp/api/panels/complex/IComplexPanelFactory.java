// Stand-in for the page designer's property-panel framework: IComplexPanelFactory, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.panels.complex;

public interface IComplexPanelFactory {
}
