// Stand-in for the panel toolkit's value lookups: integer codes with their labels.
package com.ibm.commons.iloader.node.lookups;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;

public class IntegerLookup extends StringLookup {
	public IntegerLookup(int[] codes, String[] labels) {
		super(toStrings(codes), labels);
	}

	private static String[] toStrings(int[] codes) {
		String[] s = new String[codes.length];
		for (int i = 0; i < codes.length; i++) s[i] = Integer.toString(codes[i]);
		return s;
	}
}
