// Stand-in for the page designer's property-panel framework: IPanelDataReciever, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.panels;

public interface IPanelDataReciever {
}
