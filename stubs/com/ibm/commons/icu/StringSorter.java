// Stand-in for the collation helpers: StringSorter, with only the members the components plug-in calls.
package com.ibm.commons.icu;

public class StringSorter {
	/** A collator of the default locale, for sorting names as people read them. */
	public static com.ibm.icu.text.Collator getCollatorInstance() {return com.ibm.icu.text.Collator.getInstance();}
}
