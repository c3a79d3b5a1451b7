// Stand-in for the page designer's page tools: RowSpanInfo, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.tools;

public class RowSpanInfo {
	public RowSpanInfo() {}
	public RowSpanInfo(int a0, int a1, int a2) {}
	public int getColIndex() {return 0;}
	public int getColSpan() {return 0;}
	public int getRowSpan() {return 0;}
	public java.lang.Object decrementRowSpan() {return null;}
}
