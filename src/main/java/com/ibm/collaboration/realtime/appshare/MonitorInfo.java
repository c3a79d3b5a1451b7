/*
 * A plain holder with public fields and no checks; width is right minus left.
 */
package com.ibm.collaboration.realtime.appshare;

/**
 * A monitor of the host: its handle, name and bounds on the virtual screen.
 */
public class MonitorInfo {
	public int handle;
	public String name;
	public int left;
	public int top;
	public int right;
	public int bottom;
	public boolean isPrimaryMonitor;
}
