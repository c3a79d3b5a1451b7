// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * How a new tab is grouped with the tabs of a window.
 */
public class SwitcherGroupInfo {
	private int groupStyle;
	private IPerspectiveDescriptor perspectiveDescriptor;
	private IWorkbenchWindow window;

	public int getGroupStyle() { return groupStyle; }
	public void setGroupStyle(int groupStyle) { this.groupStyle = groupStyle; }
	public IPerspectiveDescriptor getPerspectiveDescriptor() { return perspectiveDescriptor; }
	public void setPerspectiveDescriptor(IPerspectiveDescriptor d) { this.perspectiveDescriptor = d; }
	public IWorkbenchWindow getWindow() { return window; }
	public void setWindow(IWorkbenchWindow window) { this.window = window; }
}
