// Stand-in for the visual editor renderer's figures: ImageObjectUtil, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.internal.style;

public class ImageObjectUtil {
	public static com.ibm.etools.xve.renderer.style.ImageObject getImageObject(com.ibm.etools.xve.renderer.style.ImageObjectFactory a0, com.ibm.etools.xve.renderer.style.StyleOwner a1, java.lang.String a2, java.lang.String a3, java.lang.String a4) {return null;}
}
