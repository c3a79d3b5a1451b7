// Stand-in for the visual editor renderer's CSS styles: Length, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style;

public class Length {
	public static java.lang.Object PIXELS;
	public static java.lang.Object value;
	public static java.lang.Object unit;
	public Length(int a0, int a1) {}
	public Length(float a0, int a1) {}
	public Length(java.lang.String a0, int a1) {}
	public Length() {}
	public Length(int a0, java.lang.Object a1) {}
}
