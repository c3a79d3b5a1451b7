// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class ImagesUtil {
	public static java.lang.Object getUpImg() {return null;}
	public static java.lang.Object getDownImg() {return null;}
	public static java.lang.Object getLeftImg() {return null;}
	public static java.lang.Object getUpArrowImgDisabled() {return null;}
	public static java.lang.Object getDownArrowImgDisabled() {return null;}
	public static java.lang.Object getUpArrowImg() {return null;}
	public static java.lang.Object getDownArrowImg() {return null;}
	public static java.lang.Object getDeleteImgDisabled() {return null;}
	public static java.lang.Object getDeleteImg() {return null;}
	public static java.lang.Object getSamplePagerFirstImage() {return null;}
	public static java.lang.Object getSamplePagerLastImage() {return null;}
	public static java.lang.Object getSamplePagerPreviousImage() {return null;}
	public static java.lang.Object getSamplePagerNextImage() {return null;}
	public static java.lang.Object getPagerSeparatorImg() {return null;}
	public static java.lang.Object getScriptBlockImage() {return null;}
	public static java.lang.Object getHiddenInputImage() {return null;}
	public static java.lang.Object getRichTextImage() {return null;}
	public static java.lang.Object getDownImgDisabled() {return null;}
	public static java.lang.Object getUpImgDisabled() {return null;}
	public static java.lang.Object getRightImg() {return null;}
	public static java.lang.Object getAddArrowImgDisabled() {return null;}
	public static java.lang.Object getCreateArrowImgDisabled() {return null;}
	public static java.lang.Object getAddArrowImg() {return null;}
	public static java.lang.Object getCreateArrowImg() {return null;}
}
