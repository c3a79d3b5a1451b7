// Stand-in for the visual editor renderer's CSS styles: ImageObject, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style;

public class ImageObject {
	public java.lang.Object releaseRef() {return null;}
	public java.lang.Object addRef() {return null;}
	public org.eclipse.swt.graphics.Image getStaticImage() {return null;}
}
