// Stand-in for the collation helpers: StringSorter, with only the members the components plug-in calls.
package com.ibm.commons.icu;

public class StringSorter {
	public static java.lang.Object getCollatorInstance() {return null;}
}
