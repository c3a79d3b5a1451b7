// Stands in for the client toolkit's description of a monitor of the sharing host.
package com.lotus.sametime.appshare;

public class MonitorInfo {
	public int handle;
	public String name;
	public int left;
	public int top;
	public int right;
	public int bottom;
	public boolean isPrimaryMonitor;

	public MonitorInfo(int handle, String name, int left, int top, int right, int bottom, boolean isPrimaryMonitor) {
		this.handle = handle;
		this.name = name;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.isPrimaryMonitor = isPrimaryMonitor;
	}
}
