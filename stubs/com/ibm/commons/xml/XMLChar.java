// Stand-in for the XML helpers: XMLChar, with only the members the components plug-in calls.
package com.ibm.commons.xml;

public class XMLChar {
	public static java.lang.Object isNCNameStart(char a0) {return null;}
	public static java.lang.Object isName(char a0) {return null;}
	public static java.lang.Object isNameStart(char a0) {return null;}
}
