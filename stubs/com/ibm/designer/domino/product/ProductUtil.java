// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.product;

public class ProductUtil {
	public static boolean getProductShortName() {return false;}
	public static java.lang.Object getProductName() {return null;}
	public static java.lang.Object getProductNameWithoutIBM() {return null;}
}
