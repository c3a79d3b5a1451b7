// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.icu;

public class StringSorter {
	public static java.lang.Object getCollatorInstance() {return null;}
}
