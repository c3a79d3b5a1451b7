// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * What the switcher is asked to show: a view (id, secondary id, input, title) in a window,
 * optionally in a given perspective; mode 0 reuses the current tab, 1 opens a new one, 2 groups it
 * with the tabs of its kind, 3 opens a new window (of the personality named).
 */
public class SwitcherParam {
	private final IWorkbenchWindow window;
	private Object input;
	private String title;
	private String viewId;
	private String secondaryId;
	private String perspectiveId;
	private String personalityId;
	private int mode;
	private boolean showPerspective = true;
	private SwitcherGroupInfo groupInfo;

	public SwitcherParam(IWorkbenchWindow window) { this.window = window; }
	public IWorkbenchWindow getWindow() { return window; }
	public Object getInput() { return input; }
	public void setInput(Object input) { this.input = input; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getViewId() { return viewId; }
	public void setViewId(String viewId) { this.viewId = viewId; }
	public String getSecondaryId() { return secondaryId; }
	public void setSecondaryId(String secondaryId) { this.secondaryId = secondaryId; }
	public String getPerspectiveId() { return perspectiveId; }
	public void setPerspectiveId(String perspectiveId) { this.perspectiveId = perspectiveId; }
	public String getPersonalityId() { return personalityId; }
	public void setPersonalityId(String personalityId) { this.personalityId = personalityId; }
	public int getMode() { return mode; }
	public void setMode(int mode) { this.mode = mode; }
	public boolean isShowPerspective() { return showPerspective; }
	public void setShowPerspective(boolean show) { this.showPerspective = show; }
	public SwitcherGroupInfo getGroupInfo() { return groupInfo; }
	public void setGroupInfo(SwitcherGroupInfo groupInfo) { this.groupInfo = groupInfo; }
}
