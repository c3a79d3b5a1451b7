// Stand-in for the page designer's product helpers: ProductUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.product;

public class ProductUtil {
	public static boolean getProductShortName() {return false;}
	public static java.lang.Object getProductName() {return null;}
	public static java.lang.Object getProductNameWithoutIBM() {return null;}
}
