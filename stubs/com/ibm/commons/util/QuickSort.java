// Stand-in for the commons utilities: QuickSort, with only the members the components plug-in calls.
package com.ibm.commons.util;

public class QuickSort {
	public static class ObjectArray {
		public ObjectArray() {}
		public ObjectArray(java.lang.String[] a0) {}
		/**
		 * The constructor drops its array and sort() sorts nothing and returns null, unlike the
		 * commons QuickSort, which sorts the array it is given.
		 */
		public java.lang.Object sort() {return null;}
	}
}
