// Stand-in for the page designer's property-panel framework: a panel the designer hands the selected control's data.
package com.ibm.designer.domino.xsp.api.panels;

public interface IPanelDataReciever {
	void setExtraData(IPanelExtraData data);
}
