// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.swt.util;

public class ImageWrapper {
	public ImageWrapper() {}
	public ImageWrapper(org.eclipse.jface.resource.ImageDescriptor a0) {}
	public org.eclipse.swt.graphics.Image getImage() {return null;}
}
