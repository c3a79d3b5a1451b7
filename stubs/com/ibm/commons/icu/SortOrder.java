// Stand-in for the collation helpers: SortOrder, with only the members the components plug-in calls.
package com.ibm.commons.icu;

public class SortOrder {
}
