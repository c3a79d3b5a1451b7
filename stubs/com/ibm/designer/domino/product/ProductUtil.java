// Stand-in for the page designer's product helpers: ProductUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.product;

public class ProductUtil {
	public static java.lang.String getProductShortName() {return null;}
	public static java.lang.String getProductName() {return null;}
	public static java.lang.String getProductNameWithoutIBM() {return null;}
}
