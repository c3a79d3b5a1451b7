// Stand-in for the panel toolkit's value lookups: labels whose codes are their indexes.
package com.ibm.commons.iloader.node.lookups;

public class EnumerationLookup extends IntegerLookup {
	public EnumerationLookup(String[] labels) {
		super(indexes(labels.length), labels);
	}

	private static int[] indexes(int n) {
		int[] codes = new int[n];
		for (int i = 0; i < n; i++) codes[i] = i;
		return codes;
	}
}
