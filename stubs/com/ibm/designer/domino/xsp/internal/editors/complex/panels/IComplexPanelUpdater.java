// Stand-in for the page designer's property-panel framework: IComplexPanelUpdater, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.editors.complex.panels;

public interface IComplexPanelUpdater {
}
