// Stand-in for the page designer's page tools: ImagesUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class ImagesUtil {
	public static org.eclipse.swt.graphics.Image getUpImg() {return null;}
	public static org.eclipse.swt.graphics.Image getDownImg() {return null;}
	public static org.eclipse.swt.graphics.Image getLeftImg() {return null;}
	public static org.eclipse.swt.graphics.Image getUpArrowImgDisabled() {return null;}
	public static org.eclipse.swt.graphics.Image getDownArrowImgDisabled() {return null;}
	public static org.eclipse.swt.graphics.Image getUpArrowImg() {return null;}
	public static org.eclipse.swt.graphics.Image getDownArrowImg() {return null;}
	public static org.eclipse.swt.graphics.Image getDeleteImgDisabled() {return null;}
	public static org.eclipse.swt.graphics.Image getDeleteImg() {return null;}
	public static java.lang.Object getSamplePagerFirstImage() {return null;}
	public static java.lang.Object getSamplePagerLastImage() {return null;}
	public static java.lang.Object getSamplePagerPreviousImage() {return null;}
	public static java.lang.Object getSamplePagerNextImage() {return null;}
	public static java.lang.Object getPagerSeparatorImg() {return null;}
	public static java.lang.Object getScriptBlockImage() {return null;}
	public static java.lang.Object getHiddenInputImage() {return null;}
	public static java.lang.Object getRichTextImage() {return null;}
	public static org.eclipse.swt.graphics.Image getDownImgDisabled() {return null;}
	public static org.eclipse.swt.graphics.Image getUpImgDisabled() {return null;}
	public static org.eclipse.swt.graphics.Image getRightImg() {return null;}
	public static org.eclipse.swt.graphics.Image getAddArrowImgDisabled() {return null;}
	public static org.eclipse.swt.graphics.Image getCreateArrowImgDisabled() {return null;}
	public static org.eclipse.swt.graphics.Image getAddArrowImg() {return null;}
	public static org.eclipse.swt.graphics.Image getCreateArrowImg() {return null;}
}
