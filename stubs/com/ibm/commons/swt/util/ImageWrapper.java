// Stand-in for the panel toolkit's SWT helpers: ImageWrapper, with only the members the components plug-in calls.
package com.ibm.commons.swt.util;

public class ImageWrapper {
	public ImageWrapper() {}
	public ImageWrapper(org.eclipse.jface.resource.ImageDescriptor a0) {}
	public org.eclipse.swt.graphics.Image getImage() {return null;}
}
